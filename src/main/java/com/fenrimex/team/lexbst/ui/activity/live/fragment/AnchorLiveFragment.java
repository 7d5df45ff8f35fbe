package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.colony.widget.LiveAnchorView;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.live.activity.IntimateInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveForbiddenListActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LotteryRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.RedEnvelopeRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.live.bean.BanStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ForbiddenEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.InsertRedEnvelopeBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAvatarBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveBanBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveBeanLeftInfo;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveChatListBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveFollowData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGoodsExplainBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LivePosterBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveShareData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LuckDrawBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PrizeUserBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedPacketInfoBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.SocketMessage;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseChatLevelBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UserMessageBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.AnchorExplainView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.DownLoadManager;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InvestmentLiveBeanDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InvestmentLiveBeanRuleDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveAnimatorController;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveChatLinearLayoutManager;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveEstoppelDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveGoodsExplainView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveHeadLayout;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveMessageRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveShareView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LuckDrawSetView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.MagicTextView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.NumAniController;
import com.fenrimex.team.lexbst.ui.activity.live.widget.OpenBlessingBagView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.OpenRedEnvelopeView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RedEnvelopeReceiveAnchorView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RedEnvelopeSetView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.ChatSocketClient;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.JsonObjectFactory;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.adapter.LiveChatAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.bean.ChatEntity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.like.RedEnvelopeRuleDialog;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoChoiceActivity;
import com.fenrimex.team.lexbst.ui.base.BaseFragment;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.ImagePicker;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.lexbst.utils.imagepicker.ui.ImageGridActivity;
import com.fenrimex.team.lexbst.utils.imgloder.GlideImageLoader;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.PosterShare;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePusher;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 主播直播
 */
public class AnchorLiveFragment extends BaseFragment implements LiveHeadLayout.onLiveHeadListener, View.OnClickListener {


    /**
     * Camera push engine owned by the host activity; init copies it from LiveAnchorView before
     * initPush starts it, and onResume, onPause, the camera switch and stopPublish all act on this
     * same instance.
     */
    private TXLivePusher pusher;

    /**
     * Top bar holding the anchor title and the viewer avatar list; the follow poll writes the view
     * and like counts into it, and enter and exit messages add or remove avatars.
     */
    private LiveHeadLayout llLiveHead;

    /**
     * This and the room id, schedule time, notice and pull URL below are filled from the fragment
     * arguments in getArgumentsData and stay fixed for the whole broadcast.
     */
    private String mPushUrl;

    private String mRoomId;

    /**
     * Chat list adapter; getChatList replaces its data with the history and notifyItem appends
     * live messages and trims the oldest.
     */
    private LiveChatAdapter adapter;


    /**
     * Schedule time of this broadcast, sent with the follow-count and chat-history requests and
     * inside each room-entry message.
     */
    private String mAppoint_time;
    private TextView tvChatHead;
    /**
     * Shared chat socket client; each room message this fragment sends, from entering to
     * announcing goods, bans and packets, goes through it keyed by mRoomId.
     */
    private ChatSocketClient instance;
    private LiveGoodsExplainView goodsSelectView;
    private RedEnvelopeSetView redEnvelopeSetView;
    private LuckDrawSetView drawSetView;

    private OpenRedEnvelopeView orev;
    /**
     * Request code for the lottery prize image picker, checked in onActivityResult before the
     * picked image is read.
     */
    private int REQUEST_GOODS_SELECT = 1010;
    /**
     * Banner row driven by liveAnimatorController for entries, purchases and big gifts; the four
     * views after it are its text and its fan-level badge, styled by setLevelStatus.
     */
    private View llContent;
    private TextView tvContent;
    private LinearLayout llLevel;
    private ImageView ivLevel;
    private TextView tvLevel;
    /**
     * Container of the small gift strips, kept near three rows; handleSmallGif adds and replaces
     * children and the gift timer slides out expired ones.
     */
    private LinearLayout ll_gift_group;
    private InvestmentLiveBeanDialog liveBeanDialog;
    private FragmentActivity activity;
    /**
     * Two-thread pool running the follow-count poll and the gift-strip expiry scan; the three
     * end-of-live dialogs and onDestroy shut it down.
     */
    private ScheduledThreadPoolExecutor schedule;
    /**
     * Slide-in animation shared by each new small gift strip; handleSmallGif sets a new listener
     * on it every time it starts it.
     */
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;
    /**
     * Share data cached by getShareData; once share_url is non-empty the share button reuses these
     * values without another request.
     */
    private String share_url;
    private String share_title;
    private String share_icon;
    private String share_link;
    private String share_desc;
    private String user_name;
    private String share_wx_url;
    /**
     * Lottery bag and red-envelope panels below are mutually exclusive; getRedPacketInfo shows at
     * most one of them depending on the server flag.
     */
    private OpenBlessingBagView obbv;
    private AnchorExplainView aev;
    private String mNotice;
    private LiveShareView shareView;
    private PosterShare posterShare;
    private RedEnvelopeReceiveAnchorView receivedView;
    private RedEnvelopeRuleDialog ruleDialog;
    /**
     * Chat list; smoothMoveToPosition keeps it on the newest message after each load or append.
     */
    private LiveMessageRecycleView rvMessage;
    /**
     * Pending scroll target: set when the target row lies below the rows laid out, and consumed by
     * the idle scroll callback in initView, which retries the move.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    private String mPullUrl;
    private LiveAnchorView mLiveAnchorView;
    private GifImageView ivGif;
    /**
     * Pops the count text of a gift strip when it slides in or when the same gift is repeated.
     */
    private NumAniController numAniController;
    /**
     * Form parameters for the image upload, built once in initYouPaiYun; upLoadImage overwrites
     * the content-md5 entry for each file before sending.
     */
    final Map<String, Object> paramsMap = new HashMap<>();
    /**
     * Viewer avatars passed in the arguments; may be null, which initView checks before filling
     * the head bar.
     */
    private List<LiveAvatarBean> users;
    private LiveEstoppelDialog estoppelDialog;
    /**
     * Whether the prize list was already opened for the current lottery; getRedPacketInfo clears
     * it when a lottery is shown and handlerRedPacket sets it on the first draw message.
     */
    private boolean isShowBag = false;
    private LiveAnimatorController liveAnimatorController;

    /**
     * Share result callback handed to the share view; success, failure and cancel are all ignored.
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
     * Packs the start data into the arguments that getArgumentsData reads back under the same
     * keys. The users list is cast to Serializable, so the list getUsers returns must implement it
     * or this call throws ClassCastException; a null list passes the cast and is stored as null.
     */
    public static AnchorLiveFragment getInstance(LiveStartBean mLiveInfo) {
        AnchorLiveFragment mFragment = new AnchorLiveFragment();
        Bundle bd = new Bundle();
        bd.putString("mRoomId", mLiveInfo.getId());
        bd.putString("mPushUrl", mLiveInfo.getUrl());
        bd.putString("mAppoint_time", mLiveInfo.getAppoint_time());
        bd.putString("mNotice", mLiveInfo.getRoom_notice());
        bd.putString("mPullUrl", mLiveInfo.getPull_stream_url());
        bd.putSerializable("users", (Serializable) mLiveInfo.getUsers());
        mFragment.setArguments(bd);
        return mFragment;
    }

