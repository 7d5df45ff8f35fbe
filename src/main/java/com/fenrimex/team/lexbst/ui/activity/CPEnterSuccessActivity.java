/*
 * Fetches the user's ranking with a signed request. From the "info" object of a reply whose "code"
 * is "1", it fills the mission percentage, the count label, the user's rank and a progress bar.
 * The raw reply is kept so the promote button can pass it to CPPromoteSucActivity, and a
 * successful return from that screen fetches the ranking again. The progress overlay is opened
 * before the request and closed from the callback's finish, or closed directly when building the
 * body throws.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//成功进入cp
public class CPEnterSuccessActivity extends BaseActivity implements View.OnClickListener {


    private TextView mission_tv, sexrank_tv, totalrank_tv, cp_progress_tv;
    private ProgressBar rate_bar;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_entersuccess;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.cpenter_promotesuc).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        mission_tv = findViewById(R.id.mission);
        sexrank_tv = findViewById(R.id.sexrank);
        totalrank_tv = findViewById(R.id.totalrank);
        rate_bar = findViewById(R.id.rate);
        cp_progress_tv = findViewById(R.id.cp_progress_tv);
    }

    private void initData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            // TreeMap keeps its keys in sorted order, so JsonEncryption.getMd5Str builds the
            // signature over the same m_id and token pair in a fixed order.
            TreeMap<String, String> map = new TreeMap<>();
            jsonObject.put("m_id", HUtils.getUserMid());
            jsonObject.put("token", HUtils.getToken());
            map.put("m_id", HUtils.getUserMid());
            map.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "Coupling/getRank", jsonObject.toString(), JsonEncryption.getMd5Str(map), new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                // A failed request changes no view, so the previous values stay on screen.
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            // The callback never runs when building the body fails, so the overlay is closed here.
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Raw reply of the last successful fetch, passed to CPPromoteSucActivity as "curres"; an early
     * tap before any fetch succeeds only shows a toast.
     */
    private String mResponse = "";

    private void setData(String response) {
        try {
            JSONObject jobj = new JSONObject(response);
            String code = jobj.getString("code");
            // Any other code leaves every view and mResponse unchanged.
            if ("1".equals(code)) {
                mResponse = response;
                JSONObject objInfo = jobj.getJSONObject("info");
                String totalRank = objInfo.getString("totalRank");
                objInfo.getString("top_mission");
                String userRank = objInfo.getString("userRank");
                String user_m = objInfo.getString("mission");
                String rate = objInfo.getString("rate");
                String sex = objInfo.getString("sex");


                // Empty text and the literal text "null", which getString returns for a JSON null,
                // both show 0%. Values of 100 or more show as 99%, e.g. "150" shows 99% and "42.5"
                // shows 42.5%.
                if (!TextUtils.isEmpty(user_m) && !"null".equals(user_m)) {

                    if(Float.parseFloat(user_m)>=100){
                        mission_tv.setText("99%");
                    }else{
                        mission_tv.setText(user_m + "%");
                    }

                } else {
                    mission_tv.setText("0%");
                }
                String sexname;
                // A sex value of "1" picks the first label; any other value, including "null",
                // picks the second.
                if ("1".equals(sex)) {
                    sexname = "男";
                } else {
                    sexname = "女";
                }


                if (!TextUtils.isEmpty(totalRank) && !"null".equals(totalRank)) {

                    sexrank_tv.setText(sexname + "生总报名 :  " + totalRank);
                } else {
                    sexrank_tv.setText(sexname + "生总报名 :  0");
                }

                if (!TextUtils.isEmpty(userRank) && !"null".equals(userRank)) {

                    totalrank_tv.setText(userRank);
                } else {
                    totalrank_tv.setText("0");
                }

                if (!TextUtils.isEmpty(rate) && !"null".equals(rate)) {
                    rate_bar.setMax(100);
                    // The bar takes the integer part of rate and clamps to the max of 100, e.g.
                    // "87.6" sets 87 and shows "87.6 %", while "120" fills the bar and shows 99%.
                    rate_bar.setProgress((int) Float.parseFloat(rate));
                    if(Float.parseFloat(rate)>=100){
                        cp_progress_tv.setText("99%");
                    }else{
                        cp_progress_tv.setText(rate+" %");
                    }

                } else {
                    rate_bar.setMax(100);
                    rate_bar.setProgress(0);
                    cp_progress_tv.setText("0%");
                }
            }
        } catch (Exception e) {
            // A non-numeric mission or rate throws NumberFormatException, which lands here and
            // leaves the views after that point as they were.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cpenter_promotesuc:
                if (!TextUtils.isEmpty(mResponse)) {
                    Intent in = new Intent(CPEnterSuccessActivity.this, CPPromoteSucActivity.class);
                    in.putExtra("curres", mResponse);
                    startActivityForResult(in, REQESTFORENTERREMORECP);
                } else {
                    toast("获取数据失败,请稍后再试");
                }

                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private final int REQESTFORENTERREMORECP = 10020;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQESTFORENTERREMORECP:
                // A successful return from the promote screen reloads the ranking so the numbers
                // shown reflect it.
                initData();
                break;
        }
    }

}
