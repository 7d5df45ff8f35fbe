/*
 * Shows the details of one booked live broadcast and lets the viewer book it, start it or share
 * it. The launch intent carries the room id, the background image url and the host's member id.
 * initInfoData loads the detail, which fills the header and the countdown and relabels the bottom
 * button: "立即开播" (start now) when the host is the current user, disabled with the server message
 * when appoint_status is "1", otherwise it stays "预约直播" (book). A button click is routed by that
 * label text to toOrderLive, or to checkLiveStatus followed by startLive. Sharing fetches the
 * poster data on first use and caches it in the share_* fields for later taps.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.util.TimeUtil;
import com.fenrimex.team.lexbst.ui.activity.live.bean.AudienceOrderSuccessBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderInfoBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LivePosterBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveShareData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveShareView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PosterShare;
import com.fenrimex.team.lexbst.widge.RoundImageView;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;
import com.fenrimex.team.lexbst.widge.countdowntimer.DynamicConfig;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 直播预约详情
 */
public class LiveOrderInfoActivity extends BaseActivity implements View.OnClickListener, CountdownView.OnCountdownEndListener {

    /**
     * All three come from the launch extras. roomId is sent as the detail id only when it is
     * non-empty. url is the background image. mid is the host's member id, sent as live_mid when
     * booking and when fetching share data.
     */
    private String roomId, url, mid;
    private TextView tvTitle, tvDec, tvOrderTime,tvStartLive;
    private RoundImageView rivHead;
    private CountdownView cvLiveOrderInfo;
    /**
     * liveId is set only by setOrderData, so a share request made before the detail arrives has no
     * live id. The share_* fields stay null until getShareData succeeds, and a non-empty share_url
     * is what onClick takes as "already loaded".
     */
    private String liveId, share_link, share_desc, share_icon, share_title, user_name, share_wx_url,//用于创建/加载小程序码
            share_url;//分享载体，海报
    /**
     * The poster click listener set in initShare reads this field only when clicked, so assigning
     * it after the listener is registered still works.
     */
    private PosterShare posterShare;


