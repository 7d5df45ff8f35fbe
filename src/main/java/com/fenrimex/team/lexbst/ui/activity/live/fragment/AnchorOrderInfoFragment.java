/*
 * Shows an anchor's booked live session and lets them share it or start broadcasting. On init it
 * reads roomId and url from the arguments and builds the views and share widgets. It then sends
 * two requests whose responses can arrive in any order. The appointment detail fills the title,
 * cover, description, formatted time and countdown. The apply status stores the room needed to
 * start. A non-zero code or a status other than "1" from either request finishes the host
 * activity. A share tap fetches poster data once and caches it in fields; a successful start posts
 * an OrderLiveEvent and swaps in AnchorLiveFragment.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.util.TimeUtil;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderInfoBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LivePosterBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveShareData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveShareView;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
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

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Handles the back, share and start taps, and the countdown end callback, whose onEnd body is
 * empty.
 */
public class AnchorOrderInfoFragment extends BaseFragment implements View.OnClickListener, CountdownView.OnCountdownEndListener {
    /**
     * Host captured in onAttach and used for fragment transactions and for finishing; the cast
     * throws ClassCastException if the host is not a FragmentActivity.
     */
    private FragmentActivity activity;

    private TextView tvTitle;
    private RoundImageView rivHead;
    private TextView tvDec;
    private CountdownView cvLiveOrderInfo;
    private TextView tvOrderTime;


    /**
     * Appointment id copied from the detail response in setOrderData and sent as live_id by
     * getShareData, so it stays null until that response has been applied.
     */
    private String mId;

    /**
     * Background image address handed to ImageUtil in initView.
     */
    private String url;
    private String roomId;

    // 分享相关
    private LiveShareView shareView;
    /**
     * Share fields below are filled together by getShareData; a non-empty share_url marks them as
     * loaded, so later share taps reuse them without a request.
     */
    private String share_icon;
    private String user_name;
    private String share_desc;
    private String share_title;
    private String share_link;
    private String share_wx_url;
    private String share_url;
    /**
     * Created in initShare after the poster listener that uses it, which only runs on a later tap,
     * by which time this field is assigned.
     */
    private PosterShare posterShare;
    /**
     * Assigned only when the apply status is "1"; while it is null, including before that response
     * arrives, the start button does nothing.
     */
    private LiveStatusBean.InfoBean.RoomBean roomBean;

    /**
     * Both fields are set on the instance and also put in an arguments Bundle, so they survive the
     * system re-creating the fragment. An empty roomId is left out of the detail request.
     */
    public static AnchorOrderInfoFragment getInstance(String roomId,String url) {
        AnchorOrderInfoFragment fragment = new AnchorOrderInfoFragment();
        fragment.roomId = roomId;
        fragment.url = url;
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passed to LiveShareView; all three callbacks are empty, so the share outcome changes no
     * state here.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int platform) {

        }

        @Override
        public void shareFailed(int platform) {

        }

