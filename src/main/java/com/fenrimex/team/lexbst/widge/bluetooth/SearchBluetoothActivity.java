/*
 * Fills a list with paired devices, then with devices found while scanning, keeping the device
 * objects and their shown labels in step by index. Broadcasts routed by BaseBluthActivity drive
 * the screen. Discovery start and finish show and close a progress dialog, found devices are
 * added, bond changes rebuild the labels, and Bluetooth turning on starts a scan. Choosing a
 * paired device saves it as the default printer through PrintUtil and AppInfo, starts BtService
 * with a print action, and closes the screen.
 */
package com.fenrimex.team.lexbst.widge.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrimex.team.lexbst.BtService;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseBluthActivity;
import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists paired and found printers; tapping a paired one makes it the default printer and
 * connects to it, tapping an unpaired one asks to pair first.
 */
public class SearchBluetoothActivity extends BaseBluthActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Runs parallel to deviceAdapter's rows: index i in both is the same device, and onItemClick
     * relies on this.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> deviceAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search_bluetooth;
    }

    @Override
    protected void beforeSetView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ListView listView = findViewById(R.id.lv_bluetooth);
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the list stays empty after a toast, so no device can be
        // tapped.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "你的手机不支持蓝牙设备");
            return;
        }
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addDevice(device);
        }
        // When Bluetooth is off it is switched on, and the scan then starts from btStatusChanged
        // once the state reaches STATE_ON.
        if (bluetoothAdapter.isEnabled()) {
            BtUtil.searchDevices(bluetoothAdapter);
        } else {
            bluetoothAdapter.enable();
        }
    }

    private void addDevice(BluetoothDevice device) {
        // Devices are deduplicated by address, so a device that a later scan reports again keeps a
        // single row.
        for (BluetoothDevice known : devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        // The label is the name, or the address when the name is null, followed by two spaces and
        // the pairing state text.
        String state = device.getBondState() == BluetoothDevice.BOND_BONDED ? "已配对" : "未配对";
        deviceAdapter.add((device.getName() == null ? device.getAddress() : device.getName()) + "  " + state);
    }

    private void refreshDevices() {
        // Copies the list before clearing it so every device is re-added with its current bond
        // state. The dedupe check drops none of them, because the list is empty when re-adding
        // starts.
        List<BluetoothDevice> found = new ArrayList<>(devices);
        devices.clear();
        deviceAdapter.clear();
        for (BluetoothDevice device : found) {
            addDevice(device);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                BtUtil.searchDevices(bluetoothAdapter);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BluetoothDevice device = devices.get(position);
        // Tapping an unpaired device only starts pairing. Once the bond changes the labels
        // refresh, and a second tap selects the device.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            device.createBond();
            return;
        }
        // Discovery is stopped before connecting, since a running scan slows Bluetooth
        // connections.
        bluetoothAdapter.cancelDiscovery();
        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), device.getAddress());
        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), device.getName());
        AppInfo.btAddress = device.getAddress();
        AppInfo.btName = device.getName();
        // The intent carries only the action; the device address and name are stored through
        // PrintUtil and AppInfo just above.
        Intent intent = new Intent(this, BtService.class);
        intent.setAction("action_print_painting");
        startService(intent);
        finish();
    }

    @Override
    public void btStartDiscovery(Intent intent) {
        showProgress("正在搜索蓝牙设备...");
    }

    @Override
    public void btFinishDiscovery(Intent intent) {
        closeProgress();
    }

    @Override
    public void btFoundDevice(Intent intent) {
        // Found-device broadcasts carry the device as a parcelable extra; a broadcast without it
        // is ignored.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            addDevice(device);
        }
    }

    @Override
    public void btBondStatusChange(Intent intent) {
        refreshDevices();
    }

    @Override
    public void btStatusChanged(Intent intent) {
        // Reacts only to the switch to STATE_ON, including the one caused by enable() in
        // beforeSetView.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            BtUtil.searchDevices(bluetoothAdapter);
        }
    }
}
