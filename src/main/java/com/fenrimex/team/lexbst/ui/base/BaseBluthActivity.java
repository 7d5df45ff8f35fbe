/*
 * Portrait base activity that also turns system Bluetooth broadcasts into method calls. A receiver
 * registered through BtUtil in onStart and unregistered in onStop maps each adapter or device
 * action to one bt* hook, so callbacks arrive only while the activity is started. Every hook is
 * empty here, and subclasses override just the events they need. Layout and loading handling match
 * the plain base activity, without the network HUD.
 */
package com.fenrimex.team.lexbst.ui.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtInterface;
import com.fenrimex.team.lexbst.widge.bluetooth.bt.BtUtil;
import com.fenrimex.team.lexbst.widge.loading.BstLoadingView;

public abstract class BaseBluthActivity extends FragmentActivity implements BtInterface {

    /**
     * Protected so that subclasses share the same instance that onStart registers and onStop
     * unregisters.
     */
    protected BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an intent or without an action are dropped before any hook runs.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            //开始扫描蓝牙设备
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                btStartDiscovery(intent);
            }
            //扫描蓝牙设备完成
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                btFinishDiscovery(intent);
            }
            //绑定状态改变
            else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                btBondStatusChange(intent);
            }
            //蓝牙状态改变
            else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                btStatusChanged(intent);
            }
            //搜索到蓝牙设备
            else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                btFoundDevice(intent);
            }
            //蓝牙连线建立
            else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                btACLConnected(intent);
            }
            //断开连线
            else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                btACLDisConnected(intent);
            }

            //请求配对蓝牙
            else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                btPairingRequest(intent);
            }

        }
    };

    /**
     * Created in initProgress during onCreate, so closeProgress in onDestroy finds it set.
     */
    private BstLoadingView bstLoadingView;

    protected abstract int getContentViewLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // A zero layout id throws before the loading view is created.
        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        } else {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        initProgress();
        beforeSetView();
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    protected void beforeSetView() {}

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void initProgress() {
        bstLoadingView = BstLoadingView.create(this);
    }

    /**
     * Reuses one loading view and ignores calls while it is visible.
     */
    public void showProgress() {
        if (null == bstLoadingView) {
            bstLoadingView = BstLoadingView.create(this);
        }
        if (!bstLoadingView.isShowing()) {
            bstLoadingView.setLabel("正在加载...").show();
        }
    }

    public void showProgress(String Label) {
        if (null == bstLoadingView) {
            bstLoadingView = BstLoadingView.create(this);
        }
        if (!bstLoadingView.isShowing()) {
            bstLoadingView.setLabel(Label).show();
        }
    }

    public void closeProgress() {
        bstLoadingView.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairing this with onStop keeps the registration balanced across each start and stop
        // cycle.
        BtUtil.registerBluetoothReceiver(mBtReceiver, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BtUtil.unregisterBluetoothReceiver(mBtReceiver, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeProgress();
    }

    /**
     * The default hooks do nothing; the intent carries the broadcast extras for subclasses that
     * override them.
     */
    @Override
    public void btStartDiscovery(Intent intent) {

    }

    @Override
    public void btFinishDiscovery(Intent intent) {

    }

    @Override
    public void btBondStatusChange(Intent intent) {

    }

    @Override
    public void btStatusChanged(Intent intent) {

    }

    @Override
    public void btFoundDevice(Intent intent) {

    }

    public void btACLConnected(Intent intent) {

    }

    public void btACLDisConnected(Intent intent) {

    }

    @Override
    public void btPairingRequest(Intent intent) {

    }
}
