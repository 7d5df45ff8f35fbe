/*
 * Static Bluetooth helpers. connectedBluAddress holds a shared address read through its getter,
 * and searchDevices restarts a scan. The register and unregister pair attaches one receiver to the
 * discovery, adapter state, bond, pairing and connection broadcasts of an activity.
 */
package com.fenrimex.team.lexbst.widge.bluetooth.bt;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

/**
 * Bluetooth helpers: scanning, the broadcasts BaseBluthActivity routes, and the address of the
 * printer that is connected now.
 */
public class BtUtil {

    public static String connectedBluAddress = "";

    public static String getConnectedBluAddress() {
        return connectedBluAddress;
    }

    /**
     * Restarts discovery; does nothing without an adapter.
     */
    public static void searchDevices(BluetoothAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // A running scan is cancelled first, so each call begins a new scan.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void registerBluetoothReceiver(BroadcastReceiver receiver, Activity activity) {
        // A null receiver or activity makes this a no-op.
        if (receiver == null || activity == null) {
            return;
        }
        // Eight actions are listed so one receiver sees scan progress, adapter on and off,
        // bonding, pairing requests, and link connects and disconnects.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        activity.registerReceiver(receiver, intentFilter);
    }

    public static void unregisterBluetoothReceiver(BroadcastReceiver receiver, Activity activity) {
        if (receiver == null || activity == null) {
            return;
        }
        // Must follow a matching register call on the same activity; Android throws
        // IllegalArgumentException for a receiver that is not registered.
        activity.unregisterReceiver(receiver);
    }
}
