/*
 * Shows the owner certification status screen with its back button hidden, then after one second
 * moves on to another screen chosen by the "type" intent extra. A type of "0" opens
 * DriverManagerActivity, "1" opens VehicleManagementActivity and "2" opens StartRecordingActivity,
 * each followed by finish; any other value leaves this screen open.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.StartRecordingActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;

public class CoCertificationStateActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private String type = "";

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        TextView  title_text= (TextView) findViewById(R.id.title_text);
        // The back button is hidden, so its click handler only matters if the view is shown again.
        ll_back.setVisibility(View.GONE);
        title_text.setText("车主认证");

        click();

        startDownTimer();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_co_certification_state;
    }

    private void click() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }

    }

    /**
     * 开启计时器 一秒后跳转
     */
    private void startDownTimer() {
        // Duration and interval are both one second, so onTick has nothing to do and only onFinish
        // triggers the jump.
        CountDownTimer timer = new CountDownTimer(1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                jussageSkip();
            }
        };
        timer.start();
    }

    /**
     * 根据不同类型跳转不同界面
     */
    private void jussageSkip(){
        // Comparing with the literal first avoids an exception when the extra is missing and type
        // is null.
        if("0".equals(type)){
            startActivity(new Intent(CoCertificationStateActivity.this, DriverManagerActivity.class));
            finish();
        }else if("1".equals(type)){
            startActivity(new Intent(CoCertificationStateActivity.this, VehicleManagementActivity.class));
            finish();
        }else if("2".equals(type)){
            startActivity(new Intent(CoCertificationStateActivity.this, StartRecordingActivity.class));
            finish();
        }
    }
}
