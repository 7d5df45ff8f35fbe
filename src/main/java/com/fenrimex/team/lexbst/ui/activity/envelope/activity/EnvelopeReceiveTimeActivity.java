/*
 * Shows the hourly red-envelope slots in a four-column grid, along with the next round's amount
 * and the running total. It also counts down to the next round and reloads the slots when the
 * countdown ends or an EnvelopeRefreshBean event arrives. Tapping a slot that can be grabbed opens
 * a dialog. Confirming it loads a reward video, and once the video is cached the screen opens that
 * hour's detail screen and shows the ad. The reward callback posts the claim and broadcasts a
 * balance refresh. A marquee scrolls recent claims, and the header fades to white as the app bar
 * collapses.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.envelope.adapter.EnvelopeGrabAdapter;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeGrabBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeInfoRefreshBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeReceiveItemBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeReceiveListBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeReceiveTimeBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeRefreshBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.widget.EnvelopeCountdownView;
import com.fenrimex.team.lexbst.ui.activity.envelope.widget.GrabEnvelopeDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.SpaceItemDecoration;
import com.fenrimex.team.lexbst.ui.activity.live.widget.like.RedEnvelopeRuleDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.adDownload.DownloadConfirmHelper;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.SimpleTextMv;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class EnvelopeReceiveTimeActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, BaseQuickAdapter.OnItemClickListener {

    private TextView tvTitle;
    private FrameLayout flHead;
    private TextView tvRecord;
    private EnvelopeCountdownView ecV;
    private RecyclerView rvEnvelope;
    private ImageView btnBack;
    // 头部高度
    private int headHeight;
    private TextView tvAllAmount;
    private TextView tvNextAmount;
    private EnvelopeGrabAdapter grabAdapter;
    private GrabEnvelopeDialog envelopeDialog;
    private RewardVideoAD mRewardVideoAD;
    /**
     * Hour chosen in the grab dialog, stored before the video loads so that onVideoCached can open
     * the detail screen for that same hour.
     */
    private String mHour;
    private RedEnvelopeRuleDialog ruleDialog;
    /**
     * Marquee of recent claims; it is filled only when "AdvRedPacket/last" returns a non-empty
     * list.
     */
    private MarqueeView<TextView, String> mv_receive;

    /**
     * 页面跳转方法
     *
     * @param context 上下文对象
     */
    public static void getInstance(Context context) {
        // No extras are put on the intent; everything the screen shows is fetched from the server
        // after creation.
        Intent intent = new Intent(context, EnvelopeReceiveTimeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_envelope_receive_time;
    }

    @Override
    protected void beforeSetView() {
        // initView runs before getData and getReceiveData because their asynchronous responses
        // write into the views and adapter it sets up. Registering with EventBus may deliver an
        // already-posted sticky EnvelopeRefreshBean at once, which calls getData in addition to
        // the call below.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        initView();
        getData();
        initDialog();
        // 获取滚动领取记录数据
        getReceiveData();
    }

    /**
     * The grab listener reads mRewardVideoAD only when the user confirms, so the video object can
     * be created after the listener is set.
     */
    private void initDialog() {
        ruleDialog = new RedEnvelopeRuleDialog(this);
        ruleDialog.setActivityRuleMessage();
        // 抢红包弹窗
        envelopeDialog = new GrabEnvelopeDialog(this);
        envelopeDialog.setOnEnvelopeGrabListener(new GrabEnvelopeDialog.OnEnvelopeGrabListener() {
            @Override
            public void onGrab(String hour) {
                mHour = hour;
                // The progress shown here stays up until the video either finishes caching or
                // fails; each of those callbacks closes it.
                showProgress();
                mRewardVideoAD.loadAD();
                envelopeDialog.dismiss();
            }
        });

        // 初始化视频数据
        mRewardVideoAD = new RewardVideoAD(this, "YOUR_POS_ID", new RewardVideoADListener() {
            // The custom download confirmation listener is attached only after a successful load,
            // and only when the helper's flag enables it.
            @Override
            public void onADLoad() {
                // 如果需要使用自定义下载弹窗，配置自定义下载弹窗监听器
                if (DownloadConfirmHelper.USE_CUSTOM_DIALOG) {
                    mRewardVideoAD.setDownloadConfirmListener(DownloadConfirmHelper.DOWNLOAD_CONFIRM_LISTENER);
                }
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {
            }

            // The claim is requested only when the reward is granted, not when the ad is shown,
            // clicked or closed.
            @Override
            public void onReward(Map<String, Object> map) {
                // 获得红包
                getEnvelopeData();
            }

            @Override
            public void onADClick() {
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onVideoCached() {
                // The detail screen for mHour is started before showAD is called, so opening it
                // does not depend on the ad playing.
                closeProgress();
                // 视频加载成功
                EnvelopeReceiveInfoActivity.getInstance(EnvelopeReceiveTimeActivity.this, mHour);
                mRewardVideoAD.showAD(EnvelopeReceiveTimeActivity.this);
            }

            @Override
            public void onError(AdError adError) {
                // On a load error no claim is requested and no screen is opened; the user only
                // gets a toast.
                closeProgress();
                ToastUtil.showShortToast("您的广告还没有准备好，请稍后再试");
            }
        }, false);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        AppBarLayout mAppbar = findViewById(R.id.ac_appbar);
        mAppbar.addOnOffsetChangedListener(this);
        flHead = findViewById(R.id.fl_head);

        // 更多
        findViewById(R.id.ll_more).setOnClickListener(this);

        // 获取控件高度
        View cvHead = findViewById(R.id.cv_head);
        // The listener is never removed, so headHeight is re-read on every layout pass; until the
        // first pass it stays 0, and the colour threshold in onOffsetChanged is 0 as well.
        cvHead.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headHeight = cvHead.getHeight();
            }
        });

        tvTitle = findViewById(R.id.tv_title);
        tvRecord = findViewById(R.id.tv_record);
        btnBack = findViewById(R.id.btn_back);
        tvNextAmount = findViewById(R.id.tv_next_amount);
        tvAllAmount = findViewById(R.id.tv_all_amount);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        ecV = findViewById(R.id.ec_v);
        // When the countdown ends, getData reloads the slots and starts a new countdown from the
        // fresh next-round time, so the cycle repeats for as long as the screen is alive.
        ecV.setICountdownListener(new EnvelopeCountdownView.ICountdownListener() {
            @Override
            public void onFinish() {
                // 倒计时结束，重新调用接口
                getData();
            }
        });
        rvEnvelope = findViewById(R.id.rv_envelope);
        rvEnvelope.setLayoutManager(new GridLayoutManager(this, 4));
        //设置item之间的间隔
        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtil.dp2px(0), DensityUtil.dp2px(5), 0, DensityUtil.dp2px(5));
        // The spacing values are given in dp and converted to pixels, so the gaps scale with
        // screen density.
        rvEnvelope.addItemDecoration(decoration);
        grabAdapter = new EnvelopeGrabAdapter();
        grabAdapter.bindToRecyclerView(rvEnvelope);
        grabAdapter.setOnItemClickListener(this);
        rvEnvelope.hasFixedSize();
        // With nested scrolling off, the grid does not scroll on its own and moves with the
        // collapsing app bar layout instead.
        rvEnvelope.setNestedScrollingEnabled(false);
        rvEnvelope.setFocusableInTouchMode(false);

        // 当天前领取红包数据
        mv_receive = findViewById(R.id.mv_receive);
    }

    /**
     * 抢红包
     */
    private void getEnvelopeData() {
        // Only the token is sent, not the hour. The response body is not checked, so any response
        // posts EnvelopeInfoRefreshBean, and failures are dropped silently.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/AdvRedPacket/click", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String text) {
                    // 刷新余额信息
                    EventBus.getDefault().post(new EnvelopeInfoRefreshBean());
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_more:
                // 更多
                EnvelopeReceiveRecordActivity.getInstance(this);
                break;
            case R.id.tv_rule:
                if (ruleDialog != null) {
                    //显示红包规则
                    ruleDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取领取记录滚动数据
     */
    private void getReceiveData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "AdvRedPacket/last", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String text) {
                    try {
                        // The body is first parsed as a raw BaseBean just to read the code. It is
                        // then parsed again with a TypeToken so that getInfo returns a typed
                        // EnvelopeReceiveListBean rather than Gson's generic map.
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(text, BaseBean.class);
                        // 数据成功
                        if (baseBean.getCode() == 0) {
                            baseBean = BstRequestClient.getInstance().getGson().fromJson(text, new TypeToken<BaseBean<EnvelopeReceiveListBean>>() {
                            }.getType());
                            EnvelopeReceiveListBean envelopeReceiveListBean = (EnvelopeReceiveListBean) baseBean.getInfo();
                            List<EnvelopeReceiveItemBean> list = envelopeReceiveListBean.getList();
                            if (list != null && list.size() > 0) {
                                List<String> mData = new ArrayList<>();
                                for (EnvelopeReceiveItemBean bean : list) {
                                    // For example, username "A" with amount "5" becomes the line
                                    // "A已成功领取5元".
                                    mData.add(bean.getUsername() + "已成功领取" + bean.getAmount() + "元");
                                }
                                MarqueeFactory marqueeFactory = new SimpleTextMv(EnvelopeReceiveTimeActivity.this);
                                // 刷新数据源
                                marqueeFactory.setData(mData);

                                // This check sits after the factory is built, so a missing marquee
                                // view only discards the prepared lines.
                                if (mv_receive == null) {
                                    return;
                                }
                                //设置动画
                                mv_receive.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                                // 设置可滚动关键词
                                mv_receive.setMarqueeFactory(marqueeFactory);
                                // 开启滚动
                                mv_receive.startFlipping();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The token is the only request field. A non-zero code leaves the grid, the amounts
            // and the countdown unchanged, and parse errors are only printed.
            BstRequestClient.getInstance().postNoFilt(this, "/AdvRedPacket/packets", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String text) {
                    try {
                        BaseBean<EnvelopeReceiveTimeBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(text, new TypeToken<BaseBean<EnvelopeReceiveTimeBean>>() {
                        }.getType());
                        // 中奖数据
                        if (baseBean.getCode() == 0) {
                            EnvelopeReceiveTimeBean data = baseBean.getInfo();
                            List<EnvelopeGrabBean> list = data.getData();
                            tvNextAmount.setText(data.getNext_time_amount());
                            tvAllAmount.setText(data.getTotal());
                            // 刷新数据
                            grabAdapter.setNewData(list);

                            // 用后台返回的下一场红包时间减去当前时间，得到倒计时秒数
                            long timestamp = getTimestamp();
                            // The server's next-round time and the local clock are both in
                            // seconds. For example, a next_int_time 90 seconds past now gives 90,
                            // and ecV receives 90000 ms; if that time has already passed, the
                            // negative value is passed through unchanged.
                            long time = data.getNext_int_time() - (timestamp);
                            // 倒计时启动
                            ecV.start(time * 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * 获取时间戳
     *
     * @return 时间戳，单位秒
     */
    public static int getTimestamp() {
        // Milliseconds are divided down to seconds, then converted to a string and back to int;
        // parseInt throws if the seconds value exceeds Integer.MAX_VALUE.
        return Integer.parseInt(String.valueOf(new Date().getTime() / 1000));
    }

    /**
     * verticalOffset runs from 0 (fully expanded) down to minus the total scroll range.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 滚动显示透明度
        flHead.setBackgroundColor(changeAlpha(getResources().getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
        // 折叠的时候自动改变字体颜色
        if (Math.abs(verticalOffset) <= headHeight / 2) {
            // 白色
            btnBack.setImageResource(R.drawable.icon_back_white);
            tvTitle.setTextColor(getResources().getColor(R.color.white));
            tvRecord.setTextColor(getResources().getColor(R.color.white));
        } else {
            // 黑色
            btnBack.setImageResource(R.drawable.icon_back_black);
            tvTitle.setTextColor(getResources().getColor(R.color.app_txt_black));
            tvRecord.setTextColor(getResources().getColor(R.color.app_txt_black));
        }
    }

    /**
     * 根据透明度自动改变颜色
     */
    public int changeAlpha(int color, float fraction) {
        // The colour's RGB values are kept and only alpha is scaled. A fraction of 1 keeps the
        // original alpha, and 0 makes the colour fully transparent.
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = (int) (Color.alpha(color) * fraction);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        EnvelopeGrabBean item = (EnvelopeGrabBean) adapter.getItem(position);
        // Items with any flag other than 1 or 2 ignore the tap.
        if (item != null) {
            // flag 该时间段是否可抢，1-已结束，2-可抢
            // 是否 可抢
            if (item.getFlag() == 2) {
                if (envelopeDialog != null) {
                    // 设置时间
                    envelopeDialog.setEnvelopeHour(item.getHour());
                    envelopeDialog.show();
                }
            }
            // 已结束
            else if (item.getFlag() == 1) {
                // Finished slots skip the dialog and the video and open the detail screen for that
                // hour directly.
                EnvelopeReceiveInfoActivity.getInstance(this,item.getHour());
            }
        }
    }

    /**
     * Because the subscription is sticky, the last posted EnvelopeRefreshBean is also delivered at
     * registration, so each new instance reloads once more at start.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EnvelopeRefreshBean event) {
        // 收到刷新事件后重新获取数据
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the register call in beforeSetView, so no events reach a
        // destroyed screen.
        EventBus.getDefault().unregister(this);
    }
}
