/*
 * Fills an info screen with the device model, manufacturer and Android release read from
 * android.os.Build, with a back button that closes it.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import java.util.Locale;

public class DevicesInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static helper that starts this activity from the given context; despite its name it returns
     * nothing.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DevicesInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // Dark status-bar icons are requested through ImmersionBar before the views are filled.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("设备信息");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView tvEquipmentModel = findViewById(R.id.tv_equipment_model);
        tvEquipmentModel.setText(Build.MODEL);
        TextView tvOperatingSystem = findViewById(R.id.tv_operating_system);
        tvOperatingSystem.setText("安卓");
        TextView tvOperatingSystemVersion = findViewById(R.id.tv_operating_system_version);
        // Locale.CHINA fixes the formatting locale; the release is appended without a space, so
        // release 13 shows as "Android13".
        tvOperatingSystemVersion.setText(String.format(Locale.CHINA, "Android%s", Build.VERSION.RELEASE));
        TextView tvPhoneBrand = findViewById(R.id.tv_phone_brand);
        tvPhoneBrand.setText(Build.MANUFACTURER);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_devices_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
