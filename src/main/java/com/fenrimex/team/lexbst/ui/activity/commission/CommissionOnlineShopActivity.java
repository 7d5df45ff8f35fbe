/*
 * Shows the online-shop tutorial menu, where each of two entries opens CommissionTmVideoActivity
 * with a video URL and a type of "tm" or "tb". On start, getVideoUrl posts to the tutorial
 * endpoint, and setData stores both URLs from the response. Until that response arrives, or if it
 * fails, the URLs stay empty strings and are passed on as such.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.VideoBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

public class CommissionOnlineShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Both URLs start empty and are filled only by a successful setData.
     */
    private String taobaourl = "";
    private String tianmiaourl = "";


    @Override
    protected void beforeSetView() {
        // Views and listeners are set up before the request, so a tap during loading already opens
        // the video screen, with an empty URL.
        initView();
        click();
        getVideoUrl();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        TextView title = findViewById(R.id.title_text);
        title.setText("网购省钱");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
    }

    private void click() {
        findViewById(R.id.tian_miao_rela).setOnClickListener(this);
        findViewById(R.id.tao_bao_rela).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_commission_online_shop;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tian_miao_rela:
                // The type extra tells the video screen which tutorial it is showing.
                startActivity(new Intent(CommissionOnlineShopActivity.this, CommissionTmVideoActivity.class).putExtra("video_url", tianmiaourl).putExtra("type", "tm"));
                break;
            case R.id.tao_bao_rela:
                startActivity(new Intent(CommissionOnlineShopActivity.this, CommissionTmVideoActivity.class).putExtra("video_url", taobaourl).putExtra("type", "tb"));
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取视频地址
     */
    private void getVideoUrl() {
        try {
            // The progress dialog opens before the request, and finish closes it whether the
            // request succeeds or fails.
            showProgress();
            // The tutorial endpoint is called with an empty body.
            BstRequestClient.getInstance().postNoFilt(CommissionOnlineShopActivity.this, "taoke/Taoke/jiaocheng", "", "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String json) {
                    setData(json);
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setData(String json) {
        try {
            // Parsed first as a plain BaseBean for code and message, then on code 0 again as
            // BaseBean<VideoBean> to read the two URLs.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<VideoBean> videoBaseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<VideoBean>>() {
                }.getType());
                VideoBean video = videoBaseBean.getInfo();
                taobaourl = video.getTaobao();
                tianmiaourl = video.getTianmao();
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
