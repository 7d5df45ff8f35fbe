/*
 * Stores the default Bluetooth printer's address and name as two string entries in one private
 * shared-preferences file, so the choice survives restarts. Setters and getters share nothing but
 * that file, which each call fetches again through preferences. A value that was never saved reads
 * back as an empty string rather than null.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.print;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the default printer (address and name) that BtService connects to.
 */
public class PrintUtil {

    private static final String FILENAME = "bt";
    private static final String DEFAULT_BLUETOOTH_DEVICE_ADDRESS = "default_bluetooth_device_address";
    private static final String DEFAULT_BLUETOOTH_DEVICE_NAME = "default_bluetooth_device_name";

    /**
     * Every accessor goes through here, so all keys land in the same private "bt" file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        // apply writes to disk in the background, but the new value is visible to the getters
        // straight away.
        preferences(context).edit().putString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, address).apply();
    }

    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        preferences(context).edit().putString(DEFAULT_BLUETOOTH_DEVICE_NAME, name).apply();
    }

    public static String getDefaultBluethoothDeviceAddress(Context context) {
        // Returns an empty string when nothing was saved, so callers should test for emptiness,
        // not null.
        return preferences(context).getString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, "");
    }

    public static String getDefaultBluetoothDeviceName(Context context) {
        return preferences(context).getString(DEFAULT_BLUETOOTH_DEVICE_NAME, "");
    }
}
