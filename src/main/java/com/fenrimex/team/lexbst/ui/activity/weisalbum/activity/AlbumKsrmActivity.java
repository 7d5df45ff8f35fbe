/*
 * Shows one album course page: on creation it posts the user's token to "album/course/index" and
 * fills four text views and two video players from the reply. beforeSetView binds the views before
 * it sends the request, because setData writes into those fields when the reply arrives. Failures
 * and replies with a non-zero code leave the views at their layout defaults. The lifecycle
 * overrides tie video playback to the activity: paused and resumed with it, and released on
 * destroy.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.model.AlbumKsrmBean;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.widget.AlbumKsrmPlayer;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class AlbumKsrmActivity extends BaseActivity implements View.OnClickListener {
    private TextView time, phone, qq, views;
    private AlbumKsrmPlayer jz_video_t, jz_video_b;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_alum_ksrm;
    }

    @Override
    protected void beforeSetView() {
        // Dark status-bar text is set before the views are bound and the network call starts.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        getData();
    }

    private void initView() {
        time = findViewById(R.id.time);
        phone = findViewById(R.id.phone);
        qq = findViewById(R.id.qq);
        views = findViewById(R.id.views);
        jz_video_t = findViewById(R.id.jz_video_t);
        jz_video_b = findViewById(R.id.jz_video_b);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        TextView tv_remarks = findViewById(R.id.tv_remarks);
        // The character at index 11 (the second 圈 after 朋友) is replaced by a WeChat-moments icon
        // below, so changing this text shifts what the span covers.
        SpannableStringBuilder spannable = new SpannableStringBuilder("备注：第④步点击朋友圈圈分享之后，苹果手机会自动跳转微信，您前往朋友圈发布图文即可。");
        ImageSpan span = new ImageSpan(this, R.drawable.icon_album_wx_circle);
        // The span covers exactly [11, 12), one character, and draws the drawable in its place.
        // EXCLUSIVE_INCLUSIVE means text inserted right after it would join the span.
        spannable.setSpan(span, 11, 12, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_remarks.setText(spannable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The request runs asynchronously, and only onResponse acts on the result. A failed
            // call leaves the screen as the layout defines it.
            BstRequestClient.getInstance().postNoFilt(this, "album/course/index", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception exception) {
                }

                @Override
                public void finish() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String json) {
        try {

            // The reply is parsed twice: first as a raw BaseBean just to read the code, then with
            // a TypeToken so that getInfo returns an AlbumKsrmBean. Only code 0 fills the screen.
            if (BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class).getCode() == 0) {
                BaseBean<AlbumKsrmBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<AlbumKsrmBean>>() {
                }.getType());
                // A null info or data object throws here, and the catch below swallows it, leaving
                // every view unchanged.
                AlbumKsrmBean albumKsrmBean = baseBean.getInfo();
                AlbumKsrmBean.DataBean dataBean = albumKsrmBean.getData();
                time.setText(dataBean.getPhoto_time());
                phone.setText("客服电话：" + dataBean.getPhoto_kefu());
                qq.setText("企业QQ ： " + dataBean.getPhoto_qq());
                views.setText("阅读 " + dataBean.getPhoto_views());
                initPlayer(dataBean.getPhoto_tuiguang(), dataBean.getPhoto_zhuanfa());
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initPlayer(String url_t, String url_b) {
        // Both players get an empty title and normal (non-fullscreen) mode.
        jz_video_t.setUp(url_b, "", Jzvd.SCREEN_WINDOW_NORMAL);
        jz_video_b.setUp(url_t, "", Jzvd.SCREEN_WINDOW_NORMAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whichever Jzvd player is playing so audio stops while the activity is hidden.
        // onResume resumes it.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the players, then clears saved playback progress, so the next visit starts the
        // videos from the beginning.
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }
}
