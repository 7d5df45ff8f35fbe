/*
 * Shows whether five groups of runtime permissions are granted (location, storage, camera, audio
 * recording and phone calls) and requests a group when its row is tapped. beforeSetView must run
 * initView before initPermission, because initPermission writes into the status TextViews that
 * initView looks up. The same rxPermission instance serves both the startup check and the click
 * handler, which shows a toast if the group is already granted and otherwise calls one request
 * method per group. Each request callback only ever switches its label to the granted text and
 * never back, so a denial leaves the label as it was.
 */
package com.fenrimex.team.lexbst.ui.activity.set;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

/**
 * 系统权限设置
 */
@SuppressLint("CheckResult")
public class SysPermissionSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initPermission and used again by onClick and the request methods, so clicks
     * depend on beforeSetView having run first.
     */
    private RxPermissions rxPermission;
    private TextView tv_address_permission, tv_album_permission, tv_camera_permission, tv_sound_permission, tv_phone_permission;//显示权限的状态

    /**
     * Starts this screen from any Context with a plain explicit Intent and no extras.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, SysPermissionSetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_sys_permission_set;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Views must be bound before initPermission runs, or its setText calls would hit null
        // fields.
        initView();
        initPermission();
    }

    /**
     * 初始化权限状态
     */
    private void initPermission() {
        // Bound to this activity so later isGranted and requestEach calls report this app's
        // permission state.
        rxPermission = new RxPermissions(this);

        //获取地址信息权限是否已激活
        if (rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Location counts as granted only when both fine and coarse are granted; if either is
            // missing the row shows the prompt text instead.
            tv_address_permission.setText("已设置");
        } else {
            tv_address_permission.setText("去设置");
        }

        // Storage follows the same rule: read and write must both be granted.
        if (rxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tv_album_permission.setText("已设置");
        } else {
            tv_album_permission.setText("去设置");
        }

        // Camera, audio and phone each hang on a single permission, so one isGranted check decides
        // their label.
        if (rxPermission.isGranted(Manifest.permission.CAMERA)) {
            tv_camera_permission.setText("已设置");
        } else {
            tv_camera_permission.setText("去设置");
        }

        if (rxPermission.isGranted(Manifest.permission.RECORD_AUDIO)) {
            tv_sound_permission.setText("已设置");
        } else {
            tv_sound_permission.setText("去设置");
        }

        if (rxPermission.isGranted(Manifest.permission.CALL_PHONE)) {
            tv_phone_permission.setText("已设置");
        } else {
            tv_phone_permission.setText("去设置");
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        TextView tv_title = findViewById(R.id.title_text);
        tv_title.setText("系统权限");
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The title bar's extra action area is hidden because this screen has no extra action.
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        // Each row listens for clicks; the matching label is bound separately below.
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_album).setOnClickListener(this);
        findViewById(R.id.ll_camera).setOnClickListener(this);
        findViewById(R.id.ll_sound_record).setOnClickListener(this);
        findViewById(R.id.ll_phone).setOnClickListener(this);

        tv_address_permission = findViewById(R.id.tv_address_permission);
        tv_album_permission = findViewById(R.id.tv_album_permission);
        tv_camera_permission = findViewById(R.id.tv_camera_permission);
        tv_sound_permission = findViewById(R.id.tv_sound_permission);
        tv_phone_permission = findViewById(R.id.tv_phone_permission);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped row's id; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_address:
                //点击先判断是否获取了位置权限
                if (rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
                        rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ToastUtil.showShortToast("已设置权限！");
                    // Returning here skips the request when the group is already fully granted; it
                    // has the same effect as break since nothing follows the switch.
                    return;
                }
                // Reached when fine, coarse or both are missing; the request asks for both again.
                requestAddressPermissions();
                break;
            case R.id.ll_album:
                //点击先判断是否获取了存储权限
                if (rxPermission.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                        rxPermission.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtil.showShortToast("已设置权限！");
                    return;
                }
                requestStorage();
                break;
            case R.id.ll_camera:
                //点击先准备判断是否获取了相机权限
                if (rxPermission.isGranted(Manifest.permission.CAMERA)) {
                    ToastUtil.showShortToast("已设置权限！");
                    return;
                }
                requestCamera();
                break;
            case R.id.ll_sound_record:
                //点击先准备判断是否获取了录音权限
                if (rxPermission.isGranted(Manifest.permission.RECORD_AUDIO)) {
                    ToastUtil.showShortToast("已设置权限！");
                    return;
                }
                requestSoundRecord();
                break;
            case R.id.ll_phone:
                //点击先准备判断是否获取了拨打电话权限
                if (rxPermission.isGranted(Manifest.permission.CALL_PHONE)) {
                    ToastUtil.showShortToast("已设置权限！");
                    return;
                }
                requestPhone();
                break;
        }
    }

    /**
     * 申请读取权限和写入权限
     */
    private void requestStorage() {
        // requestEach emits one Permission per name, so this consumer runs twice: with read
        // granted and write denied, the label becomes the granted text and both the success and
        // failure toasts appear.
        rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // Only a grant changes the label; a denial just shows a toast and leaves
                        // the earlier text in place.
                        if (permission.granted) {
                            tv_album_permission.setText("已设置");
                            ToastUtil.showShortToast("读写存储权限已开启！");
                        } else {
                            ToastUtil.showShortToast("读写存储权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * 申请相机权限
     */
    private void requestCamera() {
        // A single permission, so the consumer runs once per request.
        rxPermission.requestEach(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            tv_camera_permission.setText("已设置");
                            ToastUtil.showShortToast("相机权限已开启！");
                        } else {
                            ToastUtil.showShortToast("相机权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * 申请地址位置权限
     */
    private void requestAddressPermissions() {
        // Like storage, this emits twice, once for fine and once for coarse location, and either
        // grant alone sets the label.
        rxPermission.requestEach(Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            tv_address_permission.setText("已设置");
                            ToastUtil.showShortToast("位置权限已开启！");
                        } else {
                            ToastUtil.showShortToast("位置权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * 申请电话权限
     */
    public void requestPhone() {
        // Called only when CALL_PHONE is not yet granted; a grant updates the phone row label.
        rxPermission.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            tv_phone_permission.setText("已设置");
                            ToastUtil.showShortToast("拨打电话权限已开启！");
                        } else {
                            ToastUtil.showShortToast("拨打电话权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }

    /**
     * 申请录音权限
     */
    public void requestSoundRecord() {
        // Same pattern for RECORD_AUDIO, updating the sound row label on grant.
        rxPermission.requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted) {
                            tv_sound_permission.setText("已设置");
                            ToastUtil.showShortToast("录音权限已开启！");
                        } else {
                            ToastUtil.showShortToast("录音权限未开启，功能无法正常运行！");
                        }
                    }
                });
    }
}