    /**
     * Keeps the host both as the activity and as the LiveAnchorView that supplies the pusher; the
     * casts throw ClassCastException if the host is not a FragmentActivity implementing
     * LiveAnchorView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (FragmentActivity) context;
        mLiveAnchorView = (LiveAnchorView) context;
    }

    /**
     * Older attach callback with the same casts, so the two fields are set whichever overload the
     * platform calls.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        mLiveAnchorView = (LiveAnchorView) activity;
    }

    @Override
    public void init(View view) {

        // Registration comes first so onMoonEvent is subscribed before initChat enters the room.
        // The pusher must be taken before initPush, the arguments read before initView and
        // initChat use the users, notice and room id, and initView must run before initAnimal and
        // the fetches because they use the views it finds; initCarryGoods creates goodsSelectView
        // before initCarryGoodsData can fill it.
        EventBus.getDefault().register(this);
        pusher = mLiveAnchorView.getPusher();
        getArgumentsData();
        initView(view);

        initCarryGoods();
        initCarryGoodsData();
        initPush();
        initChat();
        initYouPaiYun();
        initShareView();
        initEstoppelDialog();
        initTimer();
        initAnimal();
        // 获取红包信息
        getRedPacketInfo(false);
        // 获取聊天信息
        getChatList();

    }

    /**
     * 获取传过来的参数
     */
    private void getArgumentsData() {
        // Assumes the arguments bundle set by getInstance; without it getArguments returns null
        // and the first read throws, while a missing key just reads as null.
        Bundle extras = this.getArguments();
        mRoomId = extras.getString("mRoomId");
        mPushUrl = extras.getString("mPushUrl");
        mAppoint_time = extras.getString("mAppoint_time");
        mNotice = extras.getString("mNotice");
        mPullUrl = extras.getString("mPullUrl");
        users = (List<LiveAvatarBean>) extras.getSerializable("users");

    }

    /**
     * 初始化友拍云
     */
    private void initYouPaiYun() {
        // Builds the fixed part of the upload form: the bucket constant, a save-key path template,
        // a return URL and one processing task; only content-md5 changes per upload.
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        // The apps entry is a one-item array describing an extra task to run on the uploaded
        // image; all its values are plain strings sent as written, so the put calls do not throw
        // and the catch only logs.
        JSONArray objs = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", "thumb");
            obj.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            obj.put("save_as", "/path/to/wm_102.jpg");
            obj.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        objs.put(obj);
        paramsMap.put("apps", objs);

    }

