/*
 * Plays back a recorded live session for a viewer, driving Tencent's VOD player with a seek bar, a
 * play button and a list of video URLs played one after another. beforeSetView runs a fixed order:
 * bind views and create the player, build the goods sheet and load its goods, build the share and
 * anchor dialogs, request room details, configure the player, and start a five-second poller for
 * view and like counts. The room-detail response fills the header, sets infoId, poster_id and
 * appoint_time for later requests, and starts the first URL; onPlayEvent then moves through the
 * list. Taps post praise, follow, report, share and cart requests or open goods and order screens.
 * Leaving posts a finishPlayBack request, stops the poller and, in onDestroy, the player.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.MarketCatActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.MaekDetailData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.AudienceFollowBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAudienceInfo;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAvatarBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveFollowData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LivePosterBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveShareData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseChatLevelBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InputTextMsgDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveAnchorDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveGoodsSelectView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveHeadLayout;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveShareView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.TCSwipeAnimationController;
import com.fenrimex.team.lexbst.ui.activity.live.widget.like.TCHeartLayout;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity_RushG;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyDetailBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PosterShare;
import com.google.gson.reflect.TypeToken;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity is its own header, click, comment-send and player listener, so this instance is
 * registered in each of those places.
 */
public class LiveAudiencePlayBackActivity extends BaseActivity implements LiveHeadLayout.onLiveHeadListener,
        View.OnClickListener, InputTextMsgDialog.OnTextSendListener, ITXVodPlayListener {

    private LiveHeadLayout llLiveHead;
    private ImageView ivAudienceBg;
    private TXCloudVideoView vvAudience;
    private String mid;
    private TCSwipeAnimationController animationController;
    private TCHeartLayout mHeartLayout;
    private TextView mTvProgress;
    private SeekBar mSbProgress;
    /**
     * True from the moment the user starts dragging the seek bar until release; while it is set,
     * onPlayEvent ignores progress events so the player does not move the thumb under the finger.
     */
    private boolean mStartSeek;
    /**
     * Milliseconds of the last seek release or the last accepted progress event; onPlayEvent drops
     * progress events that arrive within 500 ms of it.
     */
    private long mTrackingTouchTS;
    /**
     * Only meaningful while mPlaying is true; each play-button tap flips it, and reaching the end
     * of the list resets it to false.
     */
    private boolean mVideoPause;
    private TXVodPlayer mTXVodPlayer;
    /**
     * Set when the player's startPlay returns 0 and cleared by stopPlay; the play button uses it
     * to choose between pause/resume and restarting the list.
     */
    private boolean mPlaying;
    private ImageView mIvPlay;
    private View llContact;
    private LiveAnchorDialog anchorDialog;
    private boolean isComment = false;
    private String mPlayUrl;
    /**
     * Filled from the room-detail response; playIndex is the index of the next URL to start, so it
     * runs one ahead of the URL that is playing.
     */
    private List<String> playUrlList;
    private int playIndex = 0;
    private String poster_id;
    private PosterShare posterShare;
    /**
     * The share fields are cached from the poster response; once share_url is non-empty, the share
     * button reuses them without a new request.
     */
    private String share_link;
    private String share_url;
    private String share_desc;
    private String share_title;
    private String share_icon;
    private String share_wx_url;
    private String user_name;
    private LiveShareView shareView;
    /**
     * All three callbacks are empty, so share results give no feedback on this screen.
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
    /**
     * Set only when the room reports a non-empty WeChat account; otherwise the contact button is
     * hidden and these stay null.
     */
    private String wechat_account;
    private String wechat_qrcode;
    private TextView tvCarryGoodsNum;
    private LiveGoodsSelectView goodsSelectView;
    private ScheduledThreadPoolExecutor schedule;
    /**
     * Empty or null selects the room-detail endpoint and keeps the poller idle; initInfo later
     * replaces it with the session's value.
     */
    private String appoint_time;
    /**
     * Id of the room data, filled by initInfo and sent as info_id by report.
     */
    private String infoId;

    /**
     * Opens without appoint_time, so initLiveInfo queries the room-detail endpoint and the count
     * poller stays idle until the response supplies a time.
     */
    public static void getInstance(Context context, String mid) {
        Intent intent = new Intent(context, LiveAudiencePlayBackActivity.class);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }

    /**
     * Passing appoint_time selects the playback endpoint and lets the poller send requests from
     * its first tick.
     */
    public static void getInstance(Context context, String mid, String appoint_time) {
        Intent intent = new Intent(context, LiveAudiencePlayBackActivity.class);
        intent.putExtra("mid", mid);
        intent.putExtra("appoint_time", appoint_time);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        // Keeps the screen on during playback; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mid = getIntent().getStringExtra("mid");
        appoint_time = getIntent().getStringExtra("appoint_time");
        // initView must run first because it creates the player and binds every view that later
        // steps and async responses write to; initCarryGoods must come before initCarryGoodsData,
        // whose response writes into goodsSelectView.
        initView();
        initCarryGoods();
        initCarryGoodsData();
        initShareView();
        initLiveInfo();
        // The room request has not answered yet, so playUrlList is still null and this call only
        // configures the player; the first URL starts in initLiveInfo's response.
        startPlay();
        initTimer();
    }

    private void initTimer() {
        // A single worker thread, so polls never overlap one another; it is stopped in
        // onBackPressed and onDestroy through shutdownNow.
        schedule = new ScheduledThreadPoolExecutor(1);
        // Initial delay 0 and period 5000 ms, so a poll runs at once and then every five seconds;
        // ticks with an empty appoint_time send nothing.
        schedule.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(appoint_time)) {
                    getFollowData();
                }
            }
        }, 0, 5000, TimeUnit.MILLISECONDS);
    }

    //获取观看和点赞数
    private void getFollowData() {
        // The outer try/catch matters on this path: an exception escaping run would cancel every
        // later tick of scheduleAtFixedRate.
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("live_mid", mid);
            obj.put("appoint_time", appoint_time);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/data", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<LiveFollowData> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LiveFollowData>>() {
                        }.getType());
                        // A non-zero code leaves the header text as it was; a failed request is
                        // ignored and the next tick tries again.
                        if (bean.getCode() == 0) {
                            llLiveHead.setWatchNum(String.format(Locale.CHINA, "观看：%s 点赞：%s", bean.getInfo().getViews(), bean.getInfo().getPraise()));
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

    private void startPlay() {
        // The cover image stays visible until the first video I-frame arrives in onPlayEvent.
        ivAudienceBg.setVisibility(View.VISIBLE);
        mTXVodPlayer.setPlayerView(vvAudience);
        mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        mTXVodPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        // Re-attaches this activity as listener, which stopPlay removes; without it a restart
        // after a stop would get no progress or end events.
        mTXVodPlayer.setVodListener(this);
        mTXVodPlayer.setAutoPlay(true);
        // Restarts the list from its first URL; playIndex moves to 1 only if startPlay returns 0,
        // so a failed start leaves mPlaying false and the next play tap tries the first URL again.
        if (playUrlList != null && playUrlList.size() > 0) {
            playIndex = 0;
            mPlayUrl = playUrlList.get(playIndex);
            int result = mTXVodPlayer.startPlay(mPlayUrl);
            if (result == 0) {
                mPlaying = true;
                playIndex++;
            }
        }
    }

    /**
     * Detaches the listener before stopping so no more events arrive; clearLastFrame true blanks
     * the view, false keeps the last frame, as at the end of the list. The null check lets this
     * run after the player is gone.
     */
    private void stopPlay(boolean clearLastFrame) {
        if (null != mTXVodPlayer) {
            mTXVodPlayer.setVodListener(null);
            mTXVodPlayer.stopPlay(clearLastFrame);
            mPlaying = false;
        }
    }

    private void initShareView() {
        shareView = new LiveShareView(this, shareBack);
        shareView.setPosterClickListner(new LiveShareView.PosterClick() {
            @Override
            public void posterClickListner() {
                // share_url is empty until getShareData succeeds, so the poster save view gets an
                // empty address before that.
                posterShare.show_savaBt(share_url);
            }
        });
        posterShare = new PosterShare(this);
        anchorDialog = new LiveAnchorDialog(this);
        // Following from the anchor dialog uses the same request as the header's follow button.
        anchorDialog.setOnLiveAnchorListener(new LiveAnchorDialog.OnLiveAnchorListener() {
            @Override
            public void onAttention() {
                toFollow();
            }
        });
    }

    private void initView() {
        FrameLayout flRoot = (FrameLayout) findViewById(R.id.rl_root);
        // Every touch on the root is handed to the swipe controller, which animates
        // rlAudienceLive; its return value decides whether the touch is consumed.
        flRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return animationController.processEvent(event);
            }
        });
        vvAudience = (TXCloudVideoView) findViewById(R.id.vv_audience);
        mTXVodPlayer = new TXVodPlayer(this);
        ivAudienceBg = (ImageView) findViewById(R.id.iv_audience_bg);
        RelativeLayout rlAudienceLive = (RelativeLayout) findViewById(R.id.rl_audience_live);
        animationController = new TCSwipeAnimationController(this);
        animationController.setAnimationView(rlAudienceLive);
        llLiveHead = (LiveHeadLayout) findViewById(R.id.lhl);
        llLiveHead.setOnLiveHeadListener(this);
        // Puts the header in viewer mode for this room's mid.
        llLiveHead.isAnchor(false, mid);
        findViewById(R.id.fl_carry_goods).setOnClickListener(this);
        tvCarryGoodsNum = (TextView) findViewById(R.id.tv_carry_goods_num);
        mHeartLayout = (TCHeartLayout) findViewById(R.id.heart_layout);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_other).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        mSbProgress = (SeekBar) findViewById(R.id.seekbar);
        mTvProgress = (TextView) findViewById(R.id.progress_time);
        mIvPlay = (ImageView) findViewById(R.id.play_btn);
        mIvPlay.setOnClickListener(this);
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTvProgress != null) {
                    // Progress and max are whole seconds, split into hours, minutes and seconds; a
                    // progress of 3725 with a max of 7200 shows 01:02:05/02:00:00.
                    mTvProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", progress / 3600, progress % 3600 / 60,
                            progress % 3600 % 60, seekBar.getMax() / 3600, seekBar.getMax() % 3600 / 60, seekBar.getMax() % 3600 % 60));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position and stamps mTrackingTouchTS, so onPlayEvent skips
                // progress events for the next 500 ms and the thumb does not jump back to the
                // pre-seek position.
                mTXVodPlayer.seek(seekBar.getProgress());
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
        llContact = findViewById(R.id.ll_contact);
        llContact.setOnClickListener(this);
    }

    @Override
    public void onClose() {
        // Closing from the header goes through onBackPressed so the exit request and the poller
        // shutdown also happen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the exit request, the poller shutdown and the
        // OrderLiveEvent(0) broadcast follow in the same call. onDestroy calls shutdownNow again,
        // which has no further effect on an executor that is already shut down.
        super.onBackPressed();
        exitRoom();
        schedule.shutdownNow();
        EventBus.getDefault().post(new OrderLiveEvent(0));
    }

    //退出房间
    private void exitRoom() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("live_mid", mid);
            obj.put("appoint_time", appoint_time);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/finishPlayBack", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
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
    public void onFollow() {
        toFollow();
    }

    @Override
    public void onHead(String info_mid, String followTotal, String followNum, UseChatLevelBean user_level) {
        // The header supplies the anchor's mid, follow counts and level, and the dialog is shown
        // with them.
        anchorDialog.setHeadData(info_mid, followTotal, followNum, user_level);
        anchorDialog.show();
    }

    private void initCarryGoods() {
        // The null check means the goods sheet and its listener are built only once.
        if (goodsSelectView == null) {
            goodsSelectView = new LiveGoodsSelectView(this, false);
            goodsSelectView.setOnAddShoppingCartListener(new LiveGoodsSelectView.onAddShoppingCartListener() {
                @Override
                public void addShoppingCart(String goods_id) {
                    addShopCrat(goods_id);
                }

                @Override
                public void toShoppingCart() {
                    MarketCatActivity.getInstance(LiveAudiencePlayBackActivity.this, mid);
                }

                @Override
                public void toShoppingInfo(String goods_id, String isPanic, String isIntegral) {
                    // Items with isPanic "1" open the rush-buy page; all others open the mall
                    // detail page, whatever isIntegral holds.
                    if ("1".equals(isPanic)) {
                        PanicBuyDetailActivity.getInstance(LiveAudiencePlayBackActivity.this, goods_id, mid);
                    } else {
                        IntegraMallDetailActivity_W.getInstance(LiveAudiencePlayBackActivity.this, goods_id, mid);
                    }
                }

                @Override
                public void toBuy(String goods_id, String isPanic, String isIntegral) {
                    // isPanic is checked first, so an item flagged both panic and integral goes
                    // through the rush-buy fetch; integral items open the detail page; all others
                    // fetch normal goods details and go to order confirmation.
                    if ("1".equals(isPanic)) {
                        getPanicGoods(goods_id);
                    } else if ("1".equals(isIntegral)) {
                        IntegraMallDetailActivity_W.getInstance(LiveAudiencePlayBackActivity.this, goods_id, mid);
                    } else {
                        getNormalGoods(goods_id);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_praise:
                // The heart animation runs locally at once, and each tap sends its own praise
                // request whose response is ignored.
                if (null != mHeartLayout) {
                    mHeartLayout.addFavor();
                }
                praiseAnchor();
                break;
            case R.id.ll_other:
                showCommonDialog();
                break;
            case R.id.play_btn:
                // With a player running, the tap toggles pause and resume and swaps the icon;
                // otherwise, for example after the last URL ended or a network drop, the list
                // restarts from its first URL.
                if (mPlaying) {
                    if (mVideoPause) {
                        mTXVodPlayer.resume();
                        if (mIvPlay != null) {
                            mIvPlay.setImageResource(R.drawable.icon_play_pause);
                        }
                    } else {
                        mTXVodPlayer.pause();
                        if (mIvPlay != null) {
                            mIvPlay.setImageResource(R.drawable.icon_play_start);
                        }
                    }
                    mVideoPause = !mVideoPause;
                } else {
                    if (mIvPlay != null) {
                        mIvPlay.setImageResource(R.drawable.icon_play_pause);
                    }
                    startPlay();
                }
                break;
            case R.id.fl_carry_goods:
                if (goodsSelectView != null) {
                    goodsSelectView.show();
                }
                break;
            case R.id.ll_contact: //客服
                CustomerServerView customerServer = new CustomerServerView(this);
                customerServer.setTitle("长按保存二维码");
                // The contact button is only visible when initInfo stored a WeChat account, so
                // these values come from the room details.
                customerServer.show(wechat_qrcode, "", wechat_account);
                break;
            case R.id.ll_share: //分享
                // Cached share data opens the sheet at once; otherwise the poster request fetches
                // it and opens the sheet itself.
                if (!TextUtils.isEmpty(share_url)) {
                    shareView.showPoster(true);
                    shareView.showApplets(share_wx_url, share_url, share_link, share_icon, share_title, share_desc, user_name, shareView.SHARE_IMAGE_NOURL);
                } else {
                    getShareData();
                }
                break;
        }
    }

    private void getPanicGoods(String goods_id) {
        try {
            // The progress dialog closes in finish, or in the catch if building the request throws
            // before the call is made.
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("id", goods_id);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/rushGoods/goodDetail", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setPanicData(response);
                }

                @Override
                public void failed(Exception e) {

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

    private void setPanicData(String response) {
        try {
            // The response is parsed twice: first as BaseBean for the code and message, then as
            // RushBuyDetailBean for the goods.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bean.getCode() == 0) {
                RushBuyDetailBean detailBean = BstRequestClient.getInstance().getGson().fromJson(response, RushBuyDetailBean.class);
                // buy_num arrives as a string and -1 means the per-person limit is reached; a
                // non-numeric value throws NumberFormatException, which the catch swallows, so
                // nothing is shown.
                if (Integer.parseInt(detailBean.getInfo().getGood().getBuy_num()) == -1) {
                    toast("您已超过单人限购数量");
                } else {
                    toRushGoods(detailBean);
                }
            } else {
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 抢购跳转
    private void toRushGoods(RushBuyDetailBean detailBean) {
        // Wraps the rush item as a one-element order list with quantity 1, using the activity
        // price and activity name; mid is sent both as mid and as video_agent_id.
        List<StoreDetailGoodsByGateBean.ListBean> rushBuyList = new ArrayList<>();
        StoreDetailGoodsByGateBean.ListBean bean = new StoreDetailGoodsByGateBean.ListBean();
        bean.setId(detailBean.getInfo().getGood().getId());
        bean.setId_local(detailBean.getInfo().getGood().getId() + "_" + detailBean.getInfo().getGood().getName());
        bean.setPrice(detailBean.getInfo().getGood().getActivity_price());
        bean.setName(detailBean.getInfo().getGood().getActivity_name());
        bean.setDescription(detailBean.getInfo().getGood().getDescription());
        bean.setSales_volume(detailBean.getInfo().getGood().getSales_num());
        bean.setUnit(detailBean.getInfo().getGood().getUnit());
        bean.setImages(detailBean.getInfo().getGood().getImages());
        bean.setGoodsNum(1);
        bean.setShare_url(detailBean.getInfo().getShare_link());
        bean.setSelect_del(false);
        bean.setIs_active_cate("1");
        bean.setDelivery_type(detailBean.getInfo().getGood().getDelivery_type());
        bean.setActivity_num(detailBean.getInfo().getGood().getActivity_num());
        bean.setActivity_price(detailBean.getInfo().getGood().getActivity_price());
        bean.setActivity_name(detailBean.getInfo().getGood().getActivity_name());
        bean.setBuy_num(detailBean.getInfo().getGood().getBuy_num());
        rushBuyList.add(bean);
        if (rushBuyList.size() <= 0) {
            toast("数据异常");
            return;
        }
        Intent intent = new Intent(this, StoreSureOrderActivity_RushG.class);
        intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) rushBuyList);
        intent.putExtra("storeName", detailBean.getInfo().getGood().getName());
        intent.putExtra("goods_total_price", detailBean.getInfo().getGood().getActivity_price());
        intent.putExtra("shopId", detailBean.getInfo().getGood().getShop_id());
        // Marks the order as a rush-buy order for the confirmation screen; the normal goods path
        // sends no type.
        intent.putExtra("type", "rushGoods");
        intent.putExtra("left", detailBean.getInfo().getGood().getLeft());
        intent.putExtra("mid", mid);
        intent.putExtra("video_agent_id", mid);
        startActivity(intent);
    }

    //跳转到普通商品
    private void getNormalGoods(String id) {
        // The progress dialog is shown before the try so the catch and finish can both close it.
        showProgress();
        try {
            JSONObject obj = new JSONObject();
            obj.put("good_id", id);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/goods/goodDetail", obj.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setData(String response) {
        try {
            // Same two-step parse as setPanicData: BaseBean for the code, then MaekDetailData for
            // the goods.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bean.getCode() == 0) {
                MaekDetailData maekDetailData = BstRequestClient.getInstance().getGson().fromJson(response, MaekDetailData.class);
                toBuy(maekDetailData);
            } else {
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toBuy(MaekDetailData detailData) {
        // Checks run in order: buy_num -1 shows the purchase-limit toast, then left 0 shows the
        // out-of-stock toast; for example buy_num 2 with left 0 stops at the stock check.
        // Otherwise the order opens with an empty spec id and the goods' own price.
        int buy_num = detailData.getInfo().getGood().getBuy_num();
        if (buy_num == -1) {
            toast("您已超过单人限购数量");
            return;
        }
        if (detailData.getInfo().getGood().getLeft() == 0) {
            toast("库存不足");
            return;
        }
        toNormalGoods(detailData, "", detailData.getInfo().getGood().getPrice());
    }

    private void toNormalGoods(MaekDetailData detailData, String sizeId, String price) {
        List<StoreDetailGoodsByGateBean.ListBean> goodsList = new ArrayList<>();
        StoreDetailGoodsByGateBean.ListBean bean = new StoreDetailGoodsByGateBean.ListBean();
        bean.setId(detailData.getInfo().getGood().getId());
        // id_local joins the goods id and shop name with an underscore; the rush path joins the id
        // with the goods name instead.
        bean.setId_local(detailData.getInfo().getGood().getId() + "_" + detailData.getInfo().getGood().getShopName());
        bean.setName(detailData.getInfo().getGood().getGoodsName());
        bean.setDescription(detailData.getInfo().getGood().getDescription());
        bean.setSales_volume(detailData.getInfo().getGood().getSales_num());
        bean.setUnit(detailData.getInfo().getGood().getUnit());
        bean.setImages(detailData.getInfo().getGood().getImages());
        bean.setGoods_spec_id(sizeId);
        bean.setGoodsNum(1);
        bean.setShare_url(detailData.getInfo().getShare_link());
        bean.setSelect_del(false);
        bean.setIs_active_cate("1");
        bean.setDelivery_type(detailData.getInfo().getGood().getDelivery_type());
        bean.setActivity_num(detailData.getInfo().getGood().getActivity_num());
        bean.setActivity_price(detailData.getInfo().getGood().getActivity_price());
        bean.setActivity_name(detailData.getInfo().getGood().getActivity_name());
        // buy_num is an int here and is converted to a string for the bean, as left is for the
        // intent extra.
        bean.setBuy_num(detailData.getInfo().getGood().getBuy_num() + "");
        bean.setPrice(price);
        goodsList.add(bean);
        Intent intent = new Intent(this, StoreSureOrderActivity.class);
        intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) goodsList);
        intent.putExtra("storeName", detailData.getInfo().getGood().getShopName());
        intent.putExtra("goods_total_price", detailData.getInfo().getGood().getPrice());
        intent.putExtra("shopId", detailData.getInfo().getGood().getShop_id());
        intent.putExtra("left", detailData.getInfo().getGood().getLeft() + "");
        intent.putExtra("video_agent_id", mid);
        intent.putExtra("mid", mid);
        startActivity(intent);
    }

    //点赞
    private void praiseAnchor() {
        try {
            // The header counts do not change from this request; they update when the next poll
            // returns.
            JSONObject obj = new JSONObject();
            obj.put("live_mid", mid);
            obj.put("appoint_time", appoint_time);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/praise", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String response) {
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取分享数据
    private void getShareData() {
        try {
            // live_id is the poster_id set by initInfo; scene_type is fixed at "2". The progress
            // dialog closes in both onResponse and finish.
            showProgress_Net();
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("live_mid", mid);
            obj.put("live_id", poster_id);
            obj.put("scene_type", "2");
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/poster/index", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    closeProgress_Net();
                    try {
                        BaseBean<LivePosterBean> bean = BstRequestClient.getInstance().getGson()
                                .fromJson(response, new TypeToken<BaseBean<LivePosterBean>>() {
                                }.getType());
                        if (bean.getCode() == 0) {
                            // Caching these lets later share taps skip the request; a success with
                            // an empty url stores the fields but opens nothing.
                            share_url = bean.getInfo().getUrl();
                            LiveShareData shareData = bean.getInfo().getShare_data();
                            share_link = shareData.getShare_link();
                            share_desc = shareData.getShare_desc();
                            share_icon = shareData.getShare_icon();
                            share_title = shareData.getShare_title();
                            user_name = shareData.getUser_name();
                            share_wx_url = shareData.getShare_wx_url();
                            if (!TextUtils.isEmpty(share_url)) {
                                shareView.showPoster(true);
                                shareView.showApplets(share_wx_url, share_url, share_link, share_icon, share_title, share_desc, user_name, shareView.SHARE_IMAGE_NOURL);
                            }
                        } else {
                            ToastUtil.showShortToast(bean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCommonDialog() {
        // Declared final so the confirm callback can dismiss it; the entered text becomes the
        // report reason.
        final CommonDialog commonDialog = new CommonDialog(LiveAudiencePlayBackActivity.this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String content) {
                report(content);
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    private void report(String content) {
        try {
            // Reports the room data id stored in infoId; only code 0 shows the success toast,
            // other codes are silent.
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("reason", content);
            obj.put("type", "9"); //视频举报类型
            obj.put("info_id", infoId); //被举报信息对应ID
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        if (bean.getCode() == 0) {
                            toast("举报成功!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    @Override
    public void onTextSend(String msg, boolean tanmuOpen) {
        // Only the first send on this screen posts a comment request; isComment becomes true on
        // any response, whatever its code, so a request that never gets a response leaves the next
        // send free to try again.
        if (!isComment) {
            comment();
        }
    }

    //评论
    private void comment() {
        try {
            // The request body carries only live_mid and token.
            JSONObject obj = new JSONObject();
            obj.put("live_mid", mid);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/comment", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    isComment = true;
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initCarryGoodsData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("token", HUtils.getToken());
            obj.put("mid", mid);
            // A non-empty list fills the sheet and sets the badge to its size; a null or empty
            // list shows the empty view and a badge of 0; a non-zero code shows the server
            // message.
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Commission/mine", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        LiveMyCarryGoods bean = BstRequestClient.getInstance().getGson().fromJson(response, LiveMyCarryGoods.class);
                        if (bean.getCode() == 0) {
                            if (bean.getInfo().getList() != null && bean.getInfo().getList().size() > 0) {
                                goodsSelectView.setData(bean.getInfo().getList());
                                tvCarryGoodsNum.setText(String.valueOf(bean.getInfo().getList().size()));
                            } else {
                                goodsSelectView.setEmptyView();
                                tvCarryGoodsNum.setText(String.valueOf(0));
                            }
                        } else {
                            ToastUtil.showShortToast(bean.getMessage());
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

    //加入购物车
    private void addShopCrat(String goods_id) {
        showProgress_Net();
        try {
            JSONObject obj = new JSONObject();
            obj.put("goods_id", goods_id);
            // Always adds quantity 1 with spec id "0"; the server message is toasted whatever the
            // code, and the progress dialog closes in both onResponse and finish.
            obj.put("number", "1");
            obj.put("goods_spec_id", "0");
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/cart/insert", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    closeProgress_Net();
                    try {
                        RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(response, RequestBean.class);
                        ToastUtil.showShortToast(bean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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

    //关注
    private void toFollow() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("live_mid", mid);
            obj.put("token", HUtils.getToken());
            // Used by both the header follow button and the anchor dialog; the returned
            // follow_status is written to the header without checking the code, the dialog is
            // dismissed and the message toasted.
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/follow", obj.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {

                }

                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean<AudienceFollowBean> bean = BstRequestClient.getInstance().getGson()
                                .fromJson(response, new TypeToken<BaseBean<AudienceFollowBean>>() {
                                }.getType());
                        llLiveHead.setFollow(String.valueOf(bean.getInfo().getFollow_status()));
                        if (anchorDialog != null) {
                            anchorDialog.dismiss();
                        }
                        ToastUtil.showShortToast(bean.getMessage());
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

    //直播间详情
    private void initLiveInfo() {
        showProgress_Net();
        try {
            JSONObject obj = new JSONObject();
            obj.put("live_mid", mid);
            // appoint_time is sent only when present, and the same test picks the endpoint: empty
            // gives roomDetail, otherwise playback.
            if (!TextUtils.isEmpty(appoint_time)) {
                obj.put("appoint_time", appoint_time);
            }
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this,
                    TextUtils.isEmpty(appoint_time) ? "TXLive/room/roomDetail" : "TXLive/room/playback",
                    obj.toString(), "", new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            closeProgress_Net();
                            try {
                                BaseBean<LiveAudienceInfo> bean = BstRequestClient.getInstance().getGson()
                                        .fromJson(response, new TypeToken<BaseBean<LiveAudienceInfo>>() {
                                        }.getType());
                                if (bean.getCode() == 0) {
                                    initInfo(bean.getInfo());
                                    // playIndex is still 0 here because the early startPlay found
                                    // no list, so this starts the first URL and moves playIndex to
                                    // 1 on success; later URLs start from PLAY_EVT_PLAY_END.
                                    if (bean.getInfo().getLive_video_url() != null && bean.getInfo().getLive_video_url().size() > 0) {
                                        playUrlList = bean.getInfo().getLive_video_url();
                                        mPlayUrl = playUrlList.get(playIndex);
                                        int result = mTXVodPlayer.startPlay(mPlayUrl);
                                        if (result == 0) {
                                            mPlaying = true;
                                            playIndex++;
                                        }
                                    }
                                } else {
                                    ToastUtil.showShortToast(bean.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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

    private void initInfo(LiveAudienceInfo info) {
        // infoId feeds report and poster_id feeds getShareData's live_id.
        infoId = info.getData().getId();
        poster_id = info.getPoster_id();
        // This overwrites the appoint_time from the intent with the session's own value, and the
        // poller, praise and exit requests use it from here on.
        appoint_time = info.getData().getAppoint_time();
        llLiveHead.setFollow(String.valueOf(info.getIs_follow()));
        llLiveHead.setUseLevel(info.getUser_level());
        // The header treats the viewer as the room owner when the room's mid equals the current
        // user's mid.
        llLiveHead.isSelf(info.getData().getMid().equals(HUtils.getUserMid()));
        // Missing room_data shows 0 for both counts; the header text reads views first, then
        // likes.
        llLiveHead.setWatchNum(String.format(Locale.CHINA, "观看：%s 点赞：%s", info.getRoom_data() == null ? "0" : info.getRoom_data().getViewers(),
                info.getRoom_data() != null ? info.getRoom_data().getPraises() : "0"));
        llLiveHead.setData(info.getUsers());
        llLiveHead.setTitle(info.getData().getAvatar(), info.getData().getUsername());
        ImageUtil.loadImageMemory(this, info.getData().getCover(), ivAudienceBg);
        // With no account the contact button is hidden and the stored account and QR code stay
        // unset.
        if (TextUtils.isEmpty(info.getData().getWechat_account())) {
            llContact.setVisibility(View.GONE);
        } else {
            llContact.setVisibility(View.VISIBLE);
            wechat_account = info.getData().getWechat_account();
            wechat_qrcode = info.getData().getWechat_qrcode();
        }
    }

    @Override
    public void onBan(LiveAvatarBean liveAvatarBean) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        schedule.shutdownNow();
        // stopPlay runs before the player reference is dropped, since it checks the reference; the
        // video view is then released.
        stopPlay(true);
        mTXVodPlayer = null;
        vvAudience.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_audience_playback;
    }

    @Override
    public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
        // Progress events carry whole seconds for position and duration, which feed the seek bar
        // and the time label.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // While the user drags the seek bar, progress events are ignored entirely.
            if (mStartSeek) return;
            int progress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
            int duration = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
            int playable = bundle.getInt(TXLiveConstants.EVT_PLAYABLE_DURATION_MS);

            long curTS = System.currentTimeMillis();
            // Throttles progress updates to about two per second: an event at 1000 ms is accepted
            // and stamped, one at 1300 ms is dropped, one at 1600 ms is accepted. A seek release
            // at 5000 ms likewise suppresses events until 5500 ms.
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return;
            }
            mTrackingTouchTS = curTS;

            if (null != mSbProgress) {
                mSbProgress.setSecondaryProgress(playable);
            }
            if (null != mSbProgress) {
                mSbProgress.setProgress(progress);
            }
            if (mTvProgress != null) {
                mTvProgress.setText(String.format(Locale.CHINA, "%02d:%02d:%02d/%02d:%02d:%02d", progress / 3600, progress % 3600 / 60,
                        progress % 3600 % 60, duration / 3600, duration % 3600 / 60, duration % 3600 % 60));
            }
            if (null != mSbProgress) {
                mSbProgress.setMax(duration);
            }
        } else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
            // A network drop stops playback and blanks the view; mPlaying becomes false, so the
            // next play tap restarts the list from the first URL.
            ToastUtil.showShortToast("网络异常，请检查网络");
            stopPlay(true);
        } else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
            // With three URLs: the first plays and playIndex is 1; each end event starts the next
            // and raises playIndex, to 2 and then 3; the third end finds 3 not below 3 and goes to
            // the else branch.
            if (playUrlList != null && playUrlList.size() > 0 && playIndex < playUrlList.size()) {
                mPlayUrl = playUrlList.get(playIndex);
                int result = mTXVodPlayer.startPlay(mPlayUrl);
                if (result == 0) {
                    mPlaying = true;
                    playIndex++;
                }
            } else {
                // After the last URL the last frame stays, the label and bar reset, the icon shows
                // start and the cover reappears; mPlaying is false, so a play tap restarts from
                // the first URL.
                stopPlay(false);
                mVideoPause = false;
                if (mTvProgress != null) {
                    mTvProgress.setText(String.format(Locale.CHINA, "%s", "00:00:00/00:00:00"));
                }
                if (null != mSbProgress) {
                    mSbProgress.setProgress(0);
                }
                if (mIvPlay != null) {
                    mIvPlay.setImageResource(R.drawable.icon_play_start);
                }
                ivAudienceBg.setVisibility(View.VISIBLE);
            }
        } else if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            // Hides the cover that startPlay showed, once real video is on screen.
            ivAudienceBg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
        // Runs on each network status report, so a landscape stream (width greater than height) is
        // rendered rotated by 270 and anything else in portrait.
        if (bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH) > bundle.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT)) {
            mTXVodPlayer.setRenderRotation(270);
        } else {
            mTXVodPlayer.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT);
        }
    }

}
