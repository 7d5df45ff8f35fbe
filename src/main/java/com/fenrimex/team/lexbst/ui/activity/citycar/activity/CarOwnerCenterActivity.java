/*
 * Car owner centre screen. It shows the user's avatar and name, and an authentication prompt
 * chosen by the identify extra. It also has entries leading to work records, vehicle management
 * and driver management. Tapping the take-orders entry posts the token to lift/getCarDriver while
 * a progress indicator shows. setData then parses the reply: on code 0 it opens
 * CarCarerPublishActivity with the returned car and driver lists, and otherwise it toasts the
 * server message. The authenticate button opens OwnerAuthorActivity with author set to "1".
 */
package com.fenrimex.team.lexbst.ui.activity.citycar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.DriverManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.VehicleManagementActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.CheckAuthorBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述：车主中心
 */
public class CarOwnerCenterActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void beforeSetView() {
        // Dark status bar icons at 0.2f, then initView binds the screen's views.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
    }

    private void initView() {

        // Defaults to -1 when the extra is absent. Only 0 shows the authenticate button with the
        // encouragement text; any other value, including the -1 default, hides the button and
        // shows the approved text.
        int ident = getIntent().getIntExtra("identify", -1);
        TextView tv_authed = (TextView) findViewById(R.id.authed);
        TextView tv_auth_description = (TextView) findViewById(R.id.tv_auth_description);
        ImageView imageHead = (ImageView) findViewById(R.id.image_head);
        ImageUtil.loadHeadImage(ApplicationUtil.getContext(), HUtils.getUsetHead(), imageHead);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("车主中心");
        TextView tv_driver_name = (TextView) findViewById(R.id.tv_car_name);
        tv_driver_name.setText(String.format("车主：%s", HUtils.getUserName()));
        findViewById(R.id.rela_car_release_order).setOnClickListener(this);
        findViewById(R.id.rela_car_record).setOnClickListener(this);
        findViewById(R.id.rela_car_info).setOnClickListener(this);
        findViewById(R.id.rela_driver_info).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        tv_authed.setOnClickListener(this);

        if(ident==0){
            tv_authed.setVisibility(View.VISIBLE);
            tv_auth_description.setText("认证车主接单率更高哦！");
        }else{
            tv_authed.setVisibility(View.GONE);
            tv_auth_description.setText("审核通过，开始接单吧！");
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rela_car_release_order://车主接单
                checkLiftRelease();
                break;
            case R.id.rela_car_record://车主工作记录
                startActivity(new Intent(CarOwnerCenterActivity.this, StartRecordingActivity.class));
                break;
            case R.id.rela_car_info://车辆信息
                startActivity(new Intent(CarOwnerCenterActivity.this, VehicleManagementActivity.class));
                break;
            case R.id.rela_driver_info://司机陪驾
                startActivity(new Intent(CarOwnerCenterActivity.this, DriverManagerActivity.class));
                break;

            // Passes author as the string "1", not as an int.
            case R.id.authed:
                Intent intent=new Intent(CarOwnerCenterActivity.this,OwnerAuthorActivity.class);
                intent.putExtra("author","1");
                startActivity(intent);
                break;
        }
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_carer_center;
    }


    private void checkLiftRelease() {
        try {
            // Shown before the request is built; the finish callback closes it, and so does the
            // JSONException branch, because on that path no callback is registered.
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The raw response string goes to setData; the progress is closed in finish.
            BstRequestClient.getInstance().postNoFilt(this, "lift/getCarDriver", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    setData(string);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setData(String string) {
        try {
            // First parse into the untyped BaseBean only to read code and message; the typed parse
            // follows only when code is 0.
            BaseBean bs = BstRequestClient.getInstance().getGson().fromJson(string,
                    BaseBean.class);
            if (bs.getCode() == 0) {

                // The TypeToken keeps the CheckAuthorBean type argument that a plain class literal
                // would lose, so Gson builds info as that bean.
                BaseBean<CheckAuthorBean> bean = BstRequestClient.getInstance().getGson().fromJson(string,
                        new TypeToken<BaseBean<CheckAuthorBean>>() {
                        }.getType());
                final CheckAuthorBean checkAuthorBean = bean.getInfo();
                Intent intent = new Intent(CarOwnerCenterActivity.this, CarCarerPublishActivity.class);
                Bundle bundle = new Bundle();
                // Both lists are cast to Serializable to go into the Bundle under carlist and
                // driverlist.
                bundle.putSerializable("carlist", (Serializable) checkAuthorBean.getCars());
                bundle.putSerializable("driverlist", (Serializable) checkAuthorBean.getDrivers());
                intent.putExtras(bundle);
                startActivity(intent);
            } else {
                // A nonzero code shows the server's message and opens no screen.
                toast(bs.getMessage());
            }
        } catch (Exception e) {
            // Any exception from parsing, from reading info or from the Serializable casts ends
            // here. It is printed, and no screen opens and no toast appears.
            e.printStackTrace();
        }
    }
}
