/*
 * Manages the Bluetooth printers the user has added. It lists them with a connect/disconnect
 * button per row, adds new devices found through AddPrintActivity, and toggles an auto-print
 * preference. The list is loaded from a JSON string in shared preferences in initData and
 * rewritten whole by saveDatas. Each row's status string sets its button text: "1" not connected,
 * "2" connected, "3" failed, "4" connecting. Connecting records the device as PrintUtil's default
 * and starts BtService. Connection progress then arrives as EventConfig events on the main thread,
 * and onMoonEvent applies them to curBluthData.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.BtService;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BlueethBean;
import com.fenrimex.team.lexbst.ui.bean.BlueethBean.BluthData;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtUtil;
import com.fenrimex.team.lexbst.widge.bluetooth.print.PrintUtil;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class PrintAddActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView print_list;
    private PrintAdepter printAdepter = null;
    /**
     * Request code for the AddPrintActivity scan; onActivityResult only acts on results carrying
     * this code.
     */
    private final int REQUEST_PRINT_RESULTC0DE = 101;
    private List<BlueethBean.BluthData> blueethBeanList = new ArrayList<>();
    private BluetoothAdapter bluetoothAdapter;
    private TextView off_on;
    /**
     * The row whose connection was last started. It stays null until a connect begins and is
     * cleared after a successful unpair. Events that arrive while it is null are ignored.
     */
    private BlueethBean.BluthData curBluthData;

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // Registration must happen before any connect can start so onMoonEvent receives status
        // events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        initView();
        initAdepter();
        initData();
    }

    private void initView() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        findViewById(R.id.ll_more).setOnClickListener(this);
        off_on = (TextView) findViewById(R.id.off_on);
        off_on.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);

        print_list = findViewById(R.id.print_list);
        // The label names the action a tap will perform, so it reads "关闭自动打印" (turn off) while
        // auto-print is on.
        if (HUtils.getBluthAuto()) {
            off_on.setText("关闭自动打印");
        } else {
            off_on.setText("开启自动打印");
        }
    }

    private void initAdepter() {
        print_list.setLayoutManager(new LinearLayoutManager(this));
        printAdepter = new PrintAdepter();
        printAdepter.bindToRecyclerView(print_list);
        printAdepter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BluthData bluthData = printAdepter.getData().get(position);
                switch (bluthData.getStatus()) {
                    case "1":
                    case "3"://未连接、以前连接过，但失败了
                        // Statuses "1" and "3" share this path. If the radio is off, the tap only
                        // calls enable() and does not connect, so the user must tap again once
                        // Bluetooth is on.
                        if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                            bluetoothAdapter.enable();
                        } else {
                            connectBlt(bluthData);
                        }
                        break;
                    case "2"://已连接的
                        try {
                            //断开连接
                            if (disConnect(BluetoothDevice.class, bluetoothAdapter.getRemoteDevice(bluthData.getAddress()))) {
                                curBluthData = null;
                            }
                            bluthData.setStatus("1");
                            printAdepter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    private void initData() {
        Gson gson = new Gson();
        String bluthCache = HUtils.getBluthCache();
        Log.e("getBluthCache", bluthCache + "===");
        // A null or empty cache, or a cache whose list is empty, shows the empty layout instead of
        // rows.
        if (!TextUtils.isEmpty(bluthCache)) {
            BlueethBean blueethBean = gson.fromJson(bluthCache, BlueethBean.class);
            if (blueethBean.getBluthdatas().size() > 0) {
                blueethBeanList.addAll(blueethBean.getBluthdatas());
                // Saved rows are all stored as "1", so a connected state is restored only when the
                // radio is on and an auto-print address was saved.
                if (bluetoothAdapter.isEnabled()) {
                    //自动打印
                    String address = HUtils.getBluthAutoAddress();
                    if (!TextUtils.isEmpty(address)) {
                        BluetoothDevice curBluethDevice = bluetoothAdapter.getRemoteDevice(address);
                        Log.e("remoteDevice", curBluethDevice.getBondState() + "");
                        for (BluthData bluthData : blueethBeanList) {
                            if (bluthData != null && !TextUtils.isEmpty(bluthData.getAddress())) {
                                // A row becomes "2" when its address equals the one BtUtil reports
                                // as connected and the saved auto-print device is bonded. The bond
                                // check uses the auto-print device, not the row's own device.
                                if (bluthData.getAddress().equals(BtUtil.getConnectedBluAddress()) && curBluethDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                    bluthData.setStatus("2");
                                }
                            }
                        }
                    }
                }
                printAdepter.setNewData(blueethBeanList);
            } else {
                printAdepter.setEmptyView(R.layout.bst_empty_view);
            }
        } else {
            printAdepter.setEmptyView(R.layout.bst_empty_view);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // Both the scan and the auto-print toggle stop with a toast when
                // CTools.isSupportBle reports false.
                if (!CTools.isSupportBle(this)) {
                    this.toast("您的手机不支持蓝牙设备");
                    return;
                }
                // 跳转扫描蓝牙设备
                startActivityForResult(new Intent(this, AddPrintActivity.class), REQUEST_PRINT_RESULTC0DE);
                break;
            case R.id.off_on:
                if (!CTools.isSupportBle(this)) {
                    this.toast("您的手机不支持蓝牙设备");
                    return;
                }
                // Turning auto-print off writes false at once. Turning it on first needs the radio
                // on: when it is off, only enable() is called, the preference stays false and the
                // label is unchanged, so a second tap is needed.
                if (HUtils.getBluthAuto()) {
                    SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "bluth_auto_print", false);
                    off_on.setText("开启自动打印");
                } else {
                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        bluetoothAdapter.enable();
                    } else {
                        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "bluth_auto_print", true);
                        off_on.setText("关闭自动打印");
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The outer switch checks resultCode first, so a cancelled scan is ignored whatever its
        // request code.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case REQUEST_PRINT_RESULTC0DE:
                        if (data != null) {
                            try {
                                //扫描添加蓝牙设备
                                String deviceName = data.getStringExtra("name");
                                String address = data.getStringExtra("address");
                                //防止出现多条连接该设备的数据
                                for (BluthData blueData : blueethBeanList) {
                                    if (!TextUtils.isEmpty(address) && blueData != null) {
                                        if (address.equals(blueData.getAddress())) {
                                            return;
                                        }
                                    }
                                }
                                BluthData newBluthData = new BluthData();
                                newBluthData.setStatus("1");//未连接
                                newBluthData.setAddress(address);
                                newBluthData.setName(deviceName);
                                blueethBeanList.add(newBluthData);
                                // The new list is persisted before the adapter refreshes, so the
                                // stored cache and the shown rows match.
                                saveDatas();
                                printAdepter.setNewData(blueethBeanList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                }
                break;

            default:
        }
    }

    /**
     * 保存蓝牙数据
     * {"bluthdatas":[{"name":"xxx","address":"13.2","status":"1"},{"name":"xxx","address":"13.2","status":"1"}]}
     */
    private void saveDatas() {
        // Writes the whole list each time, keeping the "bluthdatas" shape that initData parses
        // with Gson, and stores every row as not connected since a connection does not outlive
        // the app; initData restores the connected row.
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < blueethBeanList.size(); i++) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("name", blueethBeanList.get(i).getName());
                jsonObject1.put("address", blueethBeanList.get(i).getAddress());
                jsonObject1.put("status", "1");
                jsonArray.put(jsonObject1);
            }
            jsonObject.put("bluthdatas", jsonArray);
            SharedPrefHelper.putString(ApplicationUtil.getContext(), "bluth_info_cache", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接蓝牙
     */
    private void connectBlt(BluthData bluthData) {
        // curBluthData is set before the service starts so the events that follow update this row.
        curBluthData = bluthData;
        // The intent carries only an action and no device extras; the chosen device is recorded
        // beforehand through PrintUtil's stored default address and name.
        PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), curBluthData.getAddress());
        PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), curBluthData.getName());
        Intent printIntent = new Intent(this, BtService.class);
        printIntent.setAction("action_print_painting");
        startService(printIntent);
    }

    /**
     * 解除绑定
     */
    private boolean disConnect(Class btClass, BluetoothDevice btDev) throws Exception {
        // removeBond is looked up by name on the given class and invoked on btDev, and its Boolean
        // result is unboxed. Reflection failures propagate to the caller's catch.
        Method removeBondMethod = btClass.getMethod("removeBond");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(btDev);
        return returnValue.booleanValue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            case BLUTH_CONNECT_SUCCESS:
                if (curBluthData == null) return;
                PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), curBluthData.getAddress());
                PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), curBluthData.getName());
                // Only a successful connection saves the device under the auto-print address and
                // name keys.
                SharedPrefHelper.putString(ApplicationUtil.getContext(), "bluth_auto_print_address", curBluthData.getAddress());
                SharedPrefHelper.putString(ApplicationUtil.getContext(), "bluth_auto_print_name", curBluthData.getName());
                curBluthData.setStatus("2");
                printAdepter.notifyDataSetChanged();
                break;
            case BLUTH_CONNECT_CONNETING:
                if (curBluthData == null) return;
                PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), curBluthData.getAddress());
                PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), curBluthData.getName());
                curBluthData.setStatus("4");
                printAdepter.notifyDataSetChanged();
                break;
            case BLUTH_CONNECT_FAILD:
                if (curBluthData == null) return;
                // On failure the default device address and name are set to empty strings, and the
                // row shows "连接失败" (connection failed).
                PrintUtil.setDefaultBluetoothDeviceAddress(getApplicationContext(), "");
                PrintUtil.setDefaultBluetoothDeviceName(getApplicationContext(), "");
                curBluthData.setStatus("3");
                printAdepter.notifyDataSetChanged();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps onDestroy from unregistering an instance that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public class PrintAdepter extends BaseQuickAdapter<BluthData, BaseViewHolder> {
        PrintAdepter() {
            super(R.layout.add_blueeth_item);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final BluthData item) {

            // Statuses other than "1" to "4" set no text on tv_connect.
            if ("1".equals(item.getStatus())) {
                helper.setText(R.id.tv_connect, "连接");
            } else if ("2".equals(item.getStatus())) {
                helper.setText(R.id.tv_connect, "断开");
            } else if ("3".equals(item.getStatus())) {
                helper.setText(R.id.tv_connect, "连接失败");
            } else if ("4".equals(item.getStatus())) {
                helper.setText(R.id.tv_connect, "正在连接");
            }
            if (TextUtils.isEmpty(item.getName())) {
                helper.setText(R.id.tv_name, "未知设备");
            } else {
                helper.setText(R.id.tv_name, item.getName());
            }
            // This routes taps on tv_connect to the item-child listener set in initAdepter, which
            // reads the row by adapter position.
            helper.addOnClickListener(R.id.tv_connect);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_print_add;
    }
}
