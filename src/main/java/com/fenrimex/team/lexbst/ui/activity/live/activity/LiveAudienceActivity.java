/*
 * Runs a viewer's screen for one live room. It plays the room's pull stream, shows chat and
 * animated gifts, and lets the user follow, like, share, buy carried goods, send gifts, and join
 * red envelopes and prize draws. beforeSetView wires the views and dialogs, then loads room
 * details over HTTP. That response fills roomId, appoint_time and rank_level, which later requests
 * and socket payloads reuse. Live updates arrive as EventBus SocketMessage events and are
 * dispatched by their live_type code, and the same codes go out through the shared
 * ChatSocketClient so other clients react. Managers (is_manager 1) also see the llRed tools and
 * can mute users.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.MarketCatActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.model.MaekDetailData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.AudienceFollowBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.BalanceRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.BanStatusBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ChooseCarryGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.CommentBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ForbiddenEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.InsertRedEnvelopeBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAudienceInfo;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAvatarBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveBanBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveBeanLeftInfo;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveCarryGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveChatListBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveFollowData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGoodsExplainBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyCarryGoods;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LivePosterBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveSendGiftBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveShareData;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LuckDrawBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PrizeUserBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RankDataBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeReceiveBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedPacketInfoBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.SocketMessage;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseChatLevelBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UserLevelBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UserMessageBean;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LiveRoomCloseDialogFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.AnchorExplainView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ConfirmDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.DownLoadManager;
import com.fenrimex.team.lexbst.ui.activity.live.widget.GrabRedEnvelopeDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InputTextMsgDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InvestmentLiveBeanDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.InvestmentLiveBeanRuleDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveAnchorDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveAnimatorController;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveChatLinearLayoutManager;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveEstoppelDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveGifSelectView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveGoodsExplainView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveGoodsSelectView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveHeadLayout;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveMessageRecycleView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LiveShareView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.LuckDrawSetView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.MagicTextView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.MyFrameLayout;
import com.fenrimex.team.lexbst.ui.activity.live.widget.NumAniController;
import com.fenrimex.team.lexbst.ui.activity.live.widget.OnSendGifListener;
import com.fenrimex.team.lexbst.ui.activity.live.widget.OpenBlessingBagView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.OpenRedEnvelopeView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RedEnvelopeReceiveAnchorView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RedEnvelopeSetView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotListenManager;
import com.fenrimex.team.lexbst.ui.activity.live.widget.ScreenShotShareDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.TCSwipeAnimationController;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.ChatSocketClient;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.JsonObjectFactory;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.adapter.LiveChatAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.bean.ChatEntity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.like.RedEnvelopeRuleDialog;
import com.fenrimex.team.lexbst.ui.activity.live.widget.like.TCHeartLayout;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity_RushG;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyDetailBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.YouPaiYunBean;
import com.fenrimex.team.lexbst.utils.CommonDialog;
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
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.widge.PosterShare;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.compresshelper.CompressHelper;
import com.fenrimex.team.lexbst.widge.compresshelper.FileUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.upyun.library.common.UploadEngine;
import com.upyun.library.listener.UpCompleteListener;
import com.upyun.library.utils.UpYunUtils;

import java.io.File;
import java.io.IOException;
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
 * Implements the head bar callbacks (follow, close, mute, anchor card), the click handler for the
 * bottom bar and manager tools, and the chat input's send callback, so those widgets call straight
 * into this activity.
 */
public class LiveAudienceActivity extends BaseActivity implements LiveHeadLayout.onLiveHeadListener, View.OnClickListener, InputTextMsgDialog.OnTextSendListener {

    /**
     * Prize draw form. It holds the picked prize image and receives the uploaded image path, which
     * onConfirm later hands to sendLuckDraw.
     */
    private LuckDrawSetView drawSetView;
    /**
     * Queues banner messages (entries, big gifts, purchases) shown in llContent; the callbacks set
     * in initAnimal fill the banner and hide it again.
     */
    private LiveAnimatorController liveAnimatorController;
    private LiveChatAdapter adapter;
    /**
     * Set when smoothMoveToPosition has to scroll past the last visible row; the scroll-state
     * listener in initView then repeats the move to mToPosition once scrolling goes idle.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    protected TXLivePlayer mTXLivePlayer;
    /**
     * Id this screen was opened with, read from the intent extra "mid". Requests send it as
     * live_mid or mid, and handleEnter skips enter messages carrying it.
     */
    private String mid;
    private TXCloudVideoView vvAudience;
    /**
     * Filled from room details. The follow-data timer only polls once it is non-empty, and chat,
     * like and share payloads send it.
     */
    private String appoint_time;
    /**
     * Chat room id from room details; incoming socket messages for any other room are dropped.
     */
    private String roomId;
    /**
     * Makes only the first successful share-data response broadcast a share message; later
     * responses just refresh the share fields.
     */
    private boolean isShare;
    private ChatSocketClient instance;
    /**
     * 1 when room details or a type 12 message marked this user muted; it blocks both opening the
     * input and sending from it.
     */
    private int is_baned;
    /**
     * 1 for managers. It shows llRed and enables the mute lookup from head avatars and chat rows.
     */
    private int is_manager;
    private String wechat_account;
    private String wechat_qrcode;
    private InputTextMsgDialog mInputTextMsgDialog;
    private LiveMessageRecycleView rvMessage;
    private View llContent;
    private TextView tvContent;
    /**
     * Comment count from room details. It stays null until that response, and comment() is only
     * called while it is below 3.
     */
    private Integer comments;
    /**
     * Room-wide mute: type 9 messages switch it on and type 10 switch it off.
     */
    private boolean isEstoppel = false;
    private RedEnvelopeSetView redEnvelopeSetView;
    /**
     * Id of the current packet from packet details; the share button passes it to getShareData as
     * packet_id.
     */
    private String packetId;
    private AnchorExplainView aev;
    private OpenRedEnvelopeView orev;
    private LiveEstoppelDialog estoppelDialog;
    private LiveHeadLayout llLiveHead;
    private TCHeartLayout mHeartLayout;

    private Handler handler = new Handler();
    /**
     * Taps on a mini gift counted since the last send. The debounced send in initGif sends this
     * count, and sendGif resets it to 0.
     */
    private int mCount = 0;
    /**
     * Fan level attached to chat, gift, enter, share, follow, buy and bid payloads. It starts at
     * "1" and is replaced by the rank data from room details, share, comment, follow and
     * user-level responses.
     */
    private String rank_level = "1";

    /**
     * Share fields copied from the poster response; share_url also feeds the poster save button.
     */
    private String share_link, share_desc, share_icon, share_title, user_name, share_url, share_wx_url;
    private PosterShare posterShare;
    private GrabRedEnvelopeDialog envelopeDialog;
    private RedEnvelopeReceiveAnchorView receivedView;
    private OpenBlessingBagView obbv;
    private InvestmentLiveBeanDialog liveBeanDialog;
    private LiveShareView shareView;
    private LiveAnchorDialog anchorDialog;
    private LiveGoodsSelectView goodsSelectView;
    private LiveGoodsExplainView goodsExplainView;
    private TextView tvCarryGoodsNum;
    private RedEnvelopeRuleDialog ruleDialog;
    /**
     * Request code that routes the image picker's result back to the prize draw form in
     * onActivityResult.
     */
    private int REQUEST_GOODS_SELECT = 1010;
    private TCSwipeAnimationController animationController;
    /**
     * Cleared whenever a new draw is shown. The first drawn-result system message sets it and
     * opens the prize list, so later result messages for that draw do not reopen it.
     */
    private boolean isShowBag = false;
    private View llContact, llRed;
    private ImageView ivAudienceBg;
    private TextView tvChatHead;

    @Override
    protected void beforeSetView() {
        // Keeps the screen on while the stream plays; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        mid = getIntent().getStringExtra("mid");
        // Registered before any request starts so socket and goods events that arrive early are
        // not missed; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // initView must run first because the later init methods and their responses write into
        // the views it looks up. initChat and initLivePlayer come before initLiveInfo because that
        // response enters the chat room and starts playback.
        initView();
        initCarryGoods();
        initInputDialog();
        initCarryGoodsData();
        initShareView();
        initChat();
        initEstoppelDialog();
        initLivePlayer();
        initLiveInfo();
        // The timer's gift cleanup reads ll_gift_group, which initView has already set.
        initTimer();
        initAnimal();
        initGif();
        initYouPaiYun();
        initScreenShot();
        // false only loads the current packet or draw, without broadcasting a type 14 refresh to
        // other viewers.
        getRedPacketInfo(false);
    }

