package com.fenrimex.team.lexbst.widge.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.fenrimex.team.lexbst.ui.activity.desk.store.DeskStoreOrderDetailActivity;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;

/**
 * Prepares Bluetooth for the desk order detail screen: takes the default adapter and, while Bluetooth is on, the saved
 * default printer as the one to print to.
 */
public class BluetoothDeshController {

    public static void init(DeskStoreOrderDetailActivity activity) {
        if (null == activity.mAdapter) {
            activity.mAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (null == activity.mAdapter || !activity.mAdapter.isEnabled()) {
            AppInfo.btAddress = "";
            AppInfo.btName = "";
            return;
        }
        AppInfo.btAddress = PrintUtil.getDefaultBluethoothDeviceAddress(activity.getApplicationContext());
        AppInfo.btName = PrintUtil.getDefaultBluetoothDeviceName(activity.getApplicationContext());
    }
}