    /**
     * 初始化动画
     */
    private void initAnimal() {
        // The controller calls onSetText to fill the banner for each queued UserMessageBean,
        // onFinish when that message has been shown, and onComplete, which clears any animation
        // left on the GIF view.
        liveAnimatorController = new LiveAnimatorController(llContent, new LiveAnimatorController.OnSetTextListener() {
            @Override
            public void onSetText(final UserMessageBean bean) {
                //gif不为空的一定是礼物
                if (!TextUtils.isEmpty(bean.getGif())) {
                    // GIFs are cached on disk at the path DownLoadManager derives from the URL, so
                    // a gift seen before plays from the file without downloading again.
                    ivGif.setVisibility(View.VISIBLE);
                    String path = DownLoadManager.getSavaPath(bean.getGif());
                    File file = new File(path);
                    // When the file is missing, the download runs first and the drawable is built
                    // in its finish callback, so the banner text set below can appear before the
                    // animation starts.
                    if (!file.exists()) {
                        //不存在则先下载
                        new DownLoadManager(bean.getGif(), new DownLoadManager.OnFinishListener() {
                            @Override
                            public void onFinish(String path) {
                                //下载后显示
                                try {
                                    GifDrawable gifDrawable = new GifDrawable(path);
                                    // One loop, so the gift plays once per banner; the completion
                                    // listener then clears the view's animation.
                                    gifDrawable.setLoopCount(1);
                                    ivGif.setImageDrawable(gifDrawable);
                                    //添加动画监听
                                    gifDrawable.addAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationCompleted(int loopNumber) {
                                            if (!TextUtils.isEmpty(bean.getGif())) {
                                                ivGif.clearAnimation();
                                            }
                                        }
                                    });
                                } catch (IOException e) {
                                    // A file that cannot be decoded as a GIF throws IOException
                                    // and is only logged; the banner text and style are still set
                                    // below.
                                    e.printStackTrace();
                                }
                            }
                        }).execute(bean.getGif());
                    } else {
                        //直接显示
                        try {
                            // Same display steps as the download path, built straight from the
                            // cached file.
                            GifDrawable gifDrawable = new GifDrawable(file);
                            gifDrawable.setLoopCount(1);
                            ivGif.setImageDrawable(gifDrawable);
                            //添加动画监听
                            gifDrawable.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted(int loopNumber) {
                                    if (!TextUtils.isEmpty(bean.getGif())) {
                                        ivGif.clearAnimation();
                                    }
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Text and level style are set for every message, gift or not, right after the GIF
                // branch starts its work.
                tvContent.setText(bean.getContent());
                setLevelStatus(bean);
            }

            @Override
            public void onFinish(UserMessageBean bean) {

                // INVISIBLE rather than GONE keeps the banner's space, so the views around it do
                // not shift between messages.
                llContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                ivGif.clearAnimation();
            }
        });
        numAniController = new NumAniController();
        // The casts require R.anim.gift_in and gift_out to have a translate animation as root; a
        // set or other root type would throw ClassCastException here.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.gift_out);
    }

    /**
     * Maps the sender's fan rank to badge background, icon, label and text colour. Ranks "2" to
     * "6" each pick their own style; any other value, including null or empty, falls back to the
     * level-one style, so "4" gives the level 04 drawables and colour while "7" or "" gives level
     * 01.
     */
    private void setLevelStatus(UserMessageBean bean) {
        if (!TextUtils.isEmpty(bean.getRankLevel())) {
            switch (bean.getRankLevel()) {
                case "2":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_02);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_02);
                    tvLevel.setText("铁杆粉1");
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_intimate_level_02));
                    break;
                case "3":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_03);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_03);
                    tvLevel.setText("铁杆粉2");
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_intimate_level_03));
                    break;
                case "4":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_04);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_04);
                    tvLevel.setText("真爱粉1");
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_intimate_level_04));
                    break;
                case "5":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_05);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_05);
                    tvLevel.setText("真爱粉2");
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_intimate_level_05));
                    break;
                case "6":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_06);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_06);
                    tvLevel.setText("元老粉");
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_intimate_level_06));
                    break;
                default:
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_01);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_01);
                    tvLevel.setText("理智粉");
                    tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_intimate_level_01));
                    break;
            }
        } else {
            llLevel.setBackgroundResource(R.drawable.bg_intimate_level_01);
            ivLevel.setImageResource(R.drawable.icon_intimate_level_01);
            tvLevel.setText("理智粉");
            tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_intimate_level_01));
        }
    }


    private void initTimer() {
        // Both tasks start immediately and repeat at a fixed rate. A task that lets an exception
        // escape run stops its later runs, so getFollowData catches everything itself and the gift
        // scan does its work on the UI thread.
        schedule = new ScheduledThreadPoolExecutor(2);
        schedule.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        // 获取关注
                        getFollowData();

                    }
                }, 0, 5000, TimeUnit.MILLISECONDS);
        // Gift expiry scan: a strip whose sender-name tag time is 3000 ms or more old is slid out.
        // A strip tagged at 1000 ms survives a scan at 3500 ms (2500 ms old) and goes at 4200 ms
        // (3200 ms old), so a strip lasts three to six seconds after its last update. The tag must
        // be a Long, which getNewGiftView and the repeat branch of handleSmallGif both store.
        schedule.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        int childCount = ll_gift_group.getChildCount();
                        long receiveTime, currentTimeMillis;
                        currentTimeMillis = System.currentTimeMillis();
                        for (int i = 0; i < childCount; i++) {
                            View giftView = ll_gift_group.getChildAt(i);
                            TextView senderNameTv = giftView.findViewById(R.id.tv_sender_name);
                            receiveTime = (Long) senderNameTv.getTag();
                            if (currentTimeMillis - receiveTime >= 3000) {
                                // Removal only starts an animation and the child stays until it
                                // ends, so the indexes in this loop stay valid while it runs.
                                removeGiftView(i);
                            }
                        }
                        }
                        });
                    }
                }, 0, 3000, TimeUnit.MILLISECONDS);


    }

    private void removeGiftView(final int index) {
        // The view is captured here by index, so children shifting later cannot make the end
        // callback remove a different strip.
        final View removeGiftView = ll_gift_group.getChildAt(index);
        // Each removal has its own out animation and listener, so gifts that leave together are
        // all removed, each by view when its animation ends.
        final Animation removeAnim = AnimationUtils.loadAnimation(activity, R.anim.gift_out);
        removeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_gift_group.removeView(removeGiftView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation start is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeGiftView.startAnimation(removeAnim);
            }
        });


    }

    private void getFollowData() {

        // Runs on the timer thread every five seconds; every exception is caught so one bad reply
        // does not end the poll.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("live_mid", HUtils.getUserMid());
            jsonObject.put("appoint_time", mAppoint_time);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/follow/data", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean<LiveFollowData> baseBean = BstRequestClient.getInstance().getGson().fromJson(result
                                , new TypeToken<BaseBean<LiveFollowData>>() {
                                }.getType());
                        // Only code 0 updates the counts; other codes and failures leave the last
                        // shown text. For views 120 and praise 45 the bar reads "观看：120 点赞：45",
                        // the values inserted with %s as the server sent them.
                        if (baseBean.getCode() == 0) {

                            llLiveHead.setWatchNum(String.format(Locale.CHINA, "观看：%s 点赞：%s", baseBean.getInfo().getViews(), baseBean.getInfo().getPraise()));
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

    private void initShareView() {
        // Builds the share sheet, poster view, red-envelope detail view and bean dialog once; the
        // poster button passes share_url, so getShareData must have filled it before the poster
        // can be saved.
        shareView = new LiveShareView(getContext(), shareBack);
        shareView.setPosterClickListner(new LiveShareView.PosterClick() {
            @Override
            public void posterClickListner() {
                posterShare.show_savaBt(share_url);
            }
        });
        posterShare = new PosterShare(getContext());
        receivedView = new RedEnvelopeReceiveAnchorView(getContext());
        liveBeanDialog = new InvestmentLiveBeanDialog(getContext());
        // Bean dialog actions: rules open a separate rule dialog, confirm adds points through
        // addLiveBean, and share fetches share data with type "grab", whose reply also calls
        // shareGetBean.
        liveBeanDialog.setOnInvestmentLiveListener(new InvestmentLiveBeanDialog.OnInvestmentLiveListener() {
            @Override
            public void onRule() {
                new InvestmentLiveBeanRuleDialog(getContext()).show();
            }


            @Override
            public void confirm(String id, int num) {
                addLiveBean(id, num);
            }

            @Override
            public void share() {
                getShareData("grab");
            }
        });
    }

    private void initEstoppelDialog() {
        // One dialog is reused for every ban lookup; its ban action sends the anchor's id and the
        // chosen user's id to banUser.
        if (estoppelDialog == null) {
            estoppelDialog = new LiveEstoppelDialog(getContext());
        }
        estoppelDialog.setOnClickListener(new LiveEstoppelDialog.OnBanListener() {
            @Override
            public void onBan(String id) {
                banUser(HUtils.getUserMid(), id);
            }
        });
    }

    /**
     * 初始化聊天信息
     */
    private void initChat() {
        // Enters the room with type "4", then sends type "17" carrying the pull URL; onMoonEvent
        // sends the same pair again when the socket reports "0".
        instance = ChatSocketClient.getInstance();
        instance.enterRoom(mRoomId, JsonObjectFactory.getEnterJsonObject("4", "进入了直播间", mAppoint_time, "", mRoomId, "1"));
        instance.sendRoom(mRoomId, JsonObjectFactory.getPullJsonObject("17", "断点续传", mPullUrl, mRoomId));

    }

    /**
     * 初始化推流
     */
    private void initPush() {
        // Starts pushing to the argument URL, then listens for push events; either of the two
        // error codes checked below opens the end-of-live dialog, and all other events and network
        // stats are ignored.
        pusher.startPusher(mPushUrl);
        pusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int event, Bundle bundle) {
                // 推流出错时提示并结束直播
                if (event == -1307 || event == -1313) {
                    reconnectLive();
                }
            }


            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
    }

    private void reconnectLive() {
        // Shows a dialog that has only a confirm button and ignores outside taps; confirming ends
        // the broadcast as the quit dialog does: dismiss, close the room, stop the timers, show
        // the finish dialog.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessage("直播出现异常");
        confirmDialog.setCancelVisibility(View.GONE);
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
                closeLive();
                schedule.shutdownNow();
                showPublishFinishDetailsDialog();
            }
        });
        confirmDialog.show();
    }


    private void initView(View view) {
        //顶部用户头像list
        llLiveHead = (LiveHeadLayout) view.findViewById(R.id.lhl);
        llLiveHead.setOnLiveHeadListener(this);
        llLiveHead.isAnchor(true, HUtils.getUserMid());

        llLiveHead.setTitle(HUtils.getUsetHead(), HUtils.getUserName());
        if (users != null) {
            llLiveHead.setData(users);
        }
        // 下头功能按钮
        view.findViewById(R.id.tv_switch).setOnClickListener(this);
        view.findViewById(R.id.ll_add_shop).setOnClickListener(this);
        view.findViewById(R.id.tv_share).setOnClickListener(this);


        //聊天内容
        rvMessage = (LiveMessageRecycleView) view.findViewById(R.id.rv_message);
        // When a pending scroll set by smoothMoveToPosition comes to rest, the second call can
        // align the target row now that it has been laid out.
        rvMessage.setOnScrollStateChange(new LiveMessageRecycleView.OnScrollStateChange() {
            @Override
            public void onState(int newState) {

                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false;
                    smoothMoveToPosition(rvMessage, mToPosition);

                }
            }
        });
        LiveChatLinearLayoutManager layoutManager = new LiveChatLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        layoutManager.setScrollEnabled(false);
        // Stacking from the end keeps the latest rows at the bottom while the list is shorter than
        // the screen.
        layoutManager.setStackFromEnd(true);
        rvMessage.setLayoutManager(layoutManager);

        adapter = new LiveChatAdapter();
        // getHeadView assigns tvChatHead, so the header must be built and added before the notice
        // text is written into it.
        adapter.addHeaderView(getHeadView());
        tvChatHead.setText(mNotice);
        adapter.bindToRecyclerView(rvMessage);

        // Tapping a chat row looks up that sender's ban status, and the reply opens the ban
        // dialog.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatEntity data = (ChatEntity) adapter.getItem(position);
                if (data != null) {
                    getBanStatus(HUtils.getUserMid(), data.getMid());
                }
            }
        });
        // Only the fan-level badge has a child click, which opens the fan level info screen.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_level:
                        IntimateInfoActivity.getInstance(mContext);
                        break;
                }
            }
        });

        // Banner views used by initAnimal and setLevelStatus; they are found here, before init
        // calls initAnimal.
        llContent = view.findViewById(R.id.ll_content);
        tvContent = view.findViewById(R.id.tv_content);
        llLevel = view.findViewById(R.id.ll_level);
        ivLevel = view.findViewById(R.id.iv_level);
        tvLevel = view.findViewById(R.id.tv_level);

        ll_gift_group = (LinearLayout) view.findViewById(R.id.ll_gift_group);
        ivGif = (GifImageView) view.findViewById(R.id.iv_gif);
        view.findViewById(R.id.ll_red_envelope).setOnClickListener(this);
        view.findViewById(R.id.ll_luck_draw).setOnClickListener(this);
        view.findViewById(R.id.ll_forbidden_speech).setOnClickListener(this);
        // Red envelope panel: closing hides it, tapping fetches who received the packet, and when
        // its countdown finishes it shows the ended label.
        orev = (OpenRedEnvelopeView) view.findViewById(R.id.orev);
        orev.setOnOpenRedEnvelopeListener(new OpenRedEnvelopeView.OnOpenRedEnvelopeListener() {
            @Override
            public void onClose() {
                orev.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(RedPacketInfoBean mInfo) {
                if (mInfo != null) {
                    toGetRedInfo(mInfo.getData());
                }
            }

            @Override
            public void onFinish(RedPacketInfoBean mInfo) {

                orev.setReceiveStatus("已结束");
            }
        });

        // Lottery bag panel: tapping fetches the anchor's point balance for that prize, and when
        // its countdown finishes it shows the drawing label.
        obbv = (OpenBlessingBagView) view.findViewById(R.id.obbv);
        obbv.setOnOpenRedEnvelopeListener(new OpenBlessingBagView.OnOpenRedEnvelopeListener() {
            @Override
            public void onClose() {
                obbv.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(RedPacketInfoBean mInfo) {
                getLeftPoint(mInfo);
            }

            @Override
            public void onFinish() {
                obbv.setReceiveStatus("开奖中");
            }
        });
        // Explained-goods card; type "1" opens the panic-buy detail, any other type the points
        // mall detail, the same split the goods sheet uses.
        aev = (AnchorExplainView) view.findViewById(R.id.aev);
        aev.setOnAnchorExplainListener(new AnchorExplainView.OnAnchorExplainListener() {
            @Override
            public void onClose() {
                aev.setVisibility(View.INVISIBLE);
            }

            @Override
            public void OnInfo(String id, String type) {
                if ("1".equals(type)) {
                    PanicBuyDetailActivity.getInstance(mContext, id, "");
                } else {
                    IntegraMallDetailActivity_W.getInstance(mContext, id, "");
                }
            }
        });
    }

    /**
     * Moves the list so position comes into view, using the layout positions of the first and last
     * attached children. Above the first row it smooth-scrolls directly; inside the range it
     * scrolls by the row's top so the row lands at the top; below the last row it smooth-scrolls
     * and records the target for a retry on idle. With rows 10 to 20 attached, target 15 scrolls
     * by the top of child 5, and target 30 scrolls and retries.
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, int position) {
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int movePosition = position - firstItem;
            // The index is checked against the attached child count before getChildAt, since that
            // count can differ from the span of layout positions.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            recyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Inflates the notice header and, as a side effect, keeps its text view in tvChatHead for
     * initView.
     */
    private View getHeadView() {
        View headView = getLayoutInflater().inflate(R.layout.layout_head_chat, null, false);
        tvChatHead = headView.findViewById(R.id.tv_chat_head);
        return headView;

    }

    /**
     * 带货初始化
     */
    private void initCarryGoods() {
        // The goods sheet is built only once, while the rule dialog and both setup views are
        // recreated on each call; one rule dialog serves both setup views, which pick its text
        // with setRuleMessage or setExplainMessage before showing it.
        if (goodsSelectView == null) {
            goodsSelectView = new LiveGoodsExplainView(getContext());
            goodsSelectView.setOnAddShoppingCartListener(new LiveGoodsExplainView.onAddShoppingCartListener() {
                // Adding goods opens the video choice screen with mode 1 and the anchor's id;
                // viewing opens panic-buy or points-mall detail by type; explain and delete go to
                // the server through toExplain and deleteGoods.
                @Override
                public void addGoods() {

                    ReleaseVideoChoiceActivity.getInstance(getContext(), 1, HUtils.getUserMid());
                }

                @Override
                public void toShoppingInfo(String goodsId, String type) {
                    if ("1".equals(type)) {
                        PanicBuyDetailActivity.getInstance(mContext, goodsId, "");
                    } else {
                        IntegraMallDetailActivity_W.getInstance(mContext, goodsId, "");
                    }
                }

                @Override
                public void explain(String goodsId, int position, String price, String thumb, String is_active) {
                    toExplain(goodsId, position, price, thumb, is_active);
                }

                @Override
                public void delete(String goodsId, int position) {
                    deleteGoods(goodsId, position);
                }
            });
        }
        ruleDialog = new RedEnvelopeRuleDialog(getContext());
        redEnvelopeSetView = new RedEnvelopeSetView(getContext());
        // Red envelope setup: confirm sends amount, count, text and duration to createRedEnvelope,
        // and record opens the anchor's red envelope history.
        redEnvelopeSetView.setOnIRedEnvelopeSetViewListener(new RedEnvelopeSetView.IRedEnvelopeSetViewListener() {
            @Override
            public void onRule() {
                ruleDialog.setRuleMessage();
                ruleDialog.show();
            }

            @Override
            public void onRecord() {
                RedEnvelopeRecordActivity.getInstance(getContext(), HUtils.getUserMid());
            }

            @Override
            public void onConfirm(String amount, String number, String desc, String keepTime) {

                createRedEnvelope(amount, number, desc, keepTime);
            }
        });
        drawSetView = new LuckDrawSetView(getContext());
        // Lottery setup: confirm passes the uploaded prize image URL, minimum count, name, number
        // and duration to sendLuckDraw.
        drawSetView.setOnIRedEnvelopeSetViewListener(new LuckDrawSetView.IRedEnvelopeSetViewListener() {
            @Override
            public void onRule() {
                ruleDialog.setExplainMessage();
                ruleDialog.show();
            }

            @Override
            public void onRecord() {
                LotteryRecordActivity.getInstance(getContext(), HUtils.getUserMid());
            }

            @Override
            public void onConfirm(String mOriginalUrl, String min_count, String name, String number, String admission_time) {
                sendLuckDraw(mOriginalUrl, min_count, name, number, admission_time);
            }

            @Override
            public void upLoadGoodsImage() {
                // Sets the picker to a single uncropped image before opening the grid; the chosen
                // image returns through onActivityResult under REQUEST_GOODS_SELECT.
                ImagePicker.getInstance().setSelectLimit(1);
                ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
                ImagePicker.getInstance().setCrop(false);

                Intent intentPhoto = new Intent(getContext(), ImageGridActivity.class);
                startActivityForResult(intentPhoto, REQUEST_GOODS_SELECT);
            }


        });
    }


    /**
     * On code 0 removes the row at position locally, toasts, broadcasts type "16" so other clients
     * reload their goods, and shows the empty view once nothing is left. The list is not reloaded,
     * so position must still match the row the user deleted.
     */
    private void deleteGoods(final String goodsId, final int position) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", goodsId);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("live_mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Commission/delete", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {

                        BaseBean response = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (response.getCode() == 0) {

                            goodsSelectView.delGoods(position);
                            ToastUtil.showShortToast(response.getMessage());
                            instance.sendRoom(mRoomId, JsonObjectFactory.getJsonObject("16", "刷新商品", "", "", mRoomId));
                            if (goodsSelectView.isEmpty()) {
                                goodsSelectView.setEmptyView();
                            }

                        } else {
                            ToastUtil.showShortToast(response.getMessage());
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
     * Toggles explanation of a goods item; on code 0 it reloads the goods list, which refreshes
     * the explain card, and broadcasts type "15" with the returned status so viewers show or hide
     * the same card. The server message is toasted for every code.
     */
    private void toExplain(final String goodsId, int position, final String price, final String thumb, final String active) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("goods_id", goodsId);
            // Both failed and finish close the progress, and the outer catch closes it when the
            // request cannot be built, so each exit hides it.
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Commission/set", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {

                        BaseBean<LiveGoodsExplainBean> response = BstRequestClient.getInstance().getGson().fromJson
                                (result, new TypeToken<BaseBean<LiveGoodsExplainBean>>() {
                                }.getType());
                        if (response.getCode() == 0) {

                            initCarryGoodsData();

                            instance.sendRoom(mRoomId, JsonObjectFactory.getGoodsExplainJsonObject("15", "商品讲解",
                                    mRoomId, goodsId, price, thumb, active, response.getInfo().getStatus()));
                        }
                        ToastUtil.showShortToast(response.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Adds num points to the prize id; only success closes the bean dialog, and the server message
     * is toasted either way.
     */
    private void addLiveBean(String id, int num) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("prize_id", id);
            jsonObject.put("addPoints", num);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/test/addpoints", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean response = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                        if (response.getCode() == 0) {

                            liveBeanDialog.dismiss();

                        }
                        ToastUtil.showShortToast(response.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void getLeftPoint(final RedPacketInfoBean mInfo) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The prize id is read before the request, so the panel's info must already hold its
            // data.
            jsonObject.put("prize_id", mInfo.getData().getId());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/test/getPoints", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean<LiveBeanLeftInfo> response = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<LiveBeanLeftInfo>>() {
                        }.getType());
                        if (response.getCode() == 0) {

                            LiveBeanLeftInfo info = response.getInfo();
                            RedPacketInfoBean.DataBean data = mInfo.getData();
                            // End time and now are both in seconds. With end 1000 and now 940, the
                            // 60 s left opens the bean dialog with the remaining and used counts;
                            // at or after the end the winners list is fetched instead. A
                            // non-numeric end time throws into the catch and nothing is shown.
                            long finishTime = Long.parseLong(data.getEnd_time());
                            long currentTime = getTimestamp();
                            if (finishTime - currentTime > 0) {
                                int min_count = data.getMin_count();
                                liveBeanDialog.setLiveBean(data.getId(), data.getPrize_thumb(), data.getPrize_name(), min_count, info.getLeft(), info.getUsed());
                                liveBeanDialog.show();
                            } else {
                                getPrizeList(data.getId(), data.getPrize_thumb(), data.getPrize_name());
                            }

                        } else {
                            ToastUtil.showShortToast(response.getMessage());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the winners of a prize and shows them in the same bean dialog, with the prize image
     * and name passed in; that dialog serves both adding points and listing winners.
     */
    private void getPrizeList(String id, final String url, final String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("prize_id", id);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/test/prizedetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean<PrizeUserBean> response = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<PrizeUserBean>>() {
                        }.getType());
                        if (response.getCode() == 0) {

                            liveBeanDialog.setPrizeList(response.getInfo().getLists(), url, name);
                            liveBeanDialog.show();

                        } else {
                            ToastUtil.showShortToast(response.getMessage());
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
     * Shows who received a red envelope: the header comes from the packet passed in, the list from
     * the server, and setAnchor(true) marks the view as opened by the anchor.
     */
    private void toGetRedInfo(RedPacketInfoBean.DataBean dataBean) {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("packet_id", dataBean.getId());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/RedPacket/clickPacketDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean<RedEnvelopeReceiveBean> mInfo = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<RedEnvelopeReceiveBean>>() {
                        }.getType());
                        if (mInfo.getCode() == 0) {
                            receivedView.setHeadData(dataBean.getAvatar(), dataBean.getUsername());
                            receivedView.setData(mInfo.getInfo().getPacket_data(), mInfo.getInfo().getData());
                            receivedView.setAnchor(true);
                            receivedView.show();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLuckDraw(String thumb, String min_count, String name, String number, String keepTime) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("min_count", min_count);
            jsonObject.put("number", number);
            jsonObject.put("keep_time", keepTime);
            jsonObject.put("prize_name", name);
            jsonObject.put("prize_thumb", thumb);
            jsonObject.put("live_mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Prize/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    // The setup view is dismissed on any reply, even one that fails to parse. On
                    // code 0 getRedPacketInfo(true) shows the new bag and announces it as type
                    // "14".
                    drawSetView.dismiss();
                    try {
                        BaseBean<LuckDrawBean> mInfo = BstRequestClient.getInstance()
                                .getGson().fromJson(result, new TypeToken<BaseBean<LuckDrawBean>>() {
                                }.getType());
                        if (mInfo.getCode() == 0) {
                            getRedPacketInfo(true);
                        } else {
                            ToastUtil.showShortToast(mInfo.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }

    }

    /**
     * Creates an unpaid red envelope order; the packet is shown and announced only after payment
     * succeeds in showPayDialog.
     */
    private void createRedEnvelope(String amount, String number, String description, String keepTime) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("amount", amount);
            jsonObject.put("number", number);
            jsonObject.put("keep_time", keepTime);
            jsonObject.put("description", description);
            jsonObject.put("mobile", HUtils.getUserPhone());
            jsonObject.put("live_mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Packet/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean<InsertRedEnvelopeBean> mInfo = BstRequestClient.getInstance()
                                .getGson().fromJson(result, new TypeToken<BaseBean<InsertRedEnvelopeBean>>() {
                                }.getType());
                        if (mInfo.getCode() == 0) {

                            showPayDialog(mInfo.getInfo());
                        } else {
                            ToastUtil.showShortToast(mInfo.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void showPayDialog(InsertRedEnvelopeBean info) {

        // The amount is shown with two decimals, so "12.5" becomes "12.50". A non-numeric amount
        // throws NumberFormatException before the dialog is built, and the catch in
        // createRedEnvelope's reply handler logs it.
        SurePayView view = new SurePayView(getContext(), info.getOrder_id() + "", info.getTitle(),
                new DecimalFormat("0.00").format(Double.parseDouble(info.getAmount())) + "", false);
        view.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {

                // After a successful payment the new packet is fetched, shown and announced to the
                // room.
                getRedPacketInfo(true);
            }
        });
        view.show();
    }


    /**
     * Loads this broadcast's chat history. The list is reversed so the server's first item ends up
     * last, at the bottom, and the view then scrolls there; an empty or missing list leaves the
     * adapter unchanged. The list is made visible in finish whatever the outcome.
     */
    private void getChatList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("live_mid", HUtils.getUserMid());
            jsonObject.put("appoint_time", mAppoint_time);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Chat/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean<LiveChatListBean> bean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<LiveChatListBean>>() {
                        }.getType());

                        if (bean.getCode() == 0) {
                            List<ChatEntity> data = bean.getInfo().getData();
                            if (data != null && data.size() > 0) {
                                Collections.reverse(data);
                                adapter.setNewData(data);
                                smoothMoveToPosition(rvMessage, adapter.getItemCount() - 1);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    rvMessage.setVisibility(View.VISIBLE);
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The flag picks the panel: 0 hides both, 1 shows the lottery bag, 2 the red envelope, other
     * values change nothing. With send true the new item is announced as type "14" so other
     * clients refetch. Countdowns are passed in milliseconds from seconds: end 1700 and now 1640
     * give 60000.
     */
    private void getRedPacketInfo(final boolean send) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("live_mid", HUtils.getUserMid());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Packet/detail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {

                    try {
                        BaseBean<RedPacketInfoBean> bean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<RedPacketInfoBean>>() {
                        }.getType());

                        if (bean.getCode() == 0) {
                            RedPacketInfoBean mInfo = bean.getInfo();
                            int flag = mInfo.getFlag();

                            if (flag == 0) {
                                //无红包数据
                                obbv.setVisibility(View.GONE);
                                orev.setVisibility(View.GONE);
                            }
                            if (flag == 1) {
                                //抽奖
                                if (send) {
                                    instance.sendRoom(mRoomId, JsonObjectFactory.getJsonObject("14", "发抽奖", "", "", mRoomId));
                                }
                                orev.setVisibility(View.GONE);
                                obbv.setVisibility(View.VISIBLE);
                                obbv.setRedInfo(mInfo);
                                // A new lottery lets the next draw message open the prize list
                                // again.
                                isShowBag = false;
                                obbv.start((Long.parseLong(mInfo.getData().getEnd_time()) - getTimestamp()) * 1000);

                            }
                            if (flag == 2) {
                                //红包
                                if (send) {
                                    instance.sendRoom(mRoomId, JsonObjectFactory.getJsonObject("14", "发送包", "", "", mRoomId));
                                }
                                obbv.setVisibility(View.GONE);
                                orev.setVisibility(View.VISIBLE);
                                orev.setRedInfo(mInfo);
                                orev.start((Long.parseLong(mInfo.getData().getEnd_time()) - getTimestamp()) * 1000);
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //获取当前秒级时间戳
    private int getTimestamp() {
        // Current time in whole seconds: 1700000123456 ms becomes 1700000123; server end times are
        // compared against this value.
        return Integer.parseInt(String.valueOf(new Date().getTime() / 1000));
    }

    /**
     * Upload callback: closes the progress shown in upLoadImage and, on code 200, hands the stored
     * image URL to the lottery setup view; a failed upload, any other code or an unparsable reply
     * shows a toast instead.
     */
    private UpCompleteListener goodsCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();

            if (!isSuccess) {
                ToastUtil.showShortToast("上传图片失败, 请稍后再试");
                return;
            }

            try {
                Gson gson = new Gson();
                YouPaiYunBean youPaiYun = gson.fromJson(result, YouPaiYunBean.class);
                if (youPaiYun.getCode() == 200) {
                    drawSetView.setImageUrl(youPaiYun.getUrl());
                } else {
                    ToastUtil.showShortToast("上传图片失败,稍后再试!");
                }

            } catch (Exception e) {
                ToastUtil.showShortToast("上传图片失败,稍后再试!");
                e.printStackTrace();
            }


        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is read for the picker request, regardless of resultCode. The
        // first image is used as is when FileUtil reports a size under 500, otherwise a compressed
        // copy is made; the local path is previewed in the setup view before the upload starts.
        if (requestCode == REQUEST_GOODS_SELECT && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (images.size() > 0) {
                String path = null;
                if (FileUtil.getFileSize(images.get(0).path) < 500) {
                    path = images.get(0).path;
                } else {
                    File actualImageFile = CompressHelper.getDefault(getContext().getApplicationContext()).compressToFile(new File(images.get(0).path));
                    path = actualImageFile.getAbsolutePath();
                }

                drawSetView.setImage(path);
                upLoadImage(path);

            }
        }


    }

    /**
     * 友拍云上传图片
     */
    private void upLoadImage(String path) {
        // A null path does nothing. The file's MD5 goes into the shared form map, replacing the
        // last upload's, and the form is sent with the operator constant and the MD5 of the
        // password constant; goodsCompleteListener handles the reply.
        if (path != null) {
            showProgress("正在上传...");
            File file = new File(path);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), goodsCompleteListener, null);

        }
    }


    /**
     * Follow and avatar taps from the head bar do nothing on the anchor's side.
     */
    @Override
    public void onFollow() {//关注

    }

    @Override
    public void onHead(String mid, String userNickname, String sex, UseChatLevelBean mlevel) {//头像

    }

    /**
     * The head bar close button asks before ending the broadcast.
     */
    @Override
    public void onClose() {

        showQuitDialog();
    }

    private void showQuitDialog() {

        // Confirm ends the broadcast: closeLive stops the push and closes the room in its
        // callback, the timers stop at once, and the finish dialog appears; cancel or an outside
        // tap keeps streaming.
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("当前正在直播，是否关闭直播？");
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLive();
                schedule.shutdownNow();
                showPublishFinishDetailsDialog();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }


    /**
     * Success and failure run the same cleanup, so the push stops, order and room lists are told
     * to refresh, and the chat room is closed with type "6" even when the server call fails. If
     * the request body cannot be built, none of this runs.
     */
    private void closeLive() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/destoryRoom", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    stopPublish();
                    //更新订单
                    EventBus.getDefault().post(new OrderLiveEvent(0));
                    //更新我的直播间列表
                    EventBus.getDefault().post(new LiveAnchorEvent(0));
                    instance.closeRoom(mRoomId, JsonObjectFactory.getJsonObject("6", "主播关闭了直播间", "",
                            "", mRoomId));
                }

                @Override
                public void failed(Exception e) {
                    stopPublish();
                    //更新订单
                    EventBus.getDefault().post(new OrderLiveEvent(0));
                    //更新我的直播间列表
                    EventBus.getDefault().post(new LiveAnchorEvent(0));
                    instance.closeRoom(mRoomId, JsonObjectFactory.getJsonObject("6", "主播关闭了直播间", "", "", mRoomId));
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showPublishFinishDetailsDialog() {
        // A new dialog fragment is made on each call, so it is not yet added and is shown through
        // the child fragment manager; it cannot be cancelled, and its button finishes the host
        // activity.
        final FinishDetailDialogFragment dialogFragment = new FinishDetailDialogFragment();
        dialogFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                activity.finish();
            }
        });
        dialogFragment.setCancelable(false);
        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        } else {
            dialogFragment.show(getChildFragmentManager(), "");
        }
    }

    /**
     * Sends the anchor's id and the target's id; the returned status picks the broadcast text, 0
     * giving the unban text, and the type "12" message carries the target id and status so that
     * client can react.
     */
    private void banUser(String id, String ban_mid) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("ban_mid", ban_mid);
            jsonObject.put("mid", id);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/ban", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    closeProgress();
                    try {

                        BaseBean<LiveBanBean> response = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<LiveBanBean>>() {
                        }.getType());
                        ToastUtil.showShortToast(response.getMessage());

                        instance.sendRoom(mRoomId, JsonObjectFactory.getBanJsonObject("12",
                                response.getInfo().getStatus() == 0 ? "你已被解除禁言" : "你已被禁言", mRoomId, ban_mid, response.getInfo().getStatus()));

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
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Looks up the user's ban state in the anchor's room and fills the ban dialog with avatar, id
     * and name; a status above 0 passes true to setEstoppelEnable.
     */
    private void getBanStatus(String id, String mid) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("live_mid", id);
            jsonObject.put("mid", mid);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/room/banStaus", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    closeProgress();
                    try {

                        BaseBean<BanStatusBean> response = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<BanStatusBean>>() {
                        }.getType());
                        if (response.getCode() == 0) {

                            estoppelDialog.setHeadData(response.getInfo().getUser().getAvatar(),
                                    response.getInfo().getUser().getId(), response.getInfo().getUser().getUsername());
                            estoppelDialog.setEstoppelEnable(response.getInfo().getStatus() > 0 ? true : false);
                            estoppelDialog.show();

                        } else {
                            ToastUtil.showShortToast(response.getMessage());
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
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * 停止推流
     */
    private void stopPublish() {
        pusher.stopPusher();
    }


    /**
     * The push follows the fragment's lifecycle: paused in onPause and resumed in onResume on the
     * same pusher.
     */
    @Override
    public void onResume() {
        super.onResume();
        //重新开始推流
        pusher.resumePusher();

    }

    @Override
    public void onPause() {
        super.onPause();

        //暂停或挂起推流
        pusher.pausePusher();

    }

    /**
     * A ban request from the head bar avatars goes through the same status lookup as a chat-row
     * tap.
     */
    @Override
    public void onBan(LiveAvatarBean mInfo) {
        getBanStatus(HUtils.getUserMid(), mInfo.getId());
    }

    @Override
    public void onClick(View v) {

        // Bottom bar buttons; each setup view or sheet is only shown, and its own listeners do the
        // server work.
        switch (v.getId()) {

            case R.id.ll_red_envelope:
                if (redEnvelopeSetView != null) {
                    redEnvelopeSetView.show();
                }
                break;
            case R.id.ll_luck_draw:
                if (drawSetView != null) {
                    drawSetView.show();
                }
                break;
            case R.id.tv_switch:
                //切换前后置
                if (pusher != null) {
                    pusher.switchCamera();
                }
                break;
            case R.id.ll_add_shop:
                if (goodsSelectView != null) {
                    goodsSelectView.show();
                }
                break;
            case R.id.ll_forbidden_speech:
                LiveForbiddenListActivity.getInstance(mContext, HUtils.getUserMid());
                break;

            case R.id.tv_share:
                // Share reuses the cached poster data when present; otherwise it fetches with an
                // empty type, and the reply opens the sheet.
                if (!TextUtils.isEmpty(share_url)) {
                    shareView.showPoster(true);
                    shareView.showApplets(share_wx_url, share_url, share_link, share_icon, share_title, share_desc, user_name, shareView.SHARE_IMAGE_NOURL);
                } else {
                    getShareData("");
                }

                break;
        }


    }

    /**
     * The type goes to the server as packet_id; "grab" also reports the share through shareGetBean
     * as soon as any reply arrives, before parsing. On code 0 every share field is cached and the
     * sheet opens when a poster URL came back.
     */
    private void getShareData(String type) {
        try {

            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("live_mid", HUtils.getUserMid());
            jsonObject.put("packet_id", type);
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/poster/index", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    closeProgress();
                    if ("grab".equals(type)) {
                        shareGetBean();
                    }

                    try {
                        BaseBean<LivePosterBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<LivePosterBean>>() {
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
     * Posts the token to the share-prize endpoint; the reply and failures are ignored.
     */
    private void shareGetBean() {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/test/shareprize", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {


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
     * 消息列表监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SocketMessage message) {
        // Socket text "0" re-enters the room and resends the pull URL, as initChat does. Other
        // text without "logout" is parsed as a ChatEntity and handled only when it has a nickname
        // and belongs to mRoomId.
        String result = message.getMessage();
        if ("0".equals(result)) {
            instance.enterRoom(mRoomId, JsonObjectFactory.getEnterJsonObject("4", "进入了直播间", mAppoint_time, "", mRoomId, "1"));
            instance.sendRoom(mRoomId, JsonObjectFactory.getPullJsonObject("17", "断点续传", mPullUrl, mRoomId));


        } else if (!result.contains("logout")) {
            Gson gson = new Gson();
            ChatEntity entity = gson.fromJson(result, ChatEntity.class);
            if (entity != null && !TextUtils.isEmpty(entity.getNickName()) && entity.getRoom_id().equals(mRoomId)) {
                // Live type picks the handler: 1 is chat or, in SYSTEM mode, red-envelope and
                // lottery news; 2, 3 and 19 are chat; 4 entry; 7 likes; 8 gifts; 11 forced close;
                // 13 purchase banner; 14 new packet; 15 explained goods; 16 goods refresh; other
                // types are ignored.
                switch (entity.getLive_type()) {
                    case "1":
                        //系统消息为红包/抽奖
                        if ("SYSTEM".equals(entity.getMode_type())) {
                            handlerRedPacket(entity);
                        } else {
                            handleChat(entity);
                        }
                        break;
                    case "2":
                        handleChat(entity);
                        break;
                    case "3":
                        handleChat(entity);
                        break;
                    case "4":
                        handleEnter(entity);
                        break;
                    case "7":
                        handlePraise(entity);
                        break;
                    case "8":
                        handleGif(entity);
                        break;

                    case "11"://强制关闭直播间
                        handleForceClose();
                        break;
                    case "13":
                        handleBuy(entity);
                        break;
                    case "14"://发红包 主播 和其他用户
                        // The anchor's own announcement is skipped because getRedPacketInfo
                        // already showed the panel before sending it.
                        if (!HUtils.getUserMid().equals(entity.getMid())) {
                            getRedPacketInfo(false);
                        }
                        break;
                    case "15"://商品讲解
                        handleExplain(entity);
                        break;
                    case "16"://刷新商品
                        initCarryGoodsData();
                        break;
                    case "19":
                        handleChat(entity);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 禁言状态变化，通知直播间
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ForbiddenEvent message) {

        // Ban changes made on another screen are relayed to the room as type "12", with the same
        // text choice as banUser.
        instance.sendRoom(mRoomId, JsonObjectFactory.getBanJsonObject("12",
                message.getStatus() == 0 ? "你已被解除禁言" : "你已被禁言", mRoomId, message.getMid(), message.getStatus()));

    }

    /**
     * 刷新带货商品
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean message) {

        // Any EventBean reloads the carried goods; its content is not read.
        initCarryGoodsData();
    }

    /**
     * Status "1" shows the card and any other status hides it; the goods data is set either way,
     * so the card holds the latest item while hidden.
     */
    private void handleExplain(ChatEntity entity) {

        String good_id = entity.getGood_id();
        String good_thumb = entity.getGood_img();
        String good_price = entity.getGood_price();
        String good_active = entity.getIs_active();
        if ("1".equals(entity.getGood_status())) {
            aev.setVisibility(View.VISIBLE);
        } else {
            aev.setVisibility(View.INVISIBLE);
        }
        aev.setGoodsData(good_id, good_thumb, good_price, good_active);
    }


    private void handlerRedPacket(ChatEntity entity) {

        // Packet type 1 is a red envelope: when none are left the panel shows the ended label and
        // its timer stops, and the message goes to chat either way.
        if ("1".equals(entity.getPacket_type())) {
            //红包(发完了 显示已结束)

            if ("0".equals(entity.getPacket_left())) {
                orev.setReceiveStatus("已结束");
                orev.stopTimer();
            }
            handleChat(entity);


        }
        // Types 2 and 3 mean the lottery was drawn: the bag shows the drawn label and the prize
        // list opens once per lottery through isShowBag; only type 2 also goes to chat.
        if ("2".equals(entity.getPacket_type()) || "3".equals(entity.getPacket_type())) {
            obbv.setReceiveStatus("已开奖");
            if (!isShowBag) {
                isShowBag = true;


                // Uses the lottery info set on the bag by getRedPacketInfo, so the bag must have
                // been given info before a draw message arrives.
                RedPacketInfoBean.DataBean data = obbv.getInfo().getData();
                getPrizeList(data.getId(), data.getPrize_thumb(), data.getPrize_name());
            }
            if ("2".equals(entity.getPacket_type())) {
                handleChat(entity);
            }
        }

    }

    private void handleGif(ChatEntity entity) {
        // Gift type "2" plays a full-width GIF banner; any other type, including null, stacks as a
        // small strip.
        if ("2".equals(entity.getGift_type())) {
            //高级礼物
            handleBigGif(entity);
        } else {
            //普通礼物
            handleSmallGif(entity);
        }
    }

    private void handleSmallGif(ChatEntity entity) {

        // Strips are keyed by gift name. The lookup matches only the row tag, because the child
        // tags are a Long and an Integer, which never equal a name string.
        View giftView = ll_gift_group.findViewWithTag(entity.getGift_name());
        int groupCount = ll_gift_group.getChildCount();
        if (giftView == null) {
            // With three strips present, the older of the top two is removed: times 5000 and 4000
            // remove the second strip. The removed strip leaves only after its out animation, so
            // four can show briefly.
            if (groupCount >= 3) {
                //超过三个礼物，移除前两个中较早的
                TextView nameTv = (TextView) ll_gift_group.getChildAt(0).findViewById(R.id.tv_sender_name);
                TextView nameTv2 = (TextView) ll_gift_group.getChildAt(1).findViewById(R.id.tv_sender_name);
                Long time1 = (Long) nameTv.getTag();
                Long time2 = (Long) nameTv2.getTag();
                if (time1 > time2) {
                    removeGiftView(1);
                } else {
                    removeGiftView(0);
                }
            }
            final View newGiftView = getNewGiftView(entity);
            ll_gift_group.addView(newGiftView);
            newGiftView.startAnimation(inAnim);
            final MagicTextView mtv_giftNum = newGiftView.findViewById(R.id.mtv_giftNum);
            // The listener is set on the shared slide-in each time, so when it ends it pops the
            // count of this newest strip.
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //显示礼物
                    numAniController.showAnimator(mtv_giftNum);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            //有相同
            TextView tvSenderName = giftView.findViewById(R.id.tv_sender_name);
            // A repeated gift refreshes the strip's time, which restarts its expiry, and adds to
            // the running count: tag 3 plus 2 shows "x5".
            tvSenderName.setTag(System.currentTimeMillis());
            MagicTextView mtvGiftNum = giftView.findViewById(R.id.mtv_giftNum);
            int currentCount = (int) mtvGiftNum.getTag() + entity.getGift_num();
            mtvGiftNum.setText("x" + currentCount);
            mtvGiftNum.setTag(currentCount);
            numAniController.showAnimator(mtvGiftNum);
        }

    }

    /**
     * Row tag is the gift name for lookup, the count view tag the running count as an Integer, and
     * the sender-name tag the last update time in ms read by the expiry scan; the 10 px top margin
     * separates strips.
     */
    private View getNewGiftView(ChatEntity message) {
        View giftView = LayoutInflater.from(activity).inflate(R.layout.item_small_gif, null);
        //tag用礼物名，用于查找相同礼物
        giftView.setTag(message.getGift_name());
        final ImageView iv_gift_icon = giftView.findViewById(R.id.iv_gift);
        final MagicTextView mtv_giftNum = giftView.findViewById(R.id.mtv_giftNum);
        mtv_giftNum.setTag(message.getGift_num());
        mtv_giftNum.setText(String.format("x%d", message.getGift_num()));
        final CircleImageView avatar = giftView.findViewById(R.id.cv_user_head);
        TextView tvSenderName = giftView.findViewById(R.id.tv_sender_name);
        tvSenderName.setTag(System.currentTimeMillis());
        TextView tvSenderGif = giftView.findViewById(R.id.tv_sender_gif);

        ImageUtil.loadImageMemory(activity, message.getAvatar(), avatar);
        ImageUtil.loadImageMemory(activity, message.getGift_icon(), iv_gift_icon);
        tvSenderName.setText(message.getNickName());
        tvSenderGif.setText(String.format("送来%s", message.getGift_name()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 10;
        giftView.setLayoutParams(layoutParams);
        return giftView;
    }

    /**
     * Big gifts go to the banner; the gift icon URL is passed as the GIF, which onSetText plays
     * from cache or downloads first.
     */
    private void handleBigGif(ChatEntity message) {
        UserMessageBean bean = new UserMessageBean();
        bean.setRankLevel(message.getRank_level());
        bean.setContent(message.getNickName() + "：送来" + message.getGift_name());
        bean.setGif(message.getGift_icon());
        liveAnimatorController.setData(bean);
    }

    /**
     * Purchase, follow and share banners carry no GIF, so onSetText only sets their text and level
     * style.
     */
    private void handleBuy(ChatEntity entity) {
        UserMessageBean bean = new UserMessageBean();
        bean.setRankLevel(entity.getRank_level());
        bean.setContent(entity.getNickName() + "正在购买商品");
        liveAnimatorController.setData(bean);
    }

    private void handleFollow(ChatEntity entity) {
        UserMessageBean bean = new UserMessageBean();
        bean.setRankLevel(entity.getRank_level());

        bean.setContent(entity.getNickName() + "关注了主播");
        liveAnimatorController.setData(bean);
    }

    private void handleShare(ChatEntity entity) {
        UserMessageBean bean = new UserMessageBean();
        bean.setRankLevel(entity.getRank_level());
        bean.setContent(entity.getNickName() + "分享了直播间");
        liveAnimatorController.setData(bean);
    }


    /**
     * A forced close from the server uses the same non-dismissible dialog and end sequence as a
     * push error, with its own message.
     */
    private void handleForceClose() {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setMessage("后台强制关闭直播间");
        confirmDialog.setCancelVisibility(View.GONE);
        confirmDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();

                closeLive();
                schedule.shutdownNow();
                showPublishFinishDetailsDialog();
            }
        });
        confirmDialog.show();
    }

    /**
     * Removes the leaving viewer from the head bar avatars and adds the message to chat.
     */
    private void handleExit(ChatEntity entity) {

        llLiveHead.removeItem(entity.getMid());

        notifyItem(entity);


    }

    private void handleEnter(ChatEntity entity) {
        //主播本人进入不做刷新
        if (entity.getMid().equals(HUtils.getUserMid())) {
            return;
        }
        // The avatar entry carries only id, vip and avatar; it is added after the welcome banner
        // is queued.
        LiveAvatarBean bean = new LiveAvatarBean();
        bean.setId(entity.getMid());
        bean.setVip(entity.getVip());
        bean.setAvatar(entity.getAvatar());


        UserMessageBean mBean = new UserMessageBean();
        mBean.setRankLevel(entity.getRank_level());
        mBean.setContent("欢迎 " + entity.getNickName() + " 进入了直播间");
        liveAnimatorController.setData(mBean);
        llLiveHead.addItem(bean);
    }

    private void handlePraise(ChatEntity entity) {
        notifyItem(entity);
    }

    private void handleChat(ChatEntity entity) {
        notifyItem(entity);
    }

    /**
     * Trims in a batch: once over 100 rows, the oldest are removed down to 90, so 101 rows lose 11
     * and hold 91 after the add. The list then scrolls to the last position.
     */
    private void notifyItem(ChatEntity entity) {
        //控制消息条数
        if (adapter.getData().size() > 100) {
            while (adapter.getData().size() > 90) {
                adapter.remove(0);

            }
        }
        adapter.addData(entity);
        smoothMoveToPosition(rvMessage, adapter.getItemCount() - 1);
    }


    /**
     * Public hook that tells each client in the room, by type "16", to reload goods.
     */
    public void refreshGoods() {
        instance.sendRoom(mRoomId, JsonObjectFactory.getJsonObject("16", "刷新商品", "", "", mRoomId));

    }


    /**
     * Public reload of the anchor's carried goods, called from init, after explaining, on socket
     * type "16" and on EventBean. A non-empty list fills the sheet and the first item with expound
     * "1" is shown on the explain card; if none is being explained, the card is left as it was. An
     * empty list shows the empty view.
     */
    public void initCarryGoodsData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("mid", HUtils.getUserMid());


            BstRequestClient.getInstance().postNoFilt(getContext(), "TXLive/Commission/mine", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {

                        LiveMyCarryGoods myGoods = BstRequestClient.getInstance().getGson().fromJson(result, LiveMyCarryGoods.class);
                        if (myGoods.getCode() == 0) {
                            if (myGoods.getInfo().getList() != null && myGoods.getInfo().getList().size() > 0) {
                                goodsSelectView.setData(myGoods.getInfo().getList());

                                List<LiveMyCarryGoods.InfoBean.ListBean> list = myGoods.getInfo().getList();
                                for (int i = 0; i < list.size(); i++) {
                                    LiveMyCarryGoods.InfoBean.ListBean listBean = list.get(i);
                                    if ("1".equals(listBean.getExpound())) {
                                        //在展示商品
                                        aev.setVisibility("1".equals(listBean.getExpound()) ? View.VISIBLE : View.INVISIBLE);
                                        aev.setGoodsData(listBean.getId(), listBean.getThumb(), listBean.getPrice(), listBean.getIs_active());
                                        break;
                                    }
                                }
                            } else {
                                goodsSelectView.setEmptyView();
                            }
                        } else {
                            ToastUtil.showShortToast(myGoods.getMessage());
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
     * Adds one unit of a goods item, spec "0", to the cart and toasts the server message; progress
     * closes in finish or in the catch.
     */
    private void addShopCrat(String goodsId) {
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_id", goodsId);
            jsonObject.put("number", "1");
            jsonObject.put("goods_spec_id", "0");
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(getContext(), "market/cart/insert", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        RequestBean response = BstRequestClient.getInstance().getGson().fromJson(s, RequestBean.class);
                        ToastUtil.showShortToast(response.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }


    /**
     * View teardown releases nothing here; EventBus, banner and timer cleanup happen in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }


    /**
     * Unregisters from EventBus, clears the banner animations and stops the timer pool if
     * initTimer created it; shutdownNow on a pool a close dialog already stopped has no further
     * effect.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        liveAnimatorController.clearAnimation();
        if (schedule != null) {
            schedule.shutdownNow();
        }
    }


    /**
     * Layout whose views initView looks up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_living;
    }


}