    /**
     * Fills the shared form-upload parameters once: the bucket, a date- and random-based save key,
     * a return target, and one thumbnail job in the apps array. Screenshot and prize-image uploads
     * both reuse this map and only overwrite content-md5 for each file.
     */
    private void initYouPaiYun() {
        paramsMap.put("bucket", Consts.SPACE);
        paramsMap.put("save-key", "/uploads/{year}{mon}{day}/{random32}{.suffix}");
        paramsMap.put("return-url", "httpbin.org/post");
        JSONArray params = new JSONArray();
        JSONObject value = new JSONObject();
        try {
            value.put("name", "thumb");
            value.put("x-gmkerl-thumb", "/watermark/url/L2dta2VybC5qcGc=/align/center");
            value.put("save_as", "/path/to/wm_102.jpg");
            value.put("notify_url", "http://httpbin.org/post");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put(value);
        paramsMap.put("apps", params);
    }
    /**
     * Starts listening for screenshots as soon as the screen opens. Each captured image path is
     * uploaded and then offered for sharing, and onDestroy stops the listener.
     */
    private void initScreenShot() {
        manager = ScreenShotListenManager.newInstance(this);
        manager.startListen();
        manager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    public void onShot(String imagePath) {
                        uploadScreenShot(imagePath);
                    }
                }
        );

    }
    /**
     * Shared upload parameters. content-md5 is rewritten before each upload, so the map carries
     * the hash of the last file sent.
     */
    final Map<String, Object> paramsMap = new HashMap<String, Object>();
    /**
     * Handles the screenshot upload result. On success with code 200 it builds the image address
     * from the returned path, shows it in the share dialog and loads it into the share view.
     * Failed uploads are dropped without a message.
     */
    private UpCompleteListener completeListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            if (!isSuccess){
                return;
            }
            YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
            if (youPaiYunBean.getCode()==200){
                String img = "http://images.app.example/"+youPaiYunBean.getUrl();
                shotShareDialog.setImageShot(img);
                shotShareDialog.show();

                List<String> shotImg = new ArrayList<>();
                shotImg.add(img);
                shotShare.showScreenShotImg(img,shotImg,shareView.SHARE_IMAGE_NOURL);
            }
        }
    };
    private ShareView shotShare;
    private ScreenShotShareDialog shotShareDialog;
    private ScreenShotListenManager manager;
    /**
     * Hashes the file into content-md5, then form-uploads it signed with the configured operator
     * and the md5 of the configured password; completeListener handles the result.
     */
    private void uploadScreenShot(String url) {
        File file = new File(url);
        paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
        UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), completeListener, null);
    }
    private LinearLayout ll_gift_group;
    /**
     * Loaded in initAnimal; inAnim slides each new small gift row in.
     */
    private TranslateAnimation inAnim;
    private TranslateAnimation outAnim;
    private LinearLayout llLevel;
    private ImageView ivLevel;
    private TextView tvLevel;
    /**
     * Plays the count bump on a gift row's number; its animations are cleared when the user leaves
     * the room.
     */
    private NumAniController numAniController;
    private GifImageView ivGif;
    private LiveGifSelectView liveGifSelectView;
    /**
     * Two-thread pool for the follow-data poll and the gift row cleanup; it is shut down on back
     * and again in onDestroy.
     */
    private ScheduledThreadPoolExecutor schedule;

    /**
     * Wires the banner controller. For each queued message it plays the attached gif once if there
     * is one, then sets the text and level badge, and hides the banner when the controller reports
     * it finished.
     */
    private void initAnimal() {
        liveAnimatorController = new LiveAnimatorController(llContent, new LiveAnimatorController.OnSetTextListener() {
            @Override
            public void onSetText(final UserMessageBean bean) {
                if (!TextUtils.isEmpty(bean.getGif())) {
                    ivGif.setVisibility(View.VISIBLE);
                    // Gifs are cached on disk by URL. The download only runs when the cached file
                    // is missing; otherwise the local file plays at once.
                    String savaPath = DownLoadManager.getSavaPath(bean.getGif());
                    File file = new File(savaPath);
                    if (!file.exists()) {
                        new DownLoadManager(bean.getGif(), new DownLoadManager.OnFinishListener() {
                            @Override
                            public void onFinish(String path) {
                                try {
                                    GifDrawable gifDrawable = new GifDrawable(path);
                                    // A loop count of 1 makes a gift gif play a single time per
                                    // banner.
                                    gifDrawable.setLoopCount(1);
                                    ivGif.setImageDrawable(gifDrawable);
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
                        }).execute(bean.getGif());
                    } else {
                        try {
                            GifDrawable gifDrawable = new GifDrawable(file);
                            gifDrawable.setLoopCount(1);
                            ivGif.setImageDrawable(gifDrawable);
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
                // Text and badge are set for every message, with or without a gif.
                tvContent.setText(bean.getContent());
                setLevelStatus(bean);
            }

            @Override
            public void onFinish(UserMessageBean bean) {
                llContent.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onComplete() {
                ivGif.clearAnimation();
            }
        });
        numAniController = new NumAniController();
        // Both casts rely on the gift_in and gift_out resources being translate animations.
        inAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_in);
        outAnim = (TranslateAnimation) AnimationUtils.loadAnimation(this, R.anim.gift_out);

    }

    /**
     * Maps a rank level to a badge. "2" through "6" each have their own background, icon and
     * label; an empty value or any other value, including "1", falls back to the level 1 badge.
     * Only level 5 also sets the banner text color.
     */
    private void setLevelStatus(UserMessageBean bean) {
        if (TextUtils.isEmpty(bean.getRankLevel())) {
            llLevel.setBackgroundResource(R.drawable.bg_intimate_level_01);
            ivLevel.setImageResource(R.drawable.icon_intimate_level_01);
            tvLevel.setText("理智粉");
        } else {
            switch (bean.getRankLevel()) {
                case "2":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_02);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_02);
                    tvLevel.setText("铁杆粉1");
                    break;
                case "3":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_03);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_03);
                    tvLevel.setText("铁杆粉2");
                    break;
                case "4":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_04);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_04);
                    tvLevel.setText("真爱粉1");
                    break;
                case "5":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_05);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_05);
                    tvLevel.setText("真爱粉2");
                    tvContent.setTextColor(ContextCompat.getColor(this, R.color.color_intimate_level_05));
                    break;
                case "6":
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_06);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_06);
                    tvLevel.setText("元老粉");
                    break;
                default:
                    llLevel.setBackgroundResource(R.drawable.bg_intimate_level_01);
                    ivLevel.setImageResource(R.drawable.icon_intimate_level_01);
                    tvLevel.setText("理智粉");
                    break;
            }
        }
    }

    /**
     * Task one polls view and like counts every 5000 ms, skipped until room details set
     * appoint_time. Task two runs every 3000 ms on the UI thread and slides out each small gift
     * row whose sender-name tag time is at least 3000 ms old. For example, a row refreshed at
     * 11500 ms survives a check at 13000 ms (1500 ms old) and leaves at 16000 ms (4500 ms old).
     */
    private void initTimer() {
        schedule = new ScheduledThreadPoolExecutor(2);
        schedule.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(appoint_time)) {
                    getFollowData();
                }
            }
        }, 0, 5000, TimeUnit.MILLISECONDS);
        schedule.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are only removed at the end of their out-animation, so the child
                        // count and indices stay fixed while this loop runs.
                        int childCount = ll_gift_group.getChildCount();
                        long time = System.currentTimeMillis();
                        for (int i = 0; i < childCount; i++) {
                            TextView tvSenderName = ll_gift_group.getChildAt(i).findViewById(R.id.tv_sender_name);
                            // The sender-name tag holds the last show time in milliseconds; it is
                            // set when the row is built and again on each repeat of the same gift.
                            long timeTag = (long) tvSenderName.getTag();
                            if ((time - timeTag) >= 3000) {
                                removeGiftView(i);
                            }
                        }
                    }
                });
            }
        }, 0, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Resolves the row by index right away, so the view that animates out stays fixed even if rows
     * are added or removed before the animation ends. The view is detached from ll_gift_group only
     * in onAnimationEnd.
     */
    private void removeGiftView(final int index) {
        final View removeGiftView = ll_gift_group.getChildAt(index);
        // Loads a fresh animation on each call, so several rows can leave at once, each with its
        // own listener.
        final Animation removeAnim = AnimationUtils.loadAnimation(this, R.anim.gift_out);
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeGiftView.startAnimation(removeAnim);
            }
        });
    }

    /**
     * Mini gifts are batched: each tap adds to mCount and restarts a 500 ms delay, so three taps
     * each within 500 ms of the last send one request with number 3. Other gifts are sent at once
     * with number 1.
     */
    private void initGif() {
        liveGifSelectView = new LiveGifSelectView(this, new OnSendGifListener() {
            @Override
            public void onSend(final LiveGifBean bean) {
                if ("1".equals(bean.getMini())) {
                    mCount++;
                    // Drops the pending send from the previous tap. The new runnable reads mCount
                    // when it runs, not when it is posted.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendGif(bean, mCount);
                        }
                    }, 500);
                } else {
                    sendGif(bean, 1);
                }
            }
        });
        // Loads the gift list and balance right away so the picker has data before it is first
        // opened.
        getGifData();
    }

    /**
     * Fetches the gifts and the coin balance. A non-empty list fills the picker; an empty or
     * missing list shows its empty view. It is also called when a BalanceRefreshEvent of type 0
     * arrives.
     */
    private void getGifData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/gift/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<LiveGifData> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveGifData>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            if (baseBean.getInfo().getList() != null && baseBean.getInfo().getList().size() > 0) {
                                liveGifSelectView.setGifData(baseBean.getInfo().getList());
                                // The balance is shown with the coin suffix appended.
                                liveGifSelectView.setBalanceData(baseBean.getInfo().getLeft() + "币");
                            } else {
                                liveGifSelectView.setEmptyView();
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

    /**
     * Charges the gift on the server. On success it updates the balance and broadcasts a type 8
     * socket message with the sender's rank level and the count. Mini gifts carry their icon URL;
     * other gifts carry their gif URL.
     */
    private void sendGif(final LiveGifBean bean, final int num) {
        try {
            showGifProgress();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("gift_id", bean.getId());
            object.put("live_mid", mid);
            object.put("number", num);
            // Reset before the request so taps made while it is in flight start a new batch.
            mCount = 0;
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/gift/giveGift", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        closeGifProgress();
                        BaseBean<LiveSendGiftBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveSendGiftBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            liveGifSelectView.setBalanceData(baseBean.getInfo().getLeft() + "币");
                            if ("1".equals(bean.getMini())) {
                                instance.sendRoom(roomId, JsonObjectFactory.getGifJsonObject("8",
                                        rank_level, bean.getName(), roomId, bean.getName(), bean.getIcon(), bean.getMini(), num));
                            } else {
                                instance.sendRoom(roomId, JsonObjectFactory.getGifJsonObject("8",
                                        rank_level, bean.getName(), roomId, bean.getName(), bean.getGif(), bean.getMini(), num));
                            }
                        } else {
                            // On any nonzero code the server's message is shown and nothing is
                            // broadcast.
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        closeGifProgress();
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {
                    closeGifProgress();
                }
            });
        } catch (Exception e) {
            closeGifProgress();
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses a HUD that is still showing, so the repeated calls from the response, failure
     * and exception paths do nothing extra.
     */
    private void closeGifProgress() {
        if (hudProgress != null && hudProgress.isShowing()) {
            hudProgress.dismiss();
        }
    }

    /**
     * Creates a new cancellable spinner on each call and stores it in hudProgress, replacing any
     * earlier reference.
     */
    private void showGifProgress() {
        hudProgress = KProgressHUD.create(this);
        hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f).setCancellable(true).show();

    }

    /**
     * Creates the mute dialog once; its ban button calls banUser with this screen's id and the
     * target user's id.
     */
    private void initEstoppelDialog() {
        if (estoppelDialog == null) {
            estoppelDialog = new LiveEstoppelDialog(this);
        }
        estoppelDialog.setOnClickListener(new LiveEstoppelDialog.OnBanListener() {
            @Override
            public void onBan(String id) {
                banUser(mid, id);
            }
        });
    }

    /**
     * Only keeps a reference to the shared socket client; the room is entered later, in the room
     * details response.
     */
    private void initChat() {
        instance = ChatSocketClient.getInstance();
    }

    /**
     * Builds every share and reward dialog up front so the callbacks never find them null. The bid
     * dialog's share goes through getShareData with "grab", which also claims the share reward.
     */
    private void initShareView() {
        shareView = new LiveShareView(this, shareBack);
        shareView.setPosterClickListner(new LiveShareView.PosterClick() {
            @Override
            public void posterClickListner() {
                // Poster save uses share_url, which is only set after a poster response.
                posterShare.show_savaBt(share_url);
            }
        });
        posterShare = new PosterShare(this);
        shotShareDialog = new ScreenShotShareDialog(this);
        shotShare = new ShareView(this,shareBack);
        envelopeDialog = new GrabRedEnvelopeDialog(this);
        receivedView = new RedEnvelopeReceiveAnchorView(this);
        liveBeanDialog = new InvestmentLiveBeanDialog(this);
        liveBeanDialog.setOnInvestmentLiveListener(new InvestmentLiveBeanDialog.OnInvestmentLiveListener() {
            @Override
            public void onRule() {
                InvestmentLiveBeanRuleDialog ruleDialog = new InvestmentLiveBeanRuleDialog(LiveAudienceActivity.this);
                ruleDialog.show();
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
        anchorDialog = new LiveAnchorDialog(this);
        anchorDialog.setOnLiveAnchorListener(new LiveAnchorDialog.OnLiveAnchorListener() {
            @Override
            public void onAttention() {
                toFollow();
            }
        });
    }

    /**
     * Spends num points on prize prize_id. On success it closes the bid dialog and broadcasts a
     * type 19 message, which receivers add as a chat line stating how many coins were bid. The
     * server's message is toasted in either case.
     */
    private void addLiveBean(String id, final int num) {
        showProgress_Net();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("prize_id", id);
            object.put("addPoints", num);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/test/addpoints", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            liveBeanDialog.dismiss();
                            instance.sendRoom(roomId, JsonObjectFactory.getJsonObject("19", "豪投" + num + "金币参与抽奖", "", rank_level, roomId));
                        }
                        ToastUtil.showShortToast(baseBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void failed(Exception e) {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            closeProgress_Net();
            e.printStackTrace();
        }
    }

    /**
     * Sends from this dialog come back through onTextSend.
     */
    private void initInputDialog() {
        mInputTextMsgDialog = new InputTextMsgDialog(this, R.style.InputDialog);
        mInputTextMsgDialog.setmOnTextSendListener(this);
    }

    /**
     * Loads this room's carried goods into both the viewer list and the manager list and updates
     * the count badge. The first item with expound "1" is shown in the explain card, and the loop
     * returns there. An empty list shows the empty views and a count of 0. It runs again after
     * explain changes, on type 16 messages and on EventBean events.
     */
    private void initCarryGoodsData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Commission/mine", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        LiveMyCarryGoods baseBean = BstRequestClient.getInstance().getGson().fromJson(result, LiveMyCarryGoods.class);
                        if (baseBean.getCode() == 0) {
                            List<LiveMyCarryGoods.InfoBean.ListBean> list = baseBean.getInfo().getList();
                            if (list != null && list.size() > 0) {
                                goodsSelectView.setData(list);
                                goodsExplainView.setData(list);
                                tvCarryGoodsNum.setText(String.valueOf(list.size()));
                                for (int i = 0; i < list.size(); i++) {
                                    LiveMyCarryGoods.InfoBean.ListBean bean = list.get(i);
                                    if ("1".equals(bean.getExpound())) {
                                        aev.setVisibility("1".equals(bean.getExpound()) ? View.VISIBLE : View.INVISIBLE);
                                        aev.setGoodsData(bean.getId(), bean.getThumb(), bean.getPrice(), bean.getIs_active());
                                        return;
                                    }
                                }
                            } else {
                                goodsSelectView.setEmptyView();
                                goodsExplainView.setEmptyView();
                                tvCarryGoodsNum.setText(String.valueOf(0));
                            }

                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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

    /**
     * Prize draw form callbacks: rule text, the record page, confirm (which needs the uploaded
     * image path) and a single-image picker.
     */
    private LuckDrawSetView.IRedEnvelopeSetViewListener setViewListener = new LuckDrawSetView.IRedEnvelopeSetViewListener() {

        @Override
        public void onRule() {
            ruleDialog.setExplainMessage();
            ruleDialog.show();
        }

        @Override
        public void onRecord() {
            LotteryRecordActivity.getInstance(LiveAudienceActivity.this, mid);
        }

        @Override
        public void onConfirm(String url, String minCount, String prizeName, String number, String keepTime) {
            sendLuckDraw(url, minCount, prizeName, number, keepTime);
        }

        @Override
        public void upLoadGoodsImage() {
            // One image and no crop; onActivityResult only uses the first picked image anyway.
            ImagePicker.getInstance().setSelectLimit(1);
            ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
            ImagePicker.getInstance().setCrop(false);
            Intent intent = new Intent(LiveAudienceActivity.this, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_GOODS_SELECT);
        }
    };

    /**
     * Takes the first picked image. Files whose FileUtil size is below 500 are used as they are;
     * larger ones are compressed first. The path is previewed in the form and uploaded, and the
     * upload listener later stores the returned path in the form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GOODS_SELECT) {
            if (data != null) {
                ArrayList<ImageItem> selectImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (selectImages.size() > 0) {
                    String s;
                    if(FileUtil.getFileSize(selectImages.get(0).path) < 500) {
                        s = selectImages.get(0).path;
                    }else {
                        File file = new File(selectImages.get(0).path);
                        s = CompressHelper.getDefault(getApplicationContext()).compressToFile(file).getAbsolutePath();
                    }
                    drawSetView.setImage(s);
                    upLoadImage(s);
                }
            }
        }
    }

    /**
     * Builds the two goods views once, guarded by null checks, and rebuilds the red envelope and
     * prize draw forms on every call. Buying posts LiveCarryGoodsBean(0), which this activity
     * receives in order to broadcast a buying message.
     */
    private void initCarryGoods() {
        if (goodsSelectView == null) {
            goodsSelectView = new LiveGoodsSelectView(this, false);
            goodsSelectView.setOnAddShoppingCartListener(new LiveGoodsSelectView.onAddShoppingCartListener() {

                @Override
                public void addShoppingCart(String id) {
                    addShopCrat(id);
                }

                @Override
                public void toShoppingCart() {
                    MarketCatActivity.getInstance(LiveAudienceActivity.this, mid);
                }

                @Override
                public void toShoppingInfo(String id, String activeStatus, String activeCategory) {
                    if ("1".equals(activeStatus)) {
                        PanicBuyDetailActivity.getInstance(LiveAudienceActivity.this, id, mid);
                    } else {
                        IntegraMallDetailActivity_W.getInstance(LiveAudienceActivity.this, id, mid);
                    }
                }

                @Override
                public void toBuy(String id, String is_active, String active_cat) {
                    // Routes the buy. Rush goods (is_active "1") load rush detail and go to the
                    // rush order page; active category "1" opens the mall detail page; anything
                    // else loads normal detail and goes to the normal order page.
                    EventBus.getDefault().post(new LiveCarryGoodsBean(0));
                    if ("1".equals(is_active)) {
                        getPanicGoods(id);
                    } else {
                        if ("1".equals(active_cat)) {
                            IntegraMallDetailActivity_W.getInstance(LiveAudienceActivity.this, id, mid);
                        } else {
                            getNormalGoods(id);
                        }
                    }
                }
            });

        }
        if (goodsExplainView == null) {
            goodsExplainView = new LiveGoodsExplainView(this);
            goodsExplainView.setOnAddShoppingCartListener(new LiveGoodsExplainView.onAddShoppingCartListener() {
                @Override
                public void addGoods() {
                    ReleaseVideoChoiceActivity.getInstance(LiveAudienceActivity.this, 1, mid);
                }

                @Override
                public void toShoppingInfo(String id, String activeStatus) {
                    if ("1".equals(activeStatus)) {
                        PanicBuyDetailActivity.getInstance(LiveAudienceActivity.this, id, mid);
                    } else {
                        IntegraMallDetailActivity_W.getInstance(LiveAudienceActivity.this, id, mid);
                    }
                }

                @Override
                public void explain(String goodsId, int position, String price, String imgUrl, String isActive) {
                    toExplain(goodsId, position, price, imgUrl, isActive);
                }

                @Override
                public void delete(String id, int position) {
                    deleteGoods(id, position);
                }
            });
        }
        // Red envelope form. Confirm creates the envelope as an order, which must be paid before
        // the envelope is shown.
        ruleDialog = new RedEnvelopeRuleDialog(this);
        redEnvelopeSetView = new RedEnvelopeSetView(this);
        redEnvelopeSetView.setOnIRedEnvelopeSetViewListener(new RedEnvelopeSetView.IRedEnvelopeSetViewListener() {
            @Override
            public void onRule() {
                ruleDialog.setRuleMessage();
                ruleDialog.show();
            }

            @Override
            public void onRecord() {
                RedEnvelopeRecordActivity.getInstance(LiveAudienceActivity.this, mid);
            }

            @Override
            public void onConfirm(String amount, String peopleAmount, String receiveKey, String keepTime) {
                createRedEnvelope(amount, peopleAmount, receiveKey, keepTime);
            }
        });
        drawSetView = new LuckDrawSetView(this);
        drawSetView.setOnIRedEnvelopeSetViewListener(setViewListener);
    }

    /**
     * Loads rush goods detail; setPanicData decides whether to open the order page.
     */
    private void getPanicGoods(String id) {
        try {
            showProgress();
            JSONObject object = new JSONObject();
            object.put("id", id);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "mall/rushGoods/goodDetail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    setPanicData(json);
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
     * Parses the JSON twice: first as the generic envelope to check the code, then as the full
     * rush detail. A buy_num of -1 stops with the per-person limit toast.
     */
    private void setPanicData(String json) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                RushBuyDetailBean bean = BstRequestClient.getInstance().getGson().fromJson(json, RushBuyDetailBean.class);
                if (Integer.parseInt(bean.getInfo().getGood().getBuy_num()) == -1) {
                    toast("您已超过单人限购数量");
                    return;
                }
                toRushGoods(bean);
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-item order list from the rush detail, using the activity price and name as the
     * item's price and name. It opens the rush order page with quantity 1 and this screen's id as
     * both mid and video_agent_id.
     */
    private void toRushGoods(RushBuyDetailBean bean) {
        List<StoreDetailGoodsByGateBean.ListBean> selectGoods = new ArrayList<>();
        StoreDetailGoodsByGateBean.ListBean listBean = new StoreDetailGoodsByGateBean.ListBean();
        listBean.setId(bean.getInfo().getGood().getId());
        listBean.setId_local(bean.getInfo().getGood().getId() + "_" + bean.getInfo().getGood().getName());
        listBean.setPrice(bean.getInfo().getGood().getActivity_price());
        listBean.setName(bean.getInfo().getGood().getActivity_name());
        listBean.setDescription(bean.getInfo().getGood().getDescription());
        listBean.setSales_volume(bean.getInfo().getGood().getSales_num());
        listBean.setUnit(bean.getInfo().getGood().getUnit());
        listBean.setImages(bean.getInfo().getGood().getImages());
        listBean.setGoodsNum(1);
        listBean.setShare_url(bean.getInfo().getShare_link());
        listBean.setSelect_del(false);
        listBean.setIs_active_cate("1");
        listBean.setDelivery_type(bean.getInfo().getGood().getDelivery_type());
        listBean.setActivity_num(bean.getInfo().getGood().getActivity_num());
        listBean.setActivity_price(bean.getInfo().getGood().getActivity_price());
        listBean.setActivity_name(bean.getInfo().getGood().getActivity_name());
        listBean.setBuy_num(bean.getInfo().getGood().getBuy_num());
        selectGoods.add(listBean);
        if (selectGoods.size() <= 0) {
            toast("数据异常");
            return;
        }
        Intent intent = new Intent(this, StoreSureOrderActivity_RushG.class);
        intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) selectGoods);
        intent.putExtra("storeName", bean.getInfo().getGood().getName());
        intent.putExtra("goods_total_price", bean.getInfo().getGood().getActivity_price());
        intent.putExtra("shopId", bean.getInfo().getGood().getShop_id());
        intent.putExtra("type", "rushGoods");
        intent.putExtra("left", bean.getInfo().getGood().getLeft());
        intent.putExtra("mid", mid);
        intent.putExtra("video_agent_id", mid);
        startActivity(intent);
    }

    /**
     * Loads normal goods detail; setData checks the code and hands the result to toBuy.
     */
    private void getNormalGoods(String id) {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("good_id", id);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/goods/goodDetail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    setData(json);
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
            closeProgress();
        }
    }

    private void setData(String json) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                MaekDetailData bean = BstRequestClient.getInstance().getGson().fromJson(json, MaekDetailData.class);
                toBuy(bean);
            } else {
                toast(baseBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops on buy_num -1 (per-person limit) or left 0 (no stock). Otherwise it orders with an
     * empty spec id at the base price.
     */
    private void toBuy(MaekDetailData bean) {
        if (bean.getInfo().getGood().getBuy_num() == -1) {
            toast("您已超过单人限购数量");
            return;
        }
        if (bean.getInfo().getGood().getLeft() == 0) {
            toast("库存不足");
            return;
        }
        toNormalGoods(bean, "", bean.getInfo().getGood().getPrice());
    }

    /**
     * Builds the same one-item order as toRushGoods but for normal goods: the shop name goes into
     * id_local, and the goods name, the given spec id and the given price are used.
     */
    private void toNormalGoods(MaekDetailData bean, String goods_spec_id, String price) {
        List<StoreDetailGoodsByGateBean.ListBean> selectGoods = new ArrayList<>();
        StoreDetailGoodsByGateBean.ListBean listBean = new StoreDetailGoodsByGateBean.ListBean();
        listBean.setId(bean.getInfo().getGood().getId());
        listBean.setId_local(bean.getInfo().getGood().getId() + "_" + bean.getInfo().getGood().getShopName());
        listBean.setName(bean.getInfo().getGood().getGoodsName());
        listBean.setDescription(bean.getInfo().getGood().getDescription());
        listBean.setSales_volume(bean.getInfo().getGood().getSales_num());
        listBean.setUnit(bean.getInfo().getGood().getUnit());
        listBean.setImages(bean.getInfo().getGood().getImages());
        listBean.setGoods_spec_id(goods_spec_id);
        listBean.setGoodsNum(1);
        listBean.setShare_url(bean.getInfo().getShare_link());
        listBean.setSelect_del(false);
        listBean.setIs_active_cate("1");
        listBean.setDelivery_type(bean.getInfo().getGood().getDelivery_type());
        listBean.setActivity_num(bean.getInfo().getGood().getActivity_num());
        listBean.setActivity_price(bean.getInfo().getGood().getActivity_price());
        listBean.setActivity_name(bean.getInfo().getGood().getActivity_name());
        // buy_num and left are numbers in this bean, so they are turned into strings for the list
        // item and the extras.
        listBean.setBuy_num(bean.getInfo().getGood().getBuy_num() + "");
        listBean.setPrice(price);
        selectGoods.add(listBean);
        Intent intent = new Intent(this, StoreSureOrderActivity.class);
        intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) selectGoods);
        intent.putExtra("storeName", bean.getInfo().getGood().getShopName());
        intent.putExtra("goods_total_price", bean.getInfo().getGood().getPrice());
        intent.putExtra("shopId", bean.getInfo().getGood().getShop_id());
        intent.putExtra("left",bean.getInfo().getGood().getLeft()+"");
        intent.putExtra("video_agent_id",mid);
        intent.putExtra("mid", mid);
        startActivity(intent);
    }

    /**
     * Marks a carried item as being explained. On success it reloads the goods and broadcasts type
     * 15 with the server's status; handleExplain on receivers uses that status to show or hide the
     * explain card.
     */
    private void toExplain(String goodsId, int position, final String price, final String imgUrl, final String status) {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("goods_id", goodsId);
            object.put("live_mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Commission/set", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<LiveGoodsExplainBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveGoodsExplainBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            LiveGoodsExplainBean bean = baseBean.getInfo();
                            initCarryGoodsData();
                            instance.sendRoom(roomId, JsonObjectFactory.getManagerGoodsExplainJsonObject("15", mid, "商品讲解",
                                    roomId, goodsId, price, imgUrl, status, bean.getStatus()));
                        }
                        ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Deletes by goods id, then removes the row at position from the manager list. It sets the
     * badge from the remaining list size and broadcasts type 16 so viewers reload their goods.
     */
    private void deleteGoods(String id, final int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("goods_id", id);
            object.put("token", HUtils.getToken());
            object.put("live_mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Commission/delete", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            goodsExplainView.delGoods(position);
                            ToastUtil.showShortToast(baseBean.getMessage());
                            tvCarryGoodsNum.setText(String.valueOf(goodsExplainView.getData().size()));
                            instance.sendRoom(roomId, JsonObjectFactory.getManagerJsonObject("16", mid, "刷新商品", roomId));
                            if (goodsExplainView.isEmpty()) {
                                goodsExplainView.setEmptyView();
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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

    /**
     * Handles the prize image upload result. It always closes the progress first; on code 200 it
     * stores the returned path in the draw form for sendLuckDraw. A failed upload, another code or
     * a parse error each show a retry toast.
     */
    private UpCompleteListener goodsCompleteListener = new UpCompleteListener() {
        @Override
        public void onComplete(boolean isSuccess, String result, Exception error) {
            closeProgress();
            if (!isSuccess){
                ToastUtil.showShortToast("上传图片失败, 请稍后再试");
                return;
            }
            try {
                YouPaiYunBean youPaiYunBean = new Gson().fromJson(result, YouPaiYunBean.class);
                if (youPaiYunBean.getCode()==200){
                    drawSetView.setImageUrl(youPaiYunBean.getUrl());
                }else {
                    ToastUtil.showShortToast("上传图片失败,稍后再试!");
                }
            }catch (Exception e){
                ToastUtil.showShortToast("上传图片失败,稍后再试!");
                e.printStackTrace();
            }

        }
    };

    /**
     * A null path does nothing; otherwise it uploads with the shared parameters after setting this
     * file's content-md5.
     */
    private void upLoadImage(String path) {
        if (path != null) {
            showProgress("正在上传...");
            File file = new File(path);
            paramsMap.put("content-md5", UpYunUtils.md5Hex(file));
            UploadEngine.getInstance().formUpload(file, paramsMap, Consts.OPERATER, UpYunUtils.md5(Consts.PASSWORD), goodsCompleteListener, null);
        }
    }

    /**
     * Creates the draw. The form closes on any response; on success getRedPacketInfo(true) shows
     * the draw locally and broadcasts type 14.
     */
    private void sendLuckDraw(String url, String minCount, String prizeName, String number, String keepTime) {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("min_count", minCount);
            object.put("number", number);
            object.put("keep_time", keepTime);
            object.put("prize_name", prizeName);
            object.put("prize_thumb", url);
            object.put("live_mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Prize/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    drawSetView.dismiss();
                    try {
                        BaseBean<LuckDrawBean> baseBean = (BaseBean<LuckDrawBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LuckDrawBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            getRedPacketInfo(true);
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * Creates the envelope as an order that includes the user's phone; success opens the pay view
     * for that order.
     */
    private void createRedEnvelope(String amount, String peopleAmount, String receiveKey, String keepTime) {
        showProgress();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("amount", amount);
            object.put("number", peopleAmount);
            object.put("keep_time", keepTime);
            object.put("description", receiveKey);
            object.put("mobile", HUtils.getUserPhone());
            object.put("live_mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Packet/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<InsertRedEnvelopeBean> baseBean = (BaseBean<InsertRedEnvelopeBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<InsertRedEnvelopeBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            showPayDialog(baseBean.getInfo());
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    /**
     * The amount is shown with two decimals, so "12.5" becomes "12.50". A non-numeric amount
     * throws here and is caught in createRedEnvelope's response handler, so no pay view opens.
     * Paying successfully refreshes packet info with send true.
     */
    private void showPayDialog(InsertRedEnvelopeBean bean) {
        final SurePayView payView = new SurePayView(LiveAudienceActivity.this,
                "" + bean.getOrder_id(),
                bean.getTitle(),
                "" + new DecimalFormat("0.00").format(Double.parseDouble(bean.getAmount())), false);
        payView.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                getRedPacketInfo(true);
            }
        });
        payView.show();
    }

    /**
     * The head's close button takes the same exit path as the back key.
     */
    @Override
    public void onClose() {
        onBackPressed();
    }

    /**
     * super finishes the screen. Then the server is told the user left, the timers stop, the
     * number animations clear and an OrderLiveEvent(0) is posted.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitRoom();
        schedule.shutdownNow();
        numAniController.clearAni();
        EventBus.getDefault().post(new OrderLiveEvent(0));
    }

    /**
     * Tells the server this user left the room; the response is ignored.
     */
    private void exitRoom() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("live_mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/exitRoom", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {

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

    /**
     * The head's follow button toggles follow through the same request as the anchor card.
     */
    @Override
    public void onFollow() {
        toFollow();
    }

    /**
     * Only managers get the mute dialog from head avatars; taps by other users do nothing.
     */
    @Override
    public void onBan(LiveAvatarBean bean) {
        if (is_manager == 1) {
            getBanStatus(mid, bean.getId());
        }
    }

    /**
     * Opens the anchor card; its follow button calls toFollow.
     */
    @Override
    public void onHead(String name, String id, String avatar, UseChatLevelBean levelBean) {
        anchorDialog.setHeadData(name, id, avatar, levelBean);
        anchorDialog.show();
    }

    /**
     * Toggles mute for ban_mid on the server and broadcasts type 12 with the new status: 0 sends
     * the unmute text, any other value sends the mute text. Receivers apply it in handleBan only
     * when ban_id matches their own id.
     */
    private void banUser(String mid, final String ban_mid) {
        showProgress_Net();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("ban_mid", ban_mid);
            object.put("mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/ban", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress_Net();
                    try {
                        BaseBean<LiveBanBean> baseBean = (BaseBean<LiveBanBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveBanBean>>() {
                        }.getType());
                        ToastUtil.showShortToast(baseBean.getMessage());
                        instance.sendRoom(roomId, JsonObjectFactory.getBanJsonObject("12", baseBean.getInfo().getStatus() == 0 ? "你已被解除禁言" : "你已被禁言",
                                roomId, ban_mid, baseBean.getInfo().getStatus()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {

                }

                @Override
                public void failed(Exception e) {
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            closeProgress_Net();
            e.printStackTrace();
        }
    }

    /**
     * Dispatches clicks from the bottom bar and the manager tools.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_carry_goods: {
                if (goodsSelectView != null) {
                    goodsSelectView.show();
                    // Opening the goods list also posts LiveCarryGoodsBean(0), which leads to a
                    // broadcast buying message.
                    EventBus.getDefault().post(new LiveCarryGoodsBean(0));
                }
            }
            break;
            case R.id.ll_add_shop: {
                if (goodsExplainView != null) {
                    goodsExplainView.show();
                }
            }
            break;
            case R.id.ll_contact: {
                CustomerServerView serverView = new CustomerServerView(LiveAudienceActivity.this);
                serverView.setTitle("长按保存二维码");
                serverView.show(wechat_qrcode, "", wechat_account);
            }
            break;
            case R.id.ll_forbidden_speech: {
               LiveForbiddenListActivity.getInstance(this, mid);
            }
            break;
            case R.id.ll_gift: {
                liveGifSelectView.show();
            }
            break;
            case R.id.ll_input: {
                // The user's own mute is checked before the room-wide mute; onTextSend checks both
                // again.
                if (is_baned == 1) {
                    ToastUtil.showShortToast("你被禁言了");
                    return;
                }
                if (isEstoppel) {
                    ToastUtil.showShortToast("超管开启了禁言");
                    return;
                }
                showInputDialog();
            }
            break;
            case R.id.ll_luck_draw: {
                if (drawSetView != null)
                    drawSetView.show();
            }
            break;
            case R.id.ll_other: {
                showCommonDialog();
            }
            break;
            case R.id.ll_praise: {
                // The heart animation runs locally whatever happens to the like request.
                if (mHeartLayout != null)
                    mHeartLayout.addFavor();
                praiseAnchor();
            }
            break;
            case R.id.ll_red_envelope: {
                if (redEnvelopeSetView != null) {
                    redEnvelopeSetView.show();
                }
            }
            break;
            case R.id.ll_share: {
                // Passes the current packet id, which is null before packet info has loaded.
                getShareData(packetId);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Report-reason dialog; confirm sends the reason through report and closes the dialog.
     */
    private void showCommonDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String message) {
                report(message);
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Stretches the input dialog to the full screen width at the bottom and asks for the keyboard
     * before showing it.
     */
    private void showInputDialog() {
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mInputTextMsgDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = display.getWidth(); // 宽度设置为屏幕宽度
        p.gravity = Gravity.BOTTOM;
        mInputTextMsgDialog.getWindow().setAttributes(p); // 设置生效
        mInputTextMsgDialog.setCancelable(true);
        mInputTextMsgDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputTextMsgDialog.show();
    }

    /**
     * Checks run in order: socket closed, own mute, room mute. A message that passes is sent as
     * type 1 over the socket, counted toward the comment reward while fewer than 3 are recorded,
     * and stored on the server by insertChat.
     */
    @Override
    public void onTextSend(String msg, boolean isMore) {
        if (instance.isClose()) {
            ToastUtil.showShortToast("正在重连聊天室，请稍后！");
            return;
        }
        if (is_baned == 1) {
            ToastUtil.showShortToast("你被禁言了");
            return;
        }
        if (isEstoppel) {
            ToastUtil.showShortToast("超管开启了禁言");
            return;
        }
        instance.sendRoom(roomId, JsonObjectFactory.getJsonObject("1", msg, "", rank_level, roomId));
        // With comments at 2, comment() runs and its success makes it 3, so later messages skip
        // it.
        if (comments != null && comments < 3) {
            comment();
        }
        insertChat(msg);
    }

    /**
     * Stores the sent line on the server under this room and appoint_time; the response is
     * ignored.
     */
    private void insertChat(String msg) {
        try {
            JSONObject object = new JSONObject();
            object.put("live_mid", mid);
            object.put("appoint_time", appoint_time);
            object.put("content", msg);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/TXLive/Chat/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {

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

    /**
     * Refreshes the view and like counts in the head; the 5000 ms timer calls it.
     */
    private void getFollowData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("live_mid", mid);
            object.put("appoint_time", appoint_time);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/data", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<LiveFollowData> baseBean = (BaseBean<LiveFollowData>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveFollowData>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            String s = String.format(Locale.CHINA, "观看：%s 点赞：%s", baseBean.getInfo().getViews(), baseBean.getInfo().getPraise());
                            llLiveHead.setWatchNum(s);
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

    /**
     * Loads chat history once room details are in. The list is reversed before display and then
     * scrolled to the last row. The adapter counts the header, so 20 messages give 21 items and
     * position 20 is the last message.
     */
    private void getChatList() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("live_mid", mid);
            object.put("appoint_time", appoint_time);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Chat/lists", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<LiveChatListBean> baseBean = (BaseBean<LiveChatListBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveChatListBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            List<ChatEntity> beanList = baseBean.getInfo().getData();
                            if (beanList != null && beanList.size() > 0) {
                                Collections.reverse(beanList);
                                adapter.setNewData(beanList);
                                smoothMoveToPosition(rvMessage, adapter.getItemCount() - 1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // The chat list stays hidden until the history request reaches finish.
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
     * Handles three cases by visible range. Before the first visible row, it scrolls to the
     * position. Within the visible rows, it scrolls by the target row's top so that row aligns at
     * the top. Past the last visible row, it scrolls toward the target and flags a second move.
     * For example, with rows 18 to 25 visible and target 25, 25 - 18 = 7, so it scrolls by child
     * 7's top.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            // After the first scroll goes idle, the listener in initView calls this again with the
            // same position, which now falls into the visible case.
            mToPosition = position;
            mShouldScroll = true;
        }
    }


    /**
     * Loads the room's current packet or draw. flag 0 hides both cards, 1 shows the prize draw
     * card, and 2 shows the red envelope card with its invite progress. With send true, flags 1
     * and 2 also broadcast type 14 so other viewers reload with send false. Each countdown is
     * (end_time - now) seconds times 1000; for example, end 1000 and now 940 give 60000 ms.
     */
    private void getRedPacketInfo(final boolean send) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("live_mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Packet/detail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<RedPacketInfoBean> baseBean = (BaseBean<RedPacketInfoBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<RedPacketInfoBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            RedPacketInfoBean info = baseBean.getInfo();
                            // Stored before the flag check, so the share button uses the latest
                            // packet id.
                            packetId = info.getData().getId();
                            int flag = info.getFlag();
                            if (flag == 0) {
                                obbv.setVisibility(View.GONE);
                                orev.setVisibility(View.GONE);
                            }
                            if (flag == 1) {
                                if (send) {
                                    instance.sendRoom(roomId, JsonObjectFactory.getManagerJsonObject("14", mid, "发抽奖", roomId));
                                }
                                orev.setVisibility(View.GONE);
                                obbv.setVisibility(View.VISIBLE);
                                obbv.setRedInfo(info);
                                // Showing a new draw resets the flag, so its first result opens
                                // the prize list once.
                                isShowBag = false;
                                obbv.start((Long.parseLong(info.getData().getEnd_time()) - getTimestamp()) * 1000);
                            }
                           if (flag == 2) {
                                if (send) {
                                    instance.sendRoom(roomId, JsonObjectFactory.getManagerJsonObject("14", mid, "发送包", roomId));
                                }
                                obbv.setVisibility(View.GONE);
                                orev.setVisibility(View.VISIBLE);
                                orev.setRedInfo(info);
                                RedPacketInfoBean.DataBean data = info.getData();
                                // An invite count of "0" hides the invite text; any other count
                                // shows the progress line.
                                if ("0".equals(data.getInvite_num())){
                                    orev.setInvitationNum("",false);
                                }else {
                                    orev.setInvitationNum("已达成"+data.getInvite_num()+"人，继续加油，领取更多红包",true);
                                }
                                orev.start((Long.parseLong(info.getData().getEnd_time()) - getTimestamp()) * 1000);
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

    /**
     * Current time in whole seconds, so 1234567 ms gives 1234; end_time is compared in the same
     * unit.
     */
    private int getTimestamp() {
        return Integer.parseInt(String.valueOf((new Date().getTime()) / 1000));
    }

    /**
     * Loads a user's mute state for a manager and opens the mute dialog with that user's avatar,
     * id and name. A status above 0 marks the user as muted.
     */
    private void getBanStatus(String mid, final String ban_mid) {
        showProgress_Net();
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("live_mid", mid);
            object.put("mid", ban_mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/banStaus", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress_Net();
                    try {
                        BaseBean<BanStatusBean> baseBean = (BaseBean<BanStatusBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<BanStatusBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            estoppelDialog.setHeadData(baseBean.getInfo().getUser().getAvatar(), baseBean.getInfo().getUser().getId(), baseBean.getInfo().getUser().getUsername());
                            estoppelDialog.setEstoppelEnable(baseBean.getInfo().getStatus() > 0);
                            estoppelDialog.show();
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            closeProgress_Net();
            e.printStackTrace();
        }
    }

    // 获取分享数据
    private void getShareData(final String id) {
        // id is sent as packet_id, and the value "grab" also claims the share reward through
        // shareGetBean once a response arrives. On success it stores the share fields, updates
        // rank_level, broadcasts one share message per screen, and opens the share sheet only when
        // a poster URL came back.
        try {
            showProgress_Net();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("live_mid", mid);
            object.put("packet_id", id);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/poster/index", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    if ("grab".equals(id)) {
                        shareGetBean();
                    }
                    closeProgress_Net();
                    try {
                        BaseBean<LivePosterBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LivePosterBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            share_url = baseBean.getInfo().getUrl();
                            RankDataBean rankDataBean = baseBean.getInfo().getRank_data();
                            rank_level = rankDataBean.getLevel();
                            if (!isShare) {
                                isShare = true;
                                instance.sendRoom(roomId, JsonObjectFactory.getJsonObject("3", "分享了直播间",
                                        appoint_time, rank_level, roomId));
                            }
                            LiveShareData shareData = baseBean.getInfo().getShare_data();
                            share_link = shareData.getShare_link();
                            share_desc = shareData.getShare_desc();
                            share_icon = shareData.getShare_icon();
                            share_title = shareData.getShare_title();
                            user_name = shareData.getUser_name();
                            share_wx_url = shareData.getShare_wx_url();
                            if (!TextUtils.isEmpty(share_url)) {
                                shareView.showPoster(true);
                                shareView.showApplets(share_wx_url, share_url, share_link, share_icon, share_title, share_desc, user_name,shareView.SHARE_IMAGE_NOURL);
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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
                    closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims the share reward; the response is ignored.
     */
    private void shareGetBean() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/test/shareprize", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {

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

    /**
     * Reports the room with type "9" and the room id as info_id; only code 0 shows the success
     * toast.
     */
    private void report(String msg) {
        try {
            showProgress_Net();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("reason", msg);
            object.put("type", "9");
            object.put("info_id", roomId);
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress_Net();
                    try {
                        RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(json, RequestBean.class);
                        if (requestBean.getCode() == 0) {
                            toast("举报成功!");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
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
     * Records a comment toward the fan level; on success it increments comments and takes the new
     * rank level.
     */
    private void comment() {
        try {
            JSONObject object = new JSONObject();
            object.put("live_mid", mid);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/comment", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<CommentBean> baseBean = (BaseBean<CommentBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<CommentBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            comments++;
                            RankDataBean rankDataBean = baseBean.getInfo().getRank_data();
                            rank_level = rankDataBean.getLevel();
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

    /**
     * Adds one unit with spec "0" to the cart and toasts the server's message.
     */
    private void addShopCrat(String id) {
        showProgress_Net();
        try {
            JSONObject object = new JSONObject();
            object.put("goods_id", id);
            object.put("number", "1");
            object.put("goods_spec_id", "0");
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "market/cart/insert", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress_Net();
                    try {
                        RequestBean requestBean = BstRequestClient.getInstance().getGson().fromJson(json, RequestBean.class);
                        ToastUtil.showShortToast(requestBean.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void failed(Exception e) {

                }
            });
        } catch (Exception e) {
            closeProgress_Net();
            e.printStackTrace();
        }
    }

    /**
     * Toggles follow on the server. On success it updates the rank and the head's follow state,
     * closes the anchor card, and broadcasts a follow message only on a first follow.
     */
    private void toFollow() {
        try {
            JSONObject object = new JSONObject();
            object.put("live_mid", mid);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/follow", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<AudienceFollowBean> baseBean = (BaseBean<AudienceFollowBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<AudienceFollowBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            RankDataBean rankDataBean = baseBean.getInfo().getRank_data();
                            rank_level = rankDataBean.getLevel();
                            // 首次关注时通知直播间
                            if ("1".equals(baseBean.getInfo().getFollow_status()) && "0".equals(baseBean.getInfo().getHistory())) {
                                instance.sendRoom(roomId, JsonObjectFactory.getJsonObject("2", "关注了主播",
                                        appoint_time, rank_level, roomId));
                            }
                            llLiveHead.setFollow(String.valueOf(baseBean.getInfo().getFollow_status()));
                            if (anchorDialog != null) {
                                anchorDialog.dismiss();
                            }
                        }
                        ToastUtil.showShortToast(baseBean.getMessage());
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

    /**
     * Share results are ignored.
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
     * Handles socket messages. The exact text "0" re-sends the enter payload, and anything
     * containing "logout" is ignored. Everything else is parsed as a chat entity and dropped if it
     * has no nickname or belongs to another room. Codes this screen sends itself: 1 chat, 2
     * follow, 3 share, 4 enter, 8 gift, 12 mute, 13 buy, 14 packet, 15 explain, 16 goods, 19 bid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(SocketMessage bean) {
        if ("0".equals(bean.getMessage())) {
            instance.enterRoom(roomId, JsonObjectFactory.getEnterJsonObject("4", "进入了直播间",
                    "", rank_level, roomId, "2"));
        } else {
            if (bean.getMessage().contains("logout")) {
                return;
            }
            ChatEntity entity = new Gson().fromJson(bean.getMessage(), ChatEntity.class);
            if (entity == null || TextUtils.isEmpty(entity.getNickName())) {
                return;
            }
            if (!entity.getRoom_id().equals(roomId)) {
                return;
            }
            switch (entity.getLive_type()) {
                case "1": { //聊天
                    // SYSTEM chat lines carry packet and draw results and go through
                    // handlerRedPacket.
                    if ("SYSTEM".equals(entity.getMode_type())) {
                        handlerRedPacket(entity);
                    } else {
                        handleChat(entity);
                    }
                }
                break;
                case "2": { //关注
                    handleChat(entity);
                }
                break;
                case "3": { //分享
                    handleChat(entity);
                }
                break;
                case "4": { //进入直播间
                    handleEnter(entity);
                }
                break;
                case "6": { //关闭直播间
                    closeRoom(entity.getAvatar(), entity.getNickName());
                }
                break;
                case "7": { //点赞
                    handlePraise(entity);
                }
                break;
                case "8": { //礼物
                    handleGif(entity);
                }
                break;
                case "9": { //全局禁言
                    handleEstoppel(true);
                }
                break;
                case "10": { //解除全局禁言
                    handleEstoppel(false);
                }
                break;
                case "11": { //强制关闭直播间
                    handleForceClose();
                }
                break;
                case "12": { //单个用户禁言
                    handleBan(entity);
                }
                break;
                case "13": { //购买
                    handleBuy(entity);
                }
                break;
                case "14": { //红包
                    // Skips messages from this user, since the sender already refreshed while
                    // broadcasting.
                    if (!HUtils.getUserMid().equals(entity.getMid())) {
                        getRedPacketInfo(false);
                    }
                }
                break;
                case "15": { //商品讲解
                    handleExplain(entity);
                }
                break;
                case "16": { //刷新商品
                    initCarryGoodsData();
                }
                break;
                case "17": { //拉流地址
                    handlePullUrl(entity);
                }
                break;
                case "18": { //邀请人数
                   // Invite progress only applies to the user the message names.
                   if (HUtils.getUserMid().equals(entity.getTo_mid())){
                       orev.setInvitationNum(entity.getLive_content(),true);
                   }
                }
                break;
                case "19": { //豪投
                  handleChat(entity);
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * For normal packets, packet_left "0" marks the envelope ended and stops its timer, and the
     * line is always shown. Draw results (types 2 and 3) mark the draw as drawn and open the prize
     * list once per draw; only type 2 lines are added to chat.
     */
    private void handlerRedPacket(ChatEntity entity) {
        if ("1".equals(entity.getPacket_type())) {  //普通红包
            if ("0".equals(entity.getPacket_left())) {
                orev.setReceiveStatus("已结束");
                orev.stopTimer();
            }
            handleChat(entity);
        }else if ("2".equals(entity.getPacket_type()) || "3".equals(entity.getPacket_type())    ){ //宝箱
            obbv.setReceiveStatus("已开奖");
            if (!isShowBag){
                isShowBag = true;
                // Uses the draw info stored by the last getRedPacketInfo call.
                RedPacketInfoBean.DataBean data = obbv.getInfo().getData();
                getPrizeList(data.getId(),data.getPrize_thumb(),data.getPrize_name());
            }
            if ("2".equals(entity.getPacket_type())){ //中奖
                handleChat(entity);
            }
        }
    }

    /**
     * Switches playback to the pull URL the message carries.
     */
    private void handlePullUrl(ChatEntity entity) {
        mTXLivePlayer.setPlayerView(vvAudience);
        mTXLivePlayer.startPlay(entity.getPull_stream_url(),0);
    }

    /**
     * Shows the explain card when good_status is "1" and hides it otherwise, loading the item in
     * either case.
     */
    private void handleExplain(ChatEntity entity) {
        String goodsId = entity.getGood_id();
        String imgUrl = entity.getGood_img();
        String price = entity.getGood_price();
        String status = entity.getIs_active();
        aev.setVisibility("1".equals(entity.getGood_status()) ? View.VISIBLE : View.INVISIBLE);
        aev.setGoodsData(goodsId, imgUrl, price, status);
    }

    /**
     * Buy or open-goods signal: reports the user level and broadcasts type 13, sending the buying
     * text for type 0 and the bought text otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(LiveCarryGoodsBean bean) {
        getUserLevel(bean.getType());
    }

    /**
     * Mute changes made on the forbidden-list screen are broadcast the same way banUser does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ForbiddenEvent event) {
        instance.sendRoom(roomId, JsonObjectFactory.getBanJsonObject("12", event.getStatus() == 0 ? "你已被解除禁言" : "你已被禁言",
                roomId, event.getMid(), event.getStatus()));
    }

    /**
     * Type 0 reloads the gifts and balance; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(BalanceRefreshEvent event) {
        if (event.getType() == 0) {
            getGifData();
        }
    }

    /**
     * A goods choice elsewhere makes viewers reload their goods through a type 16 broadcast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(ChooseCarryGoodsBean bean) {
        instance.sendRoom(roomId, JsonObjectFactory.getManagerJsonObject("16", mid, "刷新商品", roomId));
    }

    /**
     * Any EventBean reloads the carried goods.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean bean) {
        initCarryGoodsData();
    }

    /**
     * gift_type "2" goes to the banner queue; any other value uses small rows.
     */
    private void handleGif(ChatEntity entity) {
        if ("2".equals(entity.getGift_type())) { //大
            handleBigGif(entity);
        } else { //小
            handleSmallGif(entity);
        }
    }

    /**
     * Rows are keyed by gift name. A repeat of a gift already shown adds to its count and
     * refreshes its time, so x2 plus 3 becomes x5. For a new gift, when 3 or more rows are shown,
     * it first slides out the older of the first two rows by time tag, then adds its own row. That
     * removal only completes when the animation ends, so the new row joins before the old one
     * leaves.
     */
    private void handleSmallGif(ChatEntity entity) {
        final View view = ll_gift_group.findViewWithTag(entity.getGift_name());
        if (view == null) {  //添加新礼物
            int childCount = ll_gift_group.getChildCount();
            if (childCount >= 3) {   //删除最早显示的礼物
                TextView tvSenderName0 = ll_gift_group.getChildAt(0).findViewById(R.id.tv_sender_name);
                TextView tvSenderName1 = ll_gift_group.getChildAt(1).findViewById(R.id.tv_sender_name);
                long timeTag0 = (long) tvSenderName0.getTag();
                long timeTag1 = (long) tvSenderName1.getTag();
                if (timeTag0 > timeTag1) {
                    removeGiftView(1);
                } else {
                    removeGiftView(0);
                }
            }
            View newGiftView = getNewGiftView(entity);
            ll_gift_group.addView(newGiftView);
            newGiftView.startAnimation(inAnim); //加入动画
            final MagicTextView mtv_giftNum = newGiftView.findViewById(R.id.mtv_giftNum);
            // The shared in-animation's listener is replaced each time, so the count animation
            // runs on the newest row's number.
            inAnim.setAnimationListener(new Animation.AnimationListener() {  //动画监听
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    numAniController.showAnimator(mtv_giftNum);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {  //礼物已存在
            TextView tvSenderName = view.findViewById(R.id.tv_sender_name);
            tvSenderName.setTag(System.currentTimeMillis());
            MagicTextView tvNumber = view.findViewById(R.id.mtv_giftNum);
            // The number tag holds the running count as an int, first set in getNewGiftView.
            int initCount = (int) tvNumber.getTag();  //获取原有礼物数目
            int count = initCount + entity.getGift_num();  //新旧礼物礼物总数
            tvNumber.setText(String.format(Locale.CHINA, "x%d", count));
            tvNumber.setTag(count);
            numAniController.showAnimator(tvNumber);  //礼物数目动画
        }
    }

    /**
     * Builds a row tagged with the gift name. The count is stored as a tag on the number view and
     * the build time as a tag on the sender name, which the 3000 ms cleanup reads.
     */
    private View getNewGiftView(ChatEntity entity) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_small_gif, null);
        inflate.setTag(entity.getGift_name());

        ImageView ivGif = inflate.findViewById(R.id.iv_gift);
        MagicTextView tvGifNum = inflate.findViewById(R.id.mtv_giftNum);
        tvGifNum.setTag(entity.getGift_num());
        tvGifNum.setText(String.format(Locale.CHINA, "x%d", entity.getGift_num()));

        CircleImageView civUserHead = inflate.findViewById(R.id.cv_user_head);
        TextView tvSenderName = inflate.findViewById(R.id.tv_sender_name);
        tvSenderName.setTag(System.currentTimeMillis());
        TextView tvSenderGif = inflate.findViewById(R.id.tv_sender_gif);

        ImageUtil.loadImageMemory(this, entity.getAvatar(), civUserHead);
        ImageUtil.loadImageMemory(this, entity.getGift_icon(), ivGif);
        tvSenderName.setText(entity.getNickName());
        tvSenderGif.setText(String.format("送来%s", entity.getGift_name()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 0, 0);
        inflate.setLayoutParams(params);
        return inflate;
    }

    /**
     * Big gifts use the icon URL as the gif, so the banner downloads it and plays it once.
     */
    private void handleBigGif(ChatEntity entity) {
        UserMessageBean bean = new UserMessageBean();
        bean.setRankLevel(entity.getRank_level());
        bean.setContent(entity.getNickName() + "：送来" + entity.getGift_name());
        bean.setGif(entity.getGift_icon());
        liveAnimatorController.setData(bean);
    }

    /**
     * Shows a banner naming the buyer, with their level badge.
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
     * Forced close: a confirm-only dialog that outside touches cannot dismiss; confirming leaves
     * the room.
     */
    private void handleForceClose() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("后台强制关闭直播间");
        dialog.setCancelVisibility(View.GONE);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose();
            }
        });
        dialog.show();
    }

    /**
     * Applies a mute change only if it targets this user.
     */
    private void handleBan(ChatEntity entity) {
        if (HUtils.getUserMid().equals(entity.getBan_id())) {
            is_baned = entity.getBan_Status();
        }
    }

    private void handleEstoppel(boolean isOpen) {
        isEstoppel = isOpen;
    }

    /**
     * Shows the room-closed dialog with the anchor's name and avatar, this screen's id and the
     * head's status; its button leaves the room.
     */
    private void closeRoom(String avatar, String name) {
        LiveRoomCloseDialogFragment dialogFragment = new LiveRoomCloseDialogFragment();
        Bundle data = new Bundle();
        data.putString("userName", name);
        data.putString("userAvatar", avatar);
        data.putString("mid", mid);
        data.putString("status", llLiveHead.getStatus());
        dialogFragment.setArguments(data);
        dialogFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                onClose();
            }
        });
        dialogFragment.setCancelable(false);
        if (dialogFragment.isAdded()) {
            dialogFragment.dismiss();
        } else {
            dialogFragment.show(getSupportFragmentManager(), "");
        }
    }

    private void handleExit(ChatEntity entity) {
        if (entity.getMid().equals(HUtils.getUserMid())) {
            return;
        }
        llLiveHead.removeItem(entity.getMid());
        notifyItem(entity);
    }

    /**
     * Ignores enter messages from the id this screen was opened with; any other entrant gets a
     * welcome banner and an avatar in the head.
     */
    private void handleEnter(ChatEntity entity) {
        if (entity.getMid().equals(mid)) {
            return;
        }
        LiveAvatarBean avatarBean = new LiveAvatarBean();
        avatarBean.setId(entity.getMid());
        avatarBean.setVip(entity.getVip());
        avatarBean.setAvatar(entity.getAvatar());
        UserMessageBean bean = new UserMessageBean();
        bean.setRankLevel(entity.getRank_level());
        bean.setContent("欢迎 " + entity.getNickName() + " 进入了直播间");
        liveAnimatorController.setData(bean);
        llLiveHead.addItem(avatarBean);
    }

    private void handlePraise(ChatEntity entity) {
        notifyItem(entity);
    }

    private void handleChat(ChatEntity entity) {
        notifyItem(entity);
    }

    /**
     * Caps chat at about 100 rows: once the list is over 100, it trims the oldest rows down to 90
     * before adding. For example, 101 rows drop 11 and end at 91 after the add. Each add scrolls
     * to the new last row.
     */
    private void notifyItem(ChatEntity entity) {
        if (adapter.getData().size() > 100) {
            while (adapter.getData().size() > 90) {
                adapter.remove(0);
            }
        }
        adapter.addData(entity);
        smoothMoveToPosition(rvMessage, adapter.getItemCount() - 1);
    }

    /**
     * Fetches the current fan level, then broadcasts type 13 with that level.
     */
    private void getUserLevel(final int type) {
        try {
            JSONObject object = new JSONObject();
            object.put("live_mid", mid);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/getUserLevel", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<UserLevelBean> baseBean = (BaseBean<UserLevelBean>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<UserLevelBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            RankDataBean rankDataBean = baseBean.getInfo().getRank_data();
                            rank_level = rankDataBean.getLevel();
                            instance.sendRoom(roomId, JsonObjectFactory.getJsonObject("13",
                                    type == 0 ? "正在购买商品" : "购买成功", appoint_time, rank_level, roomId));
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

    /**
     * Loads room details and fills state through initInfo first. Status "3" shows the closed
     * dialog. Otherwise the user enters the chat room, the mute and manager flags are set, the
     * notice fills the chat header, and status "1" starts playback. Chat history loads in both
     * cases.
     */
    private void initLiveInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("live_mid", mid);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/roomDetail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<LiveAudienceInfo> baseBean = (BaseBean<LiveAudienceInfo>) BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveAudienceInfo>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            initInfo(baseBean.getInfo());
                            if ("3".equals(baseBean.getInfo().getRoom_status())) {
                                closeRoom(baseBean.getInfo().getData().getAvatar(), baseBean.getInfo().getData().getUsername());
                            } else {
                                // roomId and rank_level were set by initInfo just above, so the
                                // enter payload carries them.
                                instance.enterRoom(roomId, JsonObjectFactory.getEnterJsonObject("4", "进入了直播间",
                                        "", rank_level, roomId, "2"));
                                is_baned = baseBean.getInfo().getIs_baned();
                                is_manager = baseBean.getInfo().getIs_manager();
                                llRed.setVisibility(is_manager == 1 ? View.VISIBLE : View.GONE);
                                tvChatHead.setText(baseBean.getInfo().getRoom_notice());
                                if ("1".equals(baseBean.getInfo().getRoom_status())) {
                                    mTXLivePlayer.setPlayerView(vvAudience);
                                    mTXLivePlayer.startPlay(baseBean.getInfo().getPull_stream_url(), 0);
                                }
                            }
                            getChatList();
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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

    private void closeLiveRoom() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("该直播间已关闭");
        dialog.setCancelVisibility(View.GONE);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose();
            }
        });
        dialog.show();
    }

    /**
     * Looks up views and wires listeners. Touches on the root go to the swipe controller, which
     * moves the live overlay. Chat row taps open the mute dialog for managers, and level badges
     * open the fan level page.
     */
    private void initView() {
        MyFrameLayout root = findViewById(R.id.rl_root);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return animationController.processEvent(event);
            }
        });
        vvAudience = findViewById(R.id.vv_audience);
        ivAudienceBg = findViewById(R.id.iv_audience_bg);
        RelativeLayout rl_audience_live = findViewById(R.id.rl_audience_live);
        animationController = new TCSwipeAnimationController(this);
        animationController.setAnimationView(rl_audience_live);
        llLiveHead = findViewById(R.id.lhl);
        llLiveHead.setOnLiveHeadListener(this);
        llLiveHead.isAnchor(false, mid);
        findViewById(R.id.fl_carry_goods).setOnClickListener(this);
        tvCarryGoodsNum = findViewById(R.id.tv_carry_goods_num);
        findViewById(R.id.ll_input).setOnClickListener(this);
        mHeartLayout = findViewById(R.id.heart_layout);
        findViewById(R.id.ll_praise).setOnClickListener(this);
        findViewById(R.id.ll_other).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_gift).setOnClickListener(this);  //礼物
        rvMessage = findViewById(R.id.rv_message);
        rvMessage.setOnScrollStateChange(new LiveMessageRecycleView.OnScrollStateChange() {
            @Override
            public void onState(int newState) {
                if (mShouldScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mShouldScroll = false;
                    smoothMoveToPosition(rvMessage, mToPosition);
                }
            }
        });
        LiveChatLinearLayoutManager layoutManager = new LiveChatLinearLayoutManager(LiveAudienceActivity.this, LiveChatLinearLayoutManager.VERTICAL, false);
        layoutManager.setScrollEnabled(false);
        layoutManager.setStackFromEnd(true);
        rvMessage.setLayoutManager(layoutManager);
        adapter = new LiveChatAdapter();
        // The header holds the room notice, so chat rows start at adapter position 1.
        adapter.addHeaderView(getHeadView());
        adapter.bindToRecyclerView(rvMessage);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatEntity item = (ChatEntity) adapter.getItem(position);
                if (item != null) {
                    if (is_manager == 1) {
                        getBanStatus(mid, item.getMid());
                    }
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.ll_level: {
                        IntimateInfoActivity.getInstance(LiveAudienceActivity.this);
                    }
                    break;
                }
            }
        });
        llContent = findViewById(R.id.ll_content);
        tvContent = findViewById(R.id.tv_content);
        llLevel = findViewById(R.id.ll_level);
        ivLevel = findViewById(R.id.iv_level);  //等级
        tvLevel = findViewById(R.id.tv_level);
        ivGif = findViewById(R.id.iv_gif);  //gif
        ll_gift_group = findViewById(R.id.ll_gift_group); //小礼物组
        orev = findViewById(R.id.orev);
        // Envelope card: close hides it, a tap opens the grab dialog, and the end of the countdown
        // marks it ended.
        orev.setOnOpenRedEnvelopeListener(new OpenRedEnvelopeView.OnOpenRedEnvelopeListener() {
            @Override
            public void onClose() {
                orev.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(RedPacketInfoBean bean) {
                if (bean != null) {
                    getClickStatus(bean);
                }
            }

            @Override
            public void onFinish(RedPacketInfoBean bean) {
               orev.setReceiveStatus("已结束");
            }
        });
        obbv = findViewById(R.id.obbv);
        // Draw card: a tap checks points and shows either the bid dialog or the results, and the
        // end of the countdown marks it as drawing.
        obbv.setOnOpenRedEnvelopeListener(new OpenBlessingBagView.OnOpenRedEnvelopeListener() {
            @Override
            public void onClose() {
                obbv.setVisibility(View.GONE);
            }

            @Override
            public void onItemClick(RedPacketInfoBean bean) {
                getLeftPoint(bean);
            }

            @Override
            public void onFinish() {
                obbv.setReceiveStatus("开奖中");
            }
        });
        aev = findViewById(R.id.aev);
        // Opening the explained item also posts LiveCarryGoodsBean(0), which broadcasts a buying
        // message.
        aev.setOnAnchorExplainListener(new AnchorExplainView.OnAnchorExplainListener() {
            @Override
            public void onClose() {
                aev.setVisibility(View.INVISIBLE);
            }

            @Override
            public void OnInfo(String id, String isActive) {
                EventBus.getDefault().post(new LiveCarryGoodsBean(0));
                if ("1".equals(isActive)) {
                    PanicBuyDetailActivity.getInstance(LiveAudienceActivity.this, id, mid);
                } else {
                    IntegraMallDetailActivity_W.getInstance(LiveAudienceActivity.this, id, mid);
                }
            }
        });
        llContact = findViewById(R.id.ll_contact);
        llContact.setOnClickListener(this);
        llRed = findViewById(R.id.ll_red);
        findViewById(R.id.ll_red_envelope).setOnClickListener(this);
        findViewById(R.id.ll_luck_draw).setOnClickListener(this);
        findViewById(R.id.ll_add_shop).setOnClickListener(this);
        findViewById(R.id.ll_forbidden_speech).setOnClickListener(this);
    }

    /**
     * While the draw's end_time is still ahead, it shows the bid dialog with remaining and used
     * points; at or after end_time it shows the winners. For example, end 5000 and now 4990 leave
     * 10 seconds, so the bid dialog opens.
     */
    private void getLeftPoint(final RedPacketInfoBean mInfo) {
        try {
            showProgress_Net();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("prize_id", mInfo.getData().getId());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/test/getPoints", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<LiveBeanLeftInfo> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveBeanLeftInfo>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            LiveBeanLeftInfo bean = baseBean.getInfo();
                            RedPacketInfoBean.DataBean data = mInfo.getData();
                            long timeDifference = Long.parseLong(data.getEnd_time()) - getTimestamp();
                            if (timeDifference > 0) {
                                liveBeanDialog.setLiveBean(data.getId(), data.getPrize_thumb(), data.getPrize_name(),data.getMin_count(), bean.getLeft(), bean.getUsed());
                                liveBeanDialog.show();
                            } else {
                                getPrizeList(data.getId(), data.getPrize_thumb(), data.getPrize_name());
                            }
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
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
     * Loads the draw's winners and shows them in the bid dialog with the prize image and name.
     */
    private void getPrizeList(String id, final String thumb, final String name) {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("prize_id", id);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/test/prizedetail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<PrizeUserBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<PrizeUserBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            PrizeUserBean bean = baseBean.getInfo();
                            liveBeanDialog.setPrizeList(bean.getLists(), thumb, name);
                            liveBeanDialog.show();
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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

    /**
     * Fills the grab dialog from the packet, and stops the dialog's timer if the card already
     * shows the ended status. Grab loads the receive details; share sends this packet's id to
     * getShareData.
     */
    private void getClickStatus(RedPacketInfoBean RedInfo) {
        envelopeDialog.setData(RedInfo.getData().getAvatar(), RedInfo.getData().getUsername(), RedInfo.getData().getDescription(), RedInfo.getData().getEnd_time(), RedInfo.getData().getPeer_amount());
        if ("已结束".equals(orev.getReceiveStatus())) {
            envelopeDialog.stopTime();
        }
        envelopeDialog.setOnGrabRedEnvelopeListener(new GrabRedEnvelopeDialog.OnGrabRedEnvelopeListener() {
            @Override
            public void onGrab() {
                toGetRedInfo(RedInfo.getData().getId(), RedInfo.getData().getAvatar(), RedInfo.getData().getUsername());
            }

            @Override
            public void onShare() {
                getShareData(RedInfo.getData().getId());
            }
        });
        envelopeDialog.show();
    }

    /**
     * Loads who received the packet and shows it in the viewer (non-anchor) layout.
     */
    private void toGetRedInfo(String id, final String avatar, final String name) {
        try {
            showProgress_Net();
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("packet_id", id);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/RedPacket/clickPacketDetail", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    try {
                        BaseBean<RedEnvelopeReceiveBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<RedEnvelopeReceiveBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            receivedView.setHeadData(avatar, name);
                            receivedView.setData(baseBean.getInfo().getPacket_data(), baseBean.getInfo().getData());
                            receivedView.setAnchor(false);
                            receivedView.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                @Override
                public void finish() {
                    closeProgress_Net();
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
     * tvChatHead is captured here so initLiveInfo can later write the room notice into the header.
     */
    private View getHeadView() {
        View inflate = getLayoutInflater().inflate(R.layout.layout_head_chat, null, false);
        tvChatHead = inflate.findViewById(R.id.tv_chat_head);
        return inflate;
    }

    /**
     * Sets up the player: a cache with equal min and max of 2, full-fill rendering, and play
     * events. A disconnect shows the pause background, stream begin shows the video, and the event
     * carrying width and height picks the render mode. For example, 720 by 1280 gives 1280/720 ≈
     * 1.78 > 1.3, so the video fills the screen; 1280 by 720 gives 0.56 and uses mode 1.
     */
    private void initLivePlayer() {
        TXLivePlayConfig config = new TXLivePlayConfig();
        mTXLivePlayer = new TXLivePlayer(this);
        config.setAutoAdjustCacheTime(true);
        config.setMaxAutoAdjustCacheTime(2);
        config.setMinAutoAdjustCacheTime(2);
        mTXLivePlayer.setConfig(config);
        mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
        mTXLivePlayer.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle bundle) {
                if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    vvAudience.setVisibility(View.GONE);
                    ivAudienceBg.setVisibility(View.VISIBLE);
                } else if (event == 2009) {
                    int width = bundle.getInt("EVT_PARAM1", 0);
                    int height = bundle.getInt("EVT_PARAM2", 0);
                    // Zero sizes leave the current render mode unchanged.
                    if (width > 0 && height > 0) {
                        float dw = width;
                        float dh = height;
                        if (dh / dw > 1.3F) {
                            // 竖屏视频铺满全屏
                            mTXLivePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                        } else {
                            // 其他比例按原比例适应屏幕
                            mTXLivePlayer.setRenderMode(1);
                        }
                    }
                } else if (event == TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN) {
                    vvAudience.setVisibility(View.VISIBLE);
                    ivAudienceBg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetStatus(Bundle bundle) {

            }
        });
    }

    /**
     * Copies the room id, appoint_time, comment count and rank level, then fills the head. Missing
     * room data shows 0 views and 0 likes. The contact button only appears when wechat_account is
     * non-empty, and only then are the account and QR code stored.
     */
    private void initInfo(LiveAudienceInfo bean) {
        roomId = bean.getData().getId();
        appoint_time = bean.getData().getAppoint_time();
        comments = bean.getComments();
        rank_level = bean.getRank_data().getLevel();
        llLiveHead.setUseLevel(bean.getUser_level());
        llLiveHead.setFollow(String.valueOf(bean.getIs_follow()));
        llLiveHead.setWatchNum(String.format(Locale.CHINA, "观看：%s 点赞：%s",
                bean.getRoom_data() == null ? "0" : bean.getRoom_data().getViewers(),
                bean.getRoom_data() != null ? bean.getRoom_data().getPraises() : "0"));
        llLiveHead.setData(bean.getUsers());
        llLiveHead.setTitle(bean.getData().getAvatar(), bean.getData().getUsername());
        ivAudienceBg.setBackgroundResource(R.drawable.icon_live_pause);
        if (TextUtils.isEmpty(bean.getData().getWechat_account())) {
            llContact.setVisibility(View.GONE);
        } else {
            llContact.setVisibility(View.VISIBLE);
            wechat_account = bean.getData().getWechat_account();
            wechat_qrcode = bean.getData().getWechat_qrcode();
        }
    }

    /**
     * Sends the like for this room and appoint_time; the response is ignored.
     */
    private void praiseAnchor() {
        try {
            JSONObject object = new JSONObject();
            object.put("live_mid", mid);
            object.put("appoint_time", appoint_time);
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/follow/praise", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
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

    /**
     * Clears the keep-on flag, stops the animations and timers (a second shutdownNow finds nothing
     * left to cancel), unregisters events and the screenshot listener, then stops playback and
     * releases the video view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        liveAnimatorController.clearAnimation();
        if (schedule != null) {
            schedule.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        manager.stopListen();
        if (mTXLivePlayer != null) {
            mTXLivePlayer.stopPlay(true);
            mTXLivePlayer.setPlayerView(null);
        }
        vvAudience.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_audience;
    }

    /**
     * Starts the screen for the given id, which beforeSetView reads back as "mid".
     */
    public static void getInstance(Context context, String mid) {
        Intent intent = new Intent(context, LiveAudienceActivity.class);
        intent.putExtra("mid", mid);
        context.startActivity(intent);
    }
}
