/*
 * Builds one device list from paired devices and scan results. The BluetoothDevice list is kept
 * parallel to the rows of the string adapter, so a tapped row maps straight back to its device. A
 * scan starts right away, from the search button, or when the adapter turns on. The bt* hooks
 * receive the discovery broadcasts: they show and close the progress and add each device found.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseBluthActivity;
import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for Bluetooth printers to add to the printer list: the paired ones show at once, found ones
 * as the scan finds them. Tapping one ends the screen with RESULT_OK and its "name" and "address"
 * (see PrintAddActivity.onActivityResult); back ends it with no result.
 */
public class AddPrintActivity extends BaseBluthActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Kept in the same order as the deviceAdapter rows. addDevice is the only place both lists
     * grow, which keeps position i in both pointing at one device.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private ArrayAdapter<String> deviceAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_add_print;
    }

    @Override
    protected void beforeSetView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("添加打印机");
        ListView listView = findViewById(R.id.lv_bluetooth);
        deviceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter the list stays empty. The search button then does nothing, because
        // onClick checks for null.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, "您的手机不支持蓝牙设备");
            return;
        }
        // Paired devices are listed before any scan result arrives.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            addDevice(device);
        }
        // With Bluetooth off the scan starts once the adapter reports it is on (btStatusChanged).
        if (bluetoothAdapter.isEnabled()) {
            BtUtil.searchDevices(bluetoothAdapter);
        } else {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Devices are matched by address, so a paired device found again by the scan, or a repeated
     * scan result, adds no second row. A device with no name at 00:11:22:33:44:55 shows that
     * address on both lines of its row.
     */
    private void addDevice(BluetoothDevice device) {
        for (BluetoothDevice known : devices) {
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        deviceAdapter.add((device.getName() == null ? device.getAddress() : device.getName()) + "\n" + device.getAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_search:
                if (bluetoothAdapter != null) {
                    BtUtil.searchDevices(bluetoothAdapter);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes devices directly because each row and its device were added together.
        BluetoothDevice device = devices.get(position);
        // Ends any running scan before the screen returns the choice.
        bluetoothAdapter.cancelDiscovery();
        Intent data = new Intent();
        // name is null for a device that reports no name; the address is always set.
        data.putExtra("name", device.getName());
        data.putExtra("address", device.getAddress());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void btStartDiscovery(Intent intent) {
        // The progress shown here is closed by btFinishDiscovery when the scan ends.
        showProgress("正在搜索蓝牙设备...");
    }

    @Override
    public void btFinishDiscovery(Intent intent) {
        closeProgress();
    }

    @Override
    public void btFoundDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device != null) {
            // Found devices go through the same duplicate check as the paired ones.
            addDevice(device);
        }
    }

    @Override
    public void btStatusChanged(Intent intent) {
        // State broadcasts also arrive while the adapter is turning on or off. Only STATE_ON
        // starts a scan.
        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
            BtUtil.searchDevices(bluetoothAdapter);
        }
    }
}
