/*
 * Scans the network interfaces for the first one named wlan0 and formats its hardware address.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The MAC address of the Wi-Fi interface (wlan0) as "aa:bb:cc:dd:ee:ff", or "" when there is
 * none.
 */
public class MacUtils {

    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A null address ends the search with "" and does not look at other interfaces.
                if (mac == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Masking with 0xff stops negative bytes from sign-extending, so each byte
                    // prints as two lower-case hex digits.
                    builder.append(String.format("%02x", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no wlan0 exists or the lookup throws.
        return "";
    }
}
