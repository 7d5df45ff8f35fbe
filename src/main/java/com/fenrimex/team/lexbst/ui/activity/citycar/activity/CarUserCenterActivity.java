/*
 * Passenger centre screen: it sets the title and shows the user's avatar and name. Taps on the
 * ride-records and publish-trip entries open CarUserRecordActivity and CarUserPublishActivity, and
 * the back area finishes the activity.
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

/**
 * @描述：乘客中心
 */
public class CarUserCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void beforeSetView() {
        // Dark status bar icons at 0.2f, then initView binds the screen's views.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
    }

    private void initView() {
        TextView textTitle = (TextView) findViewById(R.id.title_text);
        textTitle.setText("乘客中心");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.car_info).setOnClickListener(this);
        findViewById(R.id.publish_car).setOnClickListener(this);
        ImageView imageHead = (ImageView)findViewById(R.id.image_head);
        // Loads the avatar through the application context, not this activity.
        ImageUtil.loadHeadImage(ApplicationUtil.getContext(),HUtils.getUsetHead(),imageHead);
        TextView user_name = (TextView)findViewById(R.id.user_name);
        // Prefixes the name with the passenger label; this format has no space after the colon.
        user_name.setText(String.format("乘客:%s",HUtils.getUserName()));
    }

    @Override
    public void onClick(View view) {
        // Each entry starts a new screen with no extras and keeps this one underneath; only the
        // back area finishes it.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.car_info://乘车信息
                Intent intent2=new Intent(CarUserCenterActivity.this,CarUserRecordActivity.class);
                startActivity(intent2);
                break;
            case R.id.publish_car://发布行程（去开始发布行程页）
                Intent intent=new Intent(CarUserCenterActivity.this,CarUserPublishActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_car_usercenter;
    }
}