        @Override
        public void shareCancle(int platform) {

        }
    };


    /**
     * Stores the host so toInfoView and backStack can use it after attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    /**
     * Same cast in the Activity overload, so the field is set whichever overload the framework
     * calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_order_info;
    }

    /**
     * Values from the arguments replace those set by getInstance, so a re-created fragment still
     * has them. Views and share widgets are built before the requests, because the detail response
     * writes into the views.
     */
    @Override
    public void init(View v) {
        if (getArguments() != null) {
            roomId = getArguments().getString("roomId");
            url = getArguments().getString("url");
        }
        initView(v);
        initShare();
        initInfoData();
        checkLiveStatus();
    }

    private void initView(View v) {
        v.findViewById(R.id.iv_back).setOnClickListener(this);
        v.findViewById(R.id.iv_share).setOnClickListener(this);
        tvTitle = v.findViewById(R.id.tv_title);
        rivHead = v.findViewById(R.id.riv_head);
        tvDec = v.findViewById(R.id.tv_dec);
        tvOrderTime = v.findViewById(R.id.tv_order_time);
        cvLiveOrderInfo = v.findViewById(R.id.cv_live_order_info);
        cvLiveOrderInfo.setOnCountdownEndListener(this);
        v.findViewById(R.id.tv_start_live).setOnClickListener(this);

        ImageView ivBg = v.findViewById(R.id.iv_bg);

        // Depends on url having been restored from the arguments in init.
        ImageUtil.loadImageForLive(getContext(), url, ivBg);
    }

    /**
     * The poster listener opens posterShare with the cached share_url when the poster option is
     * picked in the share sheet.
     */
    private void initShare() {

        shareView = new LiveShareView(getContext(), shareBack);

        shareView.setPosterClickListner(new LiveShareView.PosterClick() {
            @Override
            public void posterClickListner() {
                //海报
                posterShare.show_savaBt(share_url);
            }
        });

        posterShare = new PosterShare(getContext());
    }

    /**
     * Share uses the cached fields when share_url is non-empty; otherwise getShareData runs, and
     * its response opens the same sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_share:
                if (!TextUtils.isEmpty(share_url)) {
                    shareView.showPoster(true);
                    shareView.showApplets(share_wx_url, share_url, share_link, share_icon, share_title, share_desc, user_name, shareView.SHARE_IMAGE_NOURL);
                } else {
                    getShareData();
                }
                break;
            case R.id.tv_start_live:
                if (roomBean != null) {
                    startLive();
                }
                break;
        }
    }

    /**
     * Sends token, anchor mid, a fixed scene_type "1" and mId as live_id. On code 0 it copies the
     * poster url and share data into the fields; any other code shows the server message.
     */
    private void getShareData() {
        try {
            showProgress();
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            jb.put("live_mid", HUtils.getUserMid());
            jb.put("scene_type", "1");
            jb.put("live_id", mId);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/poster/index", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    try {
                        // Parse or null-info exceptions are caught and printed; the progress
                        // dialog was already closed above.
                        BaseBean<LivePosterBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LivePosterBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            share_url = baseBean.getInfo().getUrl();
                            LiveShareData share_data = baseBean.getInfo().getShare_data();
                            share_link = share_data.getShare_link();
                            share_desc = share_data.getShare_desc();
                            share_icon = share_data.getShare_icon();
                            share_title = share_data.getShare_title();
                            user_name = share_data.getUser_name();
                            share_wx_url = share_data.getShare_wx_url();
                            // An empty poster url leaves the sheet closed, and the next tap
                            // requests again because share_url is still empty.
                            if (!TextUtils.isEmpty(share_url)) {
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
                    closeProgress();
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
     * Builds the start request from roomBean's cid, title and cover plus the selected area code
     * and location. closeProgress is called from onResponse, failed and finish, so every path the
     * callback reports hides the progress dialog.
     */
    private void startLive() {
        showProgress();
        try {
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            jb.put("cid", roomBean.getCid());
            jb.put("title", roomBean.getTitle());
            jb.put("cover", roomBean.getCover());
            jb.put("area", HUtils.getLocAreacodeSelect());
            jb.put("lat", HUtils.getLat());
            jb.put("lng", HUtils.getLng());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/start", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    closeProgress();
                    try {
                        BaseBean<LiveStartBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveStartBean>>() {
                        }.getType());
                        // The event and the switch to the live screen happen only for code 0.
                        // Any other code shows the server message instead.
                        if (baseBean.getCode() == 0) {
                            EventBus.getDefault().post(new OrderLiveEvent(0));
                            toInfoView(baseBean.getInfo());
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        closeProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of fl_container with AnchorLiveFragment and adds it to the back stack.
     * The four animations are enter, exit, pop enter and pop exit.
     */
    public void toInfoView(LiveStartBean data) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        AnchorLiveFragment anchorLiveFragment = AnchorLiveFragment.getInstance(data);
        fragmentTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
        fragmentTransaction.replace(R.id.fl_container, anchorLiveFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Only the token is sent. A network failure does nothing, so roomBean stays null and the start
     * button stays inert.
     */
    private void checkLiveStatus() {
        try {
            JSONObject jb = new JSONObject();
            jb.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/apply/status", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        LiveStatusBean statusBean = BstRequestClient.getInstance().getGson().fromJson(response, LiveStatusBean.class);
                        if (statusBean.getCode() == 0) {
                            // The literal comes first, so a null status goes to the else branch
                            // instead of throwing.
                            if ("1".equals(statusBean.getInfo().getStatus())) {
                                roomBean = statusBean.getInfo().getRoom();
                            } else {
                                onBackPressed();
                                ToastUtil.showLongToast(statusBean.getMessage());
                            }
                        } else {
                            onBackPressed();
                            ToastUtil.showLongToast(statusBean.getMessage());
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
     * A status of "1" fills the views. Any other status, a non-zero code or a network failure
     * shows a toast and finishes the activity.
     */
    private void initInfoData() {
        try {
            JSONObject jb = new JSONObject();
            if (!TextUtils.isEmpty(roomId)) {
                jb.put("id", roomId);
            }
            jb.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/appointDetail_v1", jb.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<LiveOrderInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveOrderInfoBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            if ("1".equals(baseBean.getInfo().getStatus())) {
                                setOrderData(baseBean.getInfo().getData());
                            } else {
                                onBackPressed();
                                ToastUtil.showShortToast(baseBean.getMessage());
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                            onBackPressed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    // Finishes the activity, so the screen is never left empty after a failed
                    // load.
                    ToastUtil.showShortToast("数据获取失败");
                    onBackPressed();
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
     * Title, mId, cover and description are set before appoint_time is parsed. A non-numeric
     * appoint_time throws NumberFormatException, which the response handler catches, so those four
     * stay set but the time and countdown do not. appoint_time is compared with getTimestamp, so
     * it must be in epoch seconds; e.g. time 1000 and now 940 start a 60-second countdown.
     */
    private void setOrderData(LiveOrderInfoBean.IdBean data) {
        if (data != null) {
            tvTitle.setText(data.getUsername());
            mId = data.getId();
            ImageUtil.loadImageMemory(getContext(), data.getCover(), rivHead);
            tvDec.setText(data.getTitle());
            long time = Long.parseLong(data.getAppoint_time());
            long currentTime = getTimestamp();
            // Converted to milliseconds because timeStamp2Date is given milliseconds here.
            tvOrderTime.setText(TimeUtil.timeStamp2Date(time * 1000, "yyyy/MM/dd HH:mm"));
            // 距预约开播时间的剩余秒数，已过则为0
            if (time > currentTime) {
                setTime(time - currentTime);
            } else {
                setTime(0);
            }

        }
    }

    /**
     * Takes seconds; start takes milliseconds, hence the ×1000. For example, 90061 s becomes
     * 90,061,000 ms, which shows as 1 day, 1 hour, 1 minute and 1 second with the day, hour,
     * minute and second suffixes.
     */
    private void setTime(long countDown) {
        DynamicConfig dynamicConfig = new DynamicConfig.Builder().setShowDay(true).setShowHour(true).setSuffixDay("天").setSuffixHour("时")
                .setSuffixMinute("分").setSuffixSecond("秒").setSuffixTextSize(10).build();
        cvLiveOrderInfo.dynamicShow(dynamicConfig);
        cvLiveOrderInfo.start(countDown * 1000);
    }

    @Override
    public void onEnd(CountdownView cv) {

    }

    /**
     * Epoch seconds by integer division of the millisecond clock; the String round trip returns
     * the same value.
     */
    public static long getTimestamp() {
        return Long.valueOf(String.valueOf(new Date().getTime() / 1000));
    }

    /**
     * Does not pop the back stack; it ends the whole host activity.
     */
    public void onBackPressed() {
        backStack();
    }

    /**
     * Posts the finish to the UI thread so callers need not be on it, and rechecks activity inside
     * the Runnable.
     */
    private void backStack() {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        }
    }
}