    /**
     * Starts this screen with the three extras that beforeSetView reads back under the same keys.
     */
    public static void getInstance(Context context, String roomId, String url,String mid) {
        Intent intent = new Intent(context, LiveOrderInfoActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("url", url);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }

    /**
     * The extras are read first because initView loads url into the background. initShare runs
     * before any share tap can reach shareView. initInfoData only starts an asynchronous request,
     * so the views show defaults until it answers.
     */
    @Override
    protected void beforeSetView() {
        roomId = getIntent().getStringExtra("roomId");
        url = getIntent().getStringExtra("url");
        mid = getIntent().getStringExtra("mid");

        initView();
        initShare();
        initInfoData();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        rivHead = (RoundImageView) findViewById(R.id.riv_head);
        tvDec = (TextView) findViewById(R.id.tv_dec);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        cvLiveOrderInfo = (CountdownView) findViewById(R.id.cv_live_order_info);
        cvLiveOrderInfo.setOnCountdownEndListener(this);
        tvStartLive = (TextView) findViewById(R.id.tv_start_live);
        tvStartLive.setOnClickListener(this);
        // onClick compares the label against these exact strings, so changing the text here or in
        // initInfoData changes what a click does.
        tvStartLive.setText("预约直播");
        ImageView ivBg = (ImageView) findViewById(R.id.iv_bg);
        ImageUtil.loadImageForLive(this, url, ivBg);
    }


    private LiveShareView shareView;
    /**
     * All callbacks are empty, so the outcome of a share does not change this screen.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }
    };

    private void initShare() {
        shareView = new LiveShareView(this, shareBack);
        shareView.setPosterClickListner(new LiveShareView.PosterClick() {
            @Override
            public void posterClickListner() {
                // Shows the save option for the poster image cached in share_url by getShareData.
                posterShare.show_savaBt(share_url);
            }
        });
        posterShare = new PosterShare(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                // Reuses the cached share data when present. Otherwise getShareData fetches it and
                // opens the same panel itself when it succeeds.
                if (!TextUtils.isEmpty(share_url)){
                    shareView.showPoster(true);
                    shareView.showApplets(share_wx_url, share_url, share_link, share_icon, share_title, share_desc, user_name, shareView.SHARE_IMAGE_NOURL);
                }else {
                    getShareData();
                }
                break;
            case R.id.tv_start_live:
                // The action is chosen by the visible label. A disabled button never reaches here,
                // and any other text does nothing.
                if("预约直播".equals(tvStartLive.getText().toString())){
                    toOrderLive();
                }else if("立即开播".equals(tvStartLive.getText().toString())){
                    checkLiveStatus();
                }

                break;
        }
    }

    /**
     * 获取分享数据
     */
    private void getShareData() {
        try {
            // The progress dialog is closed in onResponse or failed. finish does nothing here.
            showProgress_Net();
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // scene_type is sent as the fixed string "1" together with the host id and the liveId
            // taken from the detail.
            json.put("live_mid", mid);
            json.put("scene_type", "1");
            json.put("live_id", liveId);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/poster/index", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    closeProgress_Net();
                    try {
                        Type type = new TypeToken<BaseBean<LivePosterBean>>() {
                        }.getType();
                        BaseBean<LivePosterBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(content, type);
                        // Code 0 caches every share field. Any exception while reading the
                        // response is printed and the screen stays as it was.
                        if (baseBean.getCode() == 0) {
                            share_url = baseBean.getInfo().getUrl();
                            LiveShareData share_data = baseBean.getInfo().getShare_data();
                            share_link = share_data.getShare_link();
                            share_desc = share_data.getShare_desc();
                            share_icon = share_data.getShare_icon();
                            share_title = share_data.getShare_title();
                            user_name = share_data.getUser_name();
                            share_wx_url = share_data.getShare_wx_url();
                            // When the poster url is empty the other fields are still cached, but
                            // the next tap fetches again because onClick tests share_url.
                            if (!TextUtils.isEmpty(share_url)){
                                shareView.showPoster(true);
                                shareView.showApplets(share_wx_url, share_url, share_link, share_icon, share_title, share_desc, user_name, shareView.SHARE_IMAGE_NOURL);
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress_Net();

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查主播状态
     */
    private void checkLiveStatus() {
        // No progress dialog is shown, and failed is empty, so a network failure here makes no
        // visible change.
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/apply/status", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    try {
                        LiveStatusBean baseBean = BstRequestClient.getInstance().getGson().fromJson(content, LiveStatusBean.class);
                        if (baseBean.getCode() == 0) {
                            //审核通过
                            if("1".equals(baseBean.getInfo().getStatus())){
                                startLive(baseBean.getInfo().getRoom());
                            }else {
                                ToastUtil.showLongToast(baseBean.getMessage());
                            }
                        } else {
                            ToastUtil.showLongToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 开播
     */
    private void startLive(LiveStatusBean.InfoBean.RoomBean roomBean) {
        // The dialog is shown before the try so that the outer catch can close it when building
        // the request fails.
        showProgress_Net();
        try {

            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // Category, title and cover come from the room in the status response. Area code and
            // coordinates are the values currently held by HUtils.
            json.put("cid", roomBean.getCid());
            json.put("title", roomBean.getTitle());
            json.put("cover", roomBean.getCover());
            json.put("area", HUtils.getLocAreacodeSelect());
            json.put("lat", HUtils.getLat());
            json.put("lng", HUtils.getLng());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/start", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    // closeProgress_Net can run twice for one request, here and again in finish.
                    closeProgress_Net();
                    try {
                        Type type = new TypeToken<BaseBean<LiveStartBean>>() {
                        }.getType();
                        BaseBean<LiveStartBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(content, type);
                        // The event is posted and this screen finished before the anchor screen
                        // opens. Only code 0 reaches LiveAnchorActivity; any other code shows the
                        // server message and keeps this screen open.
                        if (baseBean.getCode() == 0) {
                            EventBus.getDefault().post(new OrderLiveEvent(0));
                            LiveOrderInfoActivity.this.finish();
                            LiveAnchorActivity.getInstance(LiveOrderInfoActivity.this, baseBean.getInfo(),roomBean);
                        } else {
                            ToastUtil.showLongToast(baseBean.getMessage());
                        }

                    } catch (Exception e) {
                        closeProgress_Net();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress_Net();

                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            closeProgress_Net();
            e.printStackTrace();
        }
    }


    /**
     * Reaching zero changes nothing. The button keeps whatever label initInfoData set.
     */
    @Override
    public void onEnd(CountdownView cv) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_order_info;
    }

    /**
     * Books the broadcast for the current user. The server message is shown whatever the code, and
     * only code 0 closes the screen.
     */
    private void toOrderLive() {
        try {
            JSONObject json = new JSONObject();
            json.put("live_mid", mid);
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/userAppoint", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    try {
                        Type type = new TypeToken<BaseBean<AudienceOrderSuccessBean>>() {
                        }.getType();
                        BaseBean<AudienceOrderSuccessBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(content, type);
                        ToastUtil.showShortToast(baseBean.getMessage());
                        if(baseBean.getCode() == 0){
                            LiveOrderInfoActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // A network failure only shows the fixed "data fetch failed" toast. The button
                    // stays enabled, so the user can retry.
                    ToastUtil.showShortToast("数据获取失败");
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预约直播详情
     */
    private void initInfoData() {
        try {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(roomId)) {
                json.put("id", roomId);
            }
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/appointDetail_v1", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String content) {
                    try {
                        Type type = new TypeToken<BaseBean<LiveOrderInfoBean>>() {
                        }.getType();
                        BaseBean<LiveOrderInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(content, type);
                        if (baseBean.getCode() == 0) {
                            // setOrderData ignores a null data object. The null check below guards
                            // the button logic for the same case.
                            setOrderData(baseBean.getInfo().getData());

                            if(baseBean.getInfo().getData() != null){
                                //判断是否是该主播
                                if(baseBean.getInfo().getData().getMid().equals(HUtils.getUserMid())){
                                    tvStartLive.setText("立即开播");
                                }else {
                                    //不可用
                                    if("1".equals(baseBean.getInfo().getAppoint_status())){
                                        tvStartLive.setBackgroundResource(0);
                                        tvStartLive.setEnabled(false);
                                        tvStartLive.setText(baseBean.getMessage());
                                    }
                                }
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                            EventBus.getDefault().post(new OrderLiveEvent(0));
                            LiveOrderInfoActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    ToastUtil.showShortToast("数据获取失败");
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置订单页面数据
     */
    private void setOrderData(LiveOrderInfoBean.IdBean data) {
        // All fields stay at their layout defaults when data is null.
        if (data != null) {
            tvTitle.setText(data.getUsername());
            liveId = data.getId();
            ImageUtil.loadImageMemory(this, data.getCover(), rivHead);
            tvDec.setText(data.getTitle());
            // appoint_time is epoch seconds in a string. A non-numeric value throws here, after
            // the title, id, cover and description are set, and the countdown is never started.
            // Example: appoint_time 1000000 and now 999000 give 1000 seconds left. A past time
            // gives 0.
            long orderTime = Long.parseLong(data.getAppoint_time());
            long nowTime = getTimestamp();//当前时间戳
            // Seconds are scaled to milliseconds for formatting, e.g. 1000000 s becomes 1000000000
            // ms.
            tvOrderTime.setText(TimeUtil.timeStamp2Date(orderTime * 1000, "yyyy/MM/dd HH:mm"));
            long second = orderTime > nowTime ? orderTime - nowTime : 0;
            setTime(second);
        }
    }

    /**
     * 设置动态显示时间
     *
     * @param time 剩余秒数
     */
    private void setTime(long time) {
        // Days and hours are always shown, with Chinese unit suffixes. For example, 90061 seconds
        // reads as 1天1时1分1秒.
        DynamicConfig dynamicConfig = new DynamicConfig.Builder()
                .setShowDay(true)
                .setShowHour(true)
                .setSuffixDay("天")
                .setSuffixHour("时")
                .setSuffixMinute("分")
                .setSuffixSecond("秒")
                .setSuffixTextSize(10)
                .build();
        cvLiveOrderInfo.dynamicShow(dynamicConfig);
        // The countdown takes milliseconds, so the remaining seconds are scaled by 1000. A value
        // of 0 starts a finished countdown.
        cvLiveOrderInfo.start(time * 1000);
    }

    /**
     * Returns the current epoch time in whole seconds. Integer division drops the milliseconds,
     * e.g. 1700000000999 ms gives 1700000000. Converting through a string returns the same number.
     */
    public static long getTimestamp() {
        Date date = new Date();
        long time = date.getTime();
        return (Long.parseLong(String.valueOf(time / 1000)));
    }

}
