/*
 * Shows one flash-sale ("rush buy") goods detail page. The page loads the goods by id from the
 * server, fills the header, the countdown panel, the share-commission badge, recommendations,
 * nearby stores, buyer lists and a rich-text or image detail area, and lets the user collect,
 * share, navigate, call or place an order. beforeSetView runs the setup chain: register EventBus,
 * bind views, build the adapters and dialogs, then request the data; setData stores the result in
 * rushBuyDetailBean, which nearly every click handler reads afterwards. The banner, the embedded
 * video player and the looping background audio share the top area. Flags such as hasVideo and
 * musicPlaying, together with the player callbacks, decide which of them is visible or playing.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.CommonUtil;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveAudienceActivity;
import com.fenrimex.team.lexbst.ui.activity.live.bean.BuyUsersBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.NearbyStoresBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyDetailBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyRecommendBean;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.adepter.NearbyStoreAdapter;
import com.fenrimex.team.lexbst.ui.adepter.OptionalPackageAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.GoodsCollectionBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.ClipboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.GoodsPostDialog;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.PanicBuyMv;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.store.NewBuyListView;
import com.fenrimex.team.lexbst.widge.store.PanicBuyActivityView;
import com.fenrimex.team.lexbst.widge.store.PanicBuyCountdownView;
import com.fenrimex.team.lexbst.widge.store.RecordRankingView;
import com.fenrimex.team.lexbst.widge.videoview.CustomView.MyJzvdStd;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.JZUserActionStd;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class PanicBuyDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Goods id taken from the launching Intent's "id" extra; it is sent as "id" in both the detail
     * and the collect request.
     */
    private String id = "";
    private TextView title_text;
    private Banner mybanner;
    private NewBuyListView nbLv;
    private RecordRankingView rrv;
    private View llRank;
    private ImageView iv_collection;
    private LinearLayout ll_title;
    private ImageView btn_right;
    private ImageView btn_back;
    private View llBuyList;
    /**
     * Parsed server response. It stays null until setData gets a code-0 reply, so handlers that
     * run earlier must not rely on it.
     */
    private RushBuyDetailBean rushBuyDetailBean;
    private PanicBuyActivityView pb_av;
    private View llLivingStatus;
    private View llRecommend;
    private View fl_more_recommend;
    private ImageView iv_open_more;
    private View ll_buying;
    private MarqueeView mv_buy;
    private View ll_nearby_stores;
    private View ll_rule;
    private TextView tvCommissionLeft;//提成信息
    private RecyclerView rv_imgs;
    private ImgsAdapter imgsAdapter;
    private TextView once_rush;
    private MyJzvdStd jz_video;
    private ImageView video_start;
    private FrameLayout webContent;
    private ShareView shareView;
    private GoodsPostDialog postDialog;
    private ImageView music_iv;
    private ForwardCommissionView commissionView;
    /**
     * Whether the recommendation list is currently expanded. onClick flips it after each tap on
     * fl_more_recommend, whether or not there is data.
     */
    private boolean openMore = false;//更多
    /**
     * Read from the "mid" extra and forwarded unchanged to the order page in toRushGoods.
     * getInstance fills it with the same value as video_agent_id.
     */
    private String mid;
    /**
     * skipAddress, SkipLat and SkipLng hold the goods' own store location as filled by setData.
     * They are passed to the navigation menu when the control panel's guide action fires.
     */
    private String skipAddress;
    private Double SkipLat = 0.0;
    private Double SkipLng = 0.0;
    private OptionalPackageAdapter recommendAdapter;
    private NearbyStoreAdapter storeAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_panicbuydetail;
    }

    /**
     * Starts this screen for a goods id. The video agent id is written under both the
     * "video_agent_id" and the "mid" keys, so later readers of either key get the same value.
     */
    public static void getInstance(Context context, String id, String video_agent_id) {
        Intent mIntent = new Intent(context, PanicBuyDetailActivity.class);
        mIntent.putExtra("id", id);
        mIntent.putExtra("video_agent_id", video_agent_id);
        mIntent.putExtra("mid", video_agent_id);
        context.startActivity(mIntent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).
                statusBarDarkFont(true, 0.2f)
                .init();
        // Registered before anything else so onMoonEvent can receive events. onDestroy unregisters
        // it.
        EventBus.getDefault().register(this);
        // Order matters here. initView finds rv_imgs and once_rush, which initAdapter and
        // rushStatus use. The dialogs must exist before setData calls commissionView. getData
        // needs the id that initView read from the Intent.
        initView();
        initAdapter();
        initDialog();
        getData();
    }

    private void initView() {
        // May be null when the screen is started without an "id" extra; the request then sends
        // whatever JSONObject stores for a null id.
        id = getIntent().getStringExtra("id");
        // Recommendation clicks start this screen with only "id", so mid is null there and no
        // video_agent_id is forwarded.
        mid = getIntent().getStringExtra("mid");
        title_text = findViewById(R.id.title_text);
        mybanner = findViewById(R.id.mybanner);
        nbLv = findViewById(R.id.nb_lv);
        rrv = findViewById(R.id.rrv);
        llRank = findViewById(R.id.ll_rank);
        findViewById(R.id.iv_contact).setOnClickListener(this);
        findViewById(R.id.iv_my_order).setOnClickListener(this);
        iv_collection = findViewById(R.id.iv_collection);
        iv_collection.setOnClickListener(this);
        ll_title = findViewById(R.id.ll_title);
        btn_right = findViewById(R.id.btn_right);
        btn_back = findViewById(R.id.btn_back);
        AppBarLayout mAppBarLayout = findViewById(R.id.appbar);
        // Restyles the title bar as the collapsing header scrolls. verticalOffset is 0 when fully
        // expanded and grows more negative as it collapses.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The banner height is the reference distance: collapsing by that many pixels
                // counts as fully scrolled.
                int max = mybanner.getHeight();
                // At offset 0 the title text is hidden, so the expanded banner shows no title.
                if (verticalOffset == 0) {
                    title_text.setVisibility(View.INVISIBLE);
                } else {
                    title_text.setVisibility(View.VISIBLE);
                    // While the collapse is shorter than the banner, the white share and back
                    // icons are used; once it reaches the banner height they switch to black. The
                    // bar background is set to white in both branches, and its opacity is then
                    // controlled by TitleAlphaChange.
                    if (Math.abs(verticalOffset) < max) {
                        ll_title.setBackgroundColor(ContextCompat.getColor(PanicBuyDetailActivity.this, R.color.white));
                        btn_right.setImageResource(R.drawable.icon_share_white);
                        btn_back.setImageResource(R.drawable.icon_back_white);
                    } else {
                        ll_title.setBackgroundColor(ContextCompat.getColor(PanicBuyDetailActivity.this, R.color.white));
                        btn_right.setImageResource(R.drawable.icon_share_black);
                        btn_back.setImageResource(R.drawable.icon_back_black);
                    }
                }
                //这里已最大的高度开始计算
                if (Math.abs(verticalOffset) <= max) {
                    // Alpha is only recomputed within the banner height, so it stops changing (at
                    // full opacity) once the header has collapsed past the banner.
                    TitleAlphaChange(Math.abs(verticalOffset), max);
                }
            }
        });
        llBuyList = findViewById(R.id.ll_buy_list);
        rv_imgs = findViewById(R.id.rv_imgs);
        once_rush = findViewById(R.id.once_rush);
        jz_video = findViewById(R.id.jz_video_rush);
        video_start = findViewById(R.id.video_start);
        music_iv = findViewById(R.id.music_iv);
        webContent = findViewById(R.id.webContent);
        ImageUtil.loadGif(music_iv, R.drawable.rushgoods_detail_music);

        once_rush.setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.music_off_on).setOnClickListener(this);
        video_start.setOnClickListener(this);

        //推荐商品
        llRecommend = findViewById(R.id.ll_recommend);
        fl_more_recommend = findViewById(R.id.fl_more_recommend);
        fl_more_recommend.setOnClickListener(this);
        RecyclerView rv_recommend = findViewById(R.id.rv_recommend);
        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mManager.setSmoothScrollbarEnabled(true);
        mManager.setAutoMeasureEnabled(true);
        rv_recommend.setLayoutManager(mManager);
        recommendAdapter = new OptionalPackageAdapter();
        rv_recommend.setHasFixedSize(true);//使RecyclerView保持固定的大小,
        rv_recommend.setNestedScrollingEnabled(false);
        recommendAdapter.bindToRecyclerView(rv_recommend);
        recommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RushBuyRecommendBean recommendBean = (RushBuyRecommendBean) adapter.getItem(position);
                if (recommendBean == null) return;
                Intent mIntent = new Intent(PanicBuyDetailActivity.this, PanicBuyDetailActivity.class);
                mIntent.putExtra("id", recommendBean.getId());
                startActivity(mIntent);
            }
        });
        //提成显示
        ll_rule = findViewById(R.id.ll_rule);
        ll_rule.setOnClickListener(this);
        // Captures how far the commission badge must slide to hide: the width of tvCommissionLeft,
        // measured on each layout pass. The listener removes itself only once that text is
        // non-empty, so the stored width belongs to the filled-in text rather than the empty
        // initial layout.
        ll_rule.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // tvCommissionLeft is assigned a few lines below. This callback only runs on a
                    // later layout pass, by which point the field is set.
                    ruleMoveDistance = tvCommissionLeft.getWidth();
                    //只需要执行一次就行了，所以得到宽度就移除监听
                    if (!TextUtils.isEmpty(tvCommissionLeft.getText().toString())) //设置完数据之后才移除监听
                        tvCommissionLeft.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        // The buy button starts disabled. Only setData enables it, after rushBuyDetailBean has
        // been filled, so its click handler never runs on missing data.
        tvCommissionLeft = findViewById(R.id.tv_commission_left);
        rushStatus(false);

        //直播中
        llLivingStatus = findViewById(R.id.ll_living_status);
        llLivingStatus.setOnClickListener(this);
        ImageView iv_living_status = findViewById(R.id.iv_living_status);
        ImageUtil.loadGifRes(iv_living_status, R.drawable.icon_living_info);

        /****控制板****/
        pb_av = findViewById(R.id.pb_av);
        // Callbacks from the countdown/control panel. Phone and share require login first, and
        // each shows the login view instead when the user is signed out.
        pb_av.setOnPanicBuyListener(new PanicBuyActivityView.OnPanicBuyListener() {
            @Override
            public void onGuide() {
                // Uses the goods' own store location captured in setData. If the data has not
                // arrived, skipAddress is null and the menu items show the "empty location" toast.
                showDaoHangBotommMenu(skipAddress, SkipLat, SkipLng);
            }

            @Override
            public void onPhone() {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PanicBuyDetailActivity.this);
                    return;
                }
                // Numbers go through requestPhone, which ignores empty strings, so a goods entry
                // without a mobile number does nothing.
                requestPhone(rushBuyDetailBean.getInfo().getGood().getMobile());
            }

            @Override
            public void onPoster() {
                // The poster content is filled only when isPosterEmpty() reports true. show() is called
                // either way.
                if (postDialog.isPosterEmpty()) {
                    // The last argument takes the first goods image, so the poster expects at
                    // least one image in the list.
                    postDialog.setData(String.format("¥%s", rushBuyDetailBean.getInfo().getGood().getActivity_price()),
                            rushBuyDetailBean.getInfo().getShop_keeper().getAvatar(),
                            rushBuyDetailBean.getInfo().getShop_keeper().getUsername(),
                            rushBuyDetailBean.getInfo().getGood().getDescription(),
                            rushBuyDetailBean.getInfo().getShare_link(),
                            rushBuyDetailBean.getInfo().getGood().getImages().get(0));
                }
                postDialog.show();
            }

            @Override
            public void onShare() {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PanicBuyDetailActivity.this);
                    return;
                }
                earn();
            }

            @Override
            public void onCreate() {
                // A shop id of "0" marks a user without a shop: they are sent to pick an industry
                // first. Otherwise they go straight to adding goods with type "2".
                if (HUtils.getShop_id().equals("0")) {
                    Intent intent = new Intent(PanicBuyDetailActivity.this, SelectIndustryActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PanicBuyDetailActivity.this, NewAddGoodsActivity.class);
                    intent.putExtra("type", "2");
                    startActivity(intent);
                }
            }
        });
        ll_buying = findViewById(R.id.ll_buying);
        mv_buy = findViewById(R.id.mv_buy);

        //附近门店
        ll_nearby_stores = findViewById(R.id.ll_nearby_stores);
        // Nearby stores list. Nested scrolling is off so it scrolls with the page instead of on
        // its own.
        RecyclerView rv_nearby_stores = findViewById(R.id.rv_nearby_stores);
        rv_nearby_stores.setLayoutManager(new LinearLayoutManager(this));
        rv_nearby_stores.setHasFixedSize(true);
        rv_nearby_stores.setNestedScrollingEnabled(false);
        storeAdapter = new NearbyStoreAdapter();
        storeAdapter.bindToRecyclerView(rv_nearby_stores);
        // Child taps: the guide button navigates to that store's own coordinates, parsed from
        // strings, and the phone button needs login before calling.
        storeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NearbyStoresBean nearbyStoresBean = (NearbyStoresBean) adapter.getItem(position);
                if (nearbyStoresBean == null) return;
                if (view.getId() == R.id.tv_guide) {
                    // Double.parseDouble throws on a null or non-numeric lat/lng; the exception is
                    // not caught here.
                    showDaoHangBotommMenu(nearbyStoresBean.getAddress(), Double.parseDouble(nearbyStoresBean.getLat()), Double.parseDouble(nearbyStoresBean.getLng()));
                } else if (view.getId() == R.id.tv_phone) {
                    if (!HUtils.isLogin()) {
                        LoginView.showLoginView(PanicBuyDetailActivity.this);
                        return;
                    }
                    requestPhone(nearbyStoresBean.getMobile());
                }
            }
        });
        // Row tap opens the store page. type "2" is used when the store is the current user's own
        // shop, "1" for any other store.
        storeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NearbyStoresBean nearbyStoresBean = (NearbyStoresBean) adapter.getItem(position);
                if (nearbyStoresBean == null) return;
                Intent intent = new Intent(PanicBuyDetailActivity.this, HomeStoreDetailActivity_New.class);
                intent.putExtra("shop_id", nearbyStoresBean.getId());
                if (HUtils.getShop_id().equals(nearbyStoresBean.getId())) {
                    intent.putExtra("type", "2");
                } else {
                    intent.putExtra("type", "1");
                }
                startActivity(intent);
            }
        });
        iv_open_more = findViewById(R.id.iv_open_more);
    }

    //title部分透明度变化
    private void TitleAlphaChange(int show_height, float max_height) {
        // Each of the three backgrounds is required, because the alpha is applied to drawables. If
        // any view has no background, nothing is changed, not even the title colour.
        try {
            if (ll_title.getBackground() == null) return;
            if (btn_right.getBackground() == null) return;
            if (btn_back.getBackground() == null) return;
            // Opacity grows linearly with the collapse. Example: banner height 600 and offset -300
            // gives 300/600*255 = 127.5, truncated to 127. The bar then gets alpha 127, the two
            // buttons get 255-127 = 128, and the title text turns grey (51,51,51) at alpha 127.
            int alpha = (int) (Math.abs(show_height) / Math.abs(max_height) * 255);
            ll_title.getBackground().setAlpha(alpha);
            btn_right.getBackground().setAlpha(255 - alpha);
            btn_back.getBackground().setAlpha(255 - alpha);
            title_text.setTextColor(Color.argb(alpha, 51, 51, 51));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收藏商品
     */
    private void collectGoods() {
        // Toggles the follow state of this goods id. The server decides the new state, and the
        // icon follows the returned flag rather than being flipped locally.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("token", HUtils.getToken());
            // The progress indicator is closed in finish(). The outer catch also closes it, for
            // failures thrown before the request is sent.
            BstRequestClient.getInstance().postNoFilt(PanicBuyDetailActivity.this, "/mall/follow/set", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    try {
                        // Parsed once as a plain BaseBean to read the code. Only on code 0 is it
                        // parsed again with the typed GoodsCollectionBean payload.
                        BaseBean base = BstRequestClient.getInstance().getGson().fromJson(t, BaseBean.class);
                        if (base.getCode() == 0) {
                            BaseBean<GoodsCollectionBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(t, new TypeToken<BaseBean<GoodsCollectionBean>>() {
                            }.getType());
                            // Flag "1" means followed now; any other value, including null, shows
                            // the not-followed icon.
                            if ("1".equals(baseBean.getInfo().getFlag())) {
                                iv_collection.setImageResource(R.drawable.icon_info_collected);
                            } else {
                                iv_collection.setImageResource(R.drawable.icon_info_collect);
                            }
                        }
                        // The server message is shown for every parsed reply, successful or not.
                        toast(base.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                }

                @Override
                public void finish() {
                    // Runs on both success and failure paths, so the progress indicator never
                    // stays up. failed() itself does nothing visible.
                    closeProgress();
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    private void initAdapter() {
        // Detail image list. Scrolling is disabled on its layout manager so the list lays out at
        // full height inside the page scroll.
        CustomLinearLayoutManager mLinearLayoutManager = new CustomLinearLayoutManager(this);
        mLinearLayoutManager.setScrollEnabled(false);
        rv_imgs.setLayoutManager(mLinearLayoutManager);
        rv_imgs.setHasFixedSize(true);
        imgsAdapter = new ImgsAdapter();
        imgsAdapter.bindToRecyclerView(rv_imgs);
        // Taps are routed to this activity's onItemClick, which opens the zoom viewer.
        imgsAdapter.setOnItemClickListener(this);
    }

    /**
     * These views are created once and reused. setData fills and shows commissionView, and the
     * poster dialog is filled lazily on first use.
     */
    private void initDialog() {
        shareView = new ShareView(PanicBuyDetailActivity.this, null);
        commissionView = new ForwardCommissionView(PanicBuyDetailActivity.this);
        postDialog = new GoodsPostDialog(PanicBuyDetailActivity.this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the zoom viewer at the tapped index over the adapter's full image list.
        ImageZoom.show(PanicBuyDetailActivity.this, position, imgsAdapter.getData());
    }

    /**
     * State for hiding the commission badge while the user scrolls: the last touch Y, the time of
     * the last finger lift, and the timer that brings the badge back.
     */
    private float rightiv_startY;
    private long rightiv_upTime;
    private Timer rightiv_timer;
    /**
     * While true, a vertical drag hides the badge. A delayed show is scheduled on finger lift only
     * while it is false.
     */
    public boolean isShowFloatImage = true;

    /**
     * Looks at every touch before normal dispatch and always passes it on to super, so the badge
     * animation never consumes touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press within 1000 ms of the last lift cancels the pending show.
                // rightiv_upTime is only set in the same branch that creates the timer, so this
                // cancel only follows a scheduled timer.
                if ((System.currentTimeMillis() - rightiv_upTime) < 1000)
                    rightiv_timer.cancel();
                rightiv_startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset is measured from the previous move event, not from the initial press,
                // because startY is updated on every move. The threshold is therefore more than 10
                // pixels between two consecutive events.
                float offsetY = rightiv_startY - event.getY();
                if (Math.abs(offsetY) > 10 && isShowFloatImage)
                    hideVoteNavi();
                rightiv_startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // After the lift, the badge comes back 1500 ms later through FloatTask, unless
                // another press arrives within the 1000 ms window above.
                if (!isShowFloatImage) {
                    rightiv_upTime = System.currentTimeMillis();
                    rightiv_timer = new Timer();
                    rightiv_timer.schedule(new FloatTask(), 1500);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * TimerTask runs on the Timer's own thread, so it hops back to the UI thread before animating
     * views.
     */
    private class FloatTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showVoteNavi();
                }
            });
        }
    }

    /**
     * Pixel distance used to slide the commission badge off to the right; filled in by the layout
     * listener in initView.
     */
    private int ruleMoveDistance;

    /**
     * Slides the badge right by its text width while fading it to half opacity over 300 ms. It
     * does nothing when the badge is not visible, for example when commission is off.
     */
    public void hideVoteNavi() {
        if (ll_rule.getVisibility() == View.VISIBLE) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(0.0f, ruleMoveDistance, 0.0f, 0.0f);
            mHiddenAction.setDuration(300);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.5f);
            alphaAnimation.setDuration(300);
            AnimationSet animationSet = new AnimationSet(true);
            // fillAfter keeps the badge in its shifted, faded position after the animation ends,
            // until showVoteNavi animates it back.
            animationSet.setFillAfter(true);
            animationSet.addAnimation(mHiddenAction);
            animationSet.addAnimation(alphaAnimation);
            ll_rule.startAnimation(animationSet);
        }
    }

    /**
     * Mirror of hideVoteNavi: moves from the shifted position back to 0 and fades from 0.5 back to
     * full opacity.
     */
    public void showVoteNavi() {
        if (ll_rule.getVisibility() == View.VISIBLE) {
            TranslateAnimation mHiddenAction = new TranslateAnimation(ruleMoveDistance, 0.0f, 0.0f, 0.0f);
            mHiddenAction.setDuration(300);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1);
            alphaAnimation.setDuration(300);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setFillAfter(true);
            animationSet.addAnimation(mHiddenAction);
            animationSet.addAnimation(alphaAnimation);
            ll_rule.startAnimation(animationSet);
        }
    }

    /**
     * Central click handler for the views registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_more:
                // Share from the top "more" button. This is the same choice of media and cover as
                // earn(), but without the login check.
                if (rushBuyDetailBean == null) return;
                String video_more = rushBuyDetailBean.getInfo().getGood().getVideo();//商品视频链接
                // When a video exists, the video is the only shared media item. Otherwise the
                // whole image list is shared. The cover is the first image, or "" when there are
                // none.
                if (!TextUtils.isEmpty(video_more)) {
                    List<String> video_list = new ArrayList<>();
                    video_list.add(video_more);
                    if (rushBuyDetailBean.getInfo().getGood().getImages().size() > 0) {
                        // 如果数据中没有图片，就传一个空串
                        shareView.showDouyin(rushBuyDetailBean.getInfo().getShare_link(), rushBuyDetailBean.getInfo().getGood().getActivity_name(), rushBuyDetailBean.getInfo().getGood().getDescription(), rushBuyDetailBean.getInfo().getGood().getImages().get(0), video_list, shareView.SHARE_URL_IMG, false);
                    } else {
                        shareView.showDouyin(rushBuyDetailBean.getInfo().getShare_link(), rushBuyDetailBean.getInfo().getGood().getActivity_name(), rushBuyDetailBean.getInfo().getGood().getDescription(), "", video_list, shareView.SHARE_URL_IMG, false);
                    }
                } else {
                    if (rushBuyDetailBean.getInfo().getGood().getImages().size() > 0) {
                        // 如果数据中没有图片，就传一个空串
                        shareView.showDouyin(rushBuyDetailBean.getInfo().getShare_link(), rushBuyDetailBean.getInfo().getGood().getActivity_name(), rushBuyDetailBean.getInfo().getGood().getDescription(), rushBuyDetailBean.getInfo().getGood().getImages().get(0), rushBuyDetailBean.getInfo().getGood().getImages(), shareView.SHARE_URL_IMG, false);
                    } else {
                        shareView.showDouyin(rushBuyDetailBean.getInfo().getShare_link(), rushBuyDetailBean.getInfo().getGood().getActivity_name(), rushBuyDetailBean.getInfo().getGood().getDescription(), "", rushBuyDetailBean.getInfo().getGood().getImages(), shareView.SHARE_URL_IMG, false);
                    }
                }
                break;
            case R.id.once_rush:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PanicBuyDetailActivity.this);
                    return;
                }
                // The server reports buy_num as "-1" when this user has reached the per-person
                // purchase limit. Any other value continues to the order page.
                if (Integer.parseInt(rushBuyDetailBean.getInfo().getGood().getBuy_num()) == -1) {
                    toast("您已超过单人限购数量");
                    return;
                }
                toRushGoods();
                break;
            case R.id.iv_collection:
                collectGoods();
                break;
            case R.id.iv_my_order:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PanicBuyDetailActivity.this);
                    return;
                }
                Intent intent = new Intent(PanicBuyDetailActivity.this, MyPayOrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_contact: {
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(PanicBuyDetailActivity.this);
                    return;
                }
                Intent intent2 = new Intent(PanicBuyDetailActivity.this, HomeStoreDetailActivity_New.class);
                // Opening the goods' shop: type "2" with the user's own shop id when it is their
                // own store, otherwise type "1" with the goods' shop id.
                if (HUtils.getShop_id().equals(rushBuyDetailBean.getInfo().getGood().getShop_id())) {
                    intent2.putExtra("type", "2");
                    intent2.putExtra("shop_id", HUtils.getShop_id());
                } else {
                    intent2.putExtra("shop_id", rushBuyDetailBean.getInfo().getGood().getShop_id());
                    intent2.putExtra("type", "1");
                }
                startActivity(intent2);
                break;
            }
            case R.id.ll_back:
                finish();
                break;
            case R.id.music_off_on:
                // Music is never toggled while the embedded video is the active, playing player.
                if (jz_video.isCurrentPlay() && JZMediaManager.isPlaying()) {
                    return;
                }
                // If the audio was already prepared (a file path is known), this tap toggles pause
                // and resume, and musicPlaying records the user's choice so lifecycle and video
                // callbacks respect it. Otherwise it starts playback from the URL.
                if (!TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getAudio()) && !TextUtils.isEmpty(MediaManager.getIncetance().getFilepath())) {
                    if (MediaManager.getIncetance().isPlaying()) {
                        MediaManager.getIncetance().puasePlayer();
                        musicPlaying = false;
                    } else {
                        MediaManager.getIncetance().startPlayer();
                        musicPlaying = true;
                    }
                } else {
                    if (!TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getAudio()))
                        playAudio(rushBuyDetailBean.getInfo().getGood().getAudio());
                }
                break;
            case R.id.video_start:
                startVideo();
                break;
            case R.id.ll_rule: //分享赚
                if (commissionView != null)
                    commissionView.show();
                break;
            case R.id.fl_more_recommend: {
                // The expand button is only visible when there are more than two recommendations
                // (see setData), so subList(0, 2) stays in range when collapsing.
                List<RushBuyRecommendBean> datas = rushBuyDetailBean.getInfo().getRecom_goods();
                if (datas != null && datas.size() > 0) {
                    List<RushBuyRecommendBean> showDatas;
                    // openMore true means the list is expanded, so this tap collapses it to two
                    // entries; false expands it to all of them.
                    if (openMore) {
                        showDatas = datas.subList(0, 2);
                        recommendAdapter.setNewData(showDatas);
                        iv_open_more.setImageResource(R.drawable.icon_open_more_down);
                    } else {
                        recommendAdapter.setNewData(datas);
                        iv_open_more.setImageResource(R.drawable.icon_open_more_up);
                    }
                }
                // Flipped after choosing the branch, so the next tap does the opposite.
                openMore = !openMore;
                break;
            }
            case R.id.ll_living_status: {//直播中
                // The live room is opened only for other users; the goods owner tapping their own
                // live badge stays on this page.
                if (!HUtils.getUserMid().equals(rushBuyDetailBean.getInfo().getGood().getMid())) {
                    LiveAudienceActivity.getInstance(PanicBuyDetailActivity.this,
                        rushBuyDetailBean.getInfo().getGood().getMid());
                }
                break;
            }
        }
    }

    //分享赚
    private void earn() {
        // Shares via the same bottom share view as the "more" button. It is reached from the
        // panel's share action after the login check.
        if (rushBuyDetailBean == null) {
            toast("数据异常");
            return;
        }
        // When a video link exists, only that video is offered as media, with the first image or
        // "" as the cover. Without video the full image list is offered.
        String video = rushBuyDetailBean.getInfo().getGood().getVideo();//商品视频链接
        if (!TextUtils.isEmpty(video)) {
            List<String> video_list = new ArrayList<>();
            video_list.add(video);
            if (rushBuyDetailBean.getInfo().getGood().getImages().size() > 0) {
                // 如果数据中没有图片，就传一个空串
                shareView.showDouyin(
                    rushBuyDetailBean.getInfo().getShare_link(),
                    rushBuyDetailBean.getInfo().getGood().getActivity_name(),
                    rushBuyDetailBean.getInfo().getGood().getDescription(),
                    rushBuyDetailBean.getInfo().getGood().getImages().get(0),
                    video_list,
                    shareView.SHARE_URL_IMG,
                    false);
            } else {
                shareView.showDouyin(
                    rushBuyDetailBean.getInfo().getShare_link(),
                    rushBuyDetailBean.getInfo().getGood().getActivity_name(),
                    rushBuyDetailBean.getInfo().getGood().getDescription(), "", video_list,
                    shareView.SHARE_URL_IMG,
                    false);
            }
        } else {
            if (rushBuyDetailBean.getInfo().getGood().getImages().size() > 0) {
                // 如果数据中没有图片，就传一个空串
                shareView.showDouyin(
                    rushBuyDetailBean.getInfo().getShare_link(),
                    rushBuyDetailBean.getInfo().getGood().getActivity_name(),
                    rushBuyDetailBean.getInfo().getGood().getDescription(),
                    rushBuyDetailBean.getInfo().getGood().getImages().get(0),
                    rushBuyDetailBean.getInfo().getGood().getImages(),
                    shareView.SHARE_URL_IMG,
                    false);
            } else {
                shareView.showDouyin(
                    rushBuyDetailBean.getInfo().getShare_link(),
                    rushBuyDetailBean.getInfo().getGood().getActivity_name(),
                    rushBuyDetailBean.getInfo().getGood().getDescription(),
                    "", rushBuyDetailBean.getInfo().getGood().getImages(),
                    shareView.SHARE_URL_IMG,
                    false);
            }
        }
    }

    /**
     * Bottom sheet with two map apps. The parameters shadow the fields of the same names, so store
     * rows can pass their own location while the goods panel passes the stored one.
     */
    public void showDaoHangBotommMenu(final String skipAddress, final Double SkipLat, final Double SkipLng) {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();
        MenuItem gaoDeItem = new MenuItem();
        MenuItem baiduItem = new MenuItem();
        gaoDeItem.setText("高德地图");
        baiduItem.setText("百度地图");
        gaoDeItem.setStyle(MenuItem.MenuItemStyle.COMMON);
        baiduItem.setStyle(MenuItem.MenuItemStyle.COMMON);
        gaoDeItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, gaoDeItem) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //这里是按钮的单击事件
                if (TextUtils.isEmpty(skipAddress)) {
                    // An empty or null address stops navigation with a toast; the coordinates are
                    // not checked.
                    Toast.makeText(PanicBuyDetailActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipGaoDe(PanicBuyDetailActivity.this, SkipLat, SkipLng, skipAddress);
            }
        });
        baiduItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, baiduItem) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                //这里是按钮的单击事件
                if (TextUtils.isEmpty(skipAddress)) {
                    Toast.makeText(PanicBuyDetailActivity.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipBaidu(PanicBuyDetailActivity.this, SkipLat, SkipLng, skipAddress);
            }
        });
        menuItems.add(gaoDeItem);
        menuItems.add(baiduItem);
        bottomMenuFragment.setMenuItems(menuItems);
        // The tag "BottomMenuFragment" is used each time, so every tap adds a new fragment under
        // the same tag.
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 立即抢购
     */
    private void toRushGoods() {
        // Builds a one-item order list from the current goods with quantity 1 and hands it to the
        // flash-sale order confirmation screen.
        List<StoreDetailGoodsByGateBean.ListBean> list = new ArrayList<>();
        StoreDetailGoodsByGateBean.ListBean listBean = new StoreDetailGoodsByGateBean.ListBean();
        listBean.setId(rushBuyDetailBean.getInfo().getGood().getId());
        // Local key formed as "<goods id>_<goods name>"; for example id "12" and name "Tea" give
        // "12_Tea".
        listBean.setId_local(rushBuyDetailBean.getInfo().getGood().getId() + "_" + rushBuyDetailBean.getInfo().getGood().getName());
        listBean.setPrice(rushBuyDetailBean.getInfo().getGood().getActivity_price());
        listBean.setName(rushBuyDetailBean.getInfo().getGood().getActivity_name());
        listBean.setDescription(rushBuyDetailBean.getInfo().getGood().getDescription());
        listBean.setSales_volume(rushBuyDetailBean.getInfo().getGood().getSales_num());
        listBean.setUnit(rushBuyDetailBean.getInfo().getGood().getUnit());
        listBean.setImages(rushBuyDetailBean.getInfo().getGood().getImages());
        // Flash-sale orders always start at a quantity of one.
        listBean.setGoodsNum(1);
        listBean.setShare_url(rushBuyDetailBean.getInfo().getShare_link());
        listBean.setSelect_del(false);
        listBean.setIs_active_cate("1");
        listBean.setDelivery_type(rushBuyDetailBean.getInfo().getGood().getDelivery_type());
        listBean.setActivity_num(rushBuyDetailBean.getInfo().getGood().getActivity_num());
        listBean.setActivity_price(rushBuyDetailBean.getInfo().getGood().getActivity_price());
        listBean.setActivity_name(rushBuyDetailBean.getInfo().getGood().getActivity_name());
        listBean.setBuy_num(rushBuyDetailBean.getInfo().getGood().getBuy_num());
        list.add(listBean);
        if (list.size() <= 0) {
            toast("数据异常");
            return;
        }
        Intent intent = new Intent(PanicBuyDetailActivity.this, StoreSureOrderActivity_RushG.class);
        // The list is sent as Parcelables, so ListBean must be Parcelable for this cast and extra
        // to work.
        intent.putParcelableArrayListExtra("selectGoods", (ArrayList<? extends Parcelable>) list);
        intent.putExtra("storeName", rushBuyDetailBean.getInfo().getGood().getName());
        intent.putExtra("goods_total_price", rushBuyDetailBean.getInfo().getGood().getActivity_price());
        intent.putExtra("shopId", rushBuyDetailBean.getInfo().getGood().getShop_id());
        intent.putExtra("type", "rushGoods");
        intent.putExtra("left", rushBuyDetailBean.getInfo().getGood().getLeft());
        intent.putExtra("mid", mid);
        // The agent id is forwarded only when this screen was started with one, as getInstance
        // does.
        if (getIntent().getStringExtra("video_agent_id") != null) {
            intent.putExtra("video_agent_id", getIntent().getStringExtra("video_agent_id"));
        }
        startActivity(intent);
    }

    /**
     * Loads the goods detail. It is called once from beforeSetView and again from onMoonEvent
     * after an unpaid purchase, and each reply goes through setData.
     */
    private void getData() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            jsonObject.put("token", HUtils.getToken());
            // finish() closes the progress indicator whatever the result. failed() shows nothing,
            // so a network error just leaves the page as it was.
            BstRequestClient.getInstance().postNoFilt(PanicBuyDetailActivity.this, "mall/rushGoods/goodDetail", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String t) {
                    setData(t);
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

    /**
     * Applies a detail response to every section of the page. All steps share one try block, so an
     * exception midway leaves the remaining sections unchanged and is only printed.
     */
    private void setData(String t) {
        try {
            // The reply is parsed first as a bare RequestBean just to read the code. Only code 0
            // is parsed into the full RushBuyDetailBean.
            RequestBean requestBean = new Gson().fromJson(t, RequestBean.class);
            if (requestBean.getCode() == 0) {
                // From here on the click handlers can use the data.
                rushBuyDetailBean = BstRequestClient.getInstance().getGson().fromJson(t, RushBuyDetailBean.class);
                title_text.setText(rushBuyDetailBean.getInfo().getGood().getActivity_name());

                //直播中状态
                String liveStatus = rushBuyDetailBean.getInfo().getGood().getLive_status();
                // Live status "0" hides the live badge; any other value, including null, shows it.
                llLivingStatus.setVisibility("0".equals(liveStatus) ? View.GONE : View.VISIBLE);

                //分享赚状态
                String open_commission = rushBuyDetailBean.getInfo().getGood().getOpen_commission();
                String share_left_number = rushBuyDetailBean.getInfo().getGood().getShare_left_number();
                String share_commission_desc = rushBuyDetailBean.getInfo().getGood().getShare_commission_desc();
                // When commission sharing is on, the badge shows the remaining share count and the
                // rules dialog pops up immediately on load.
                if ("1".equals(open_commission)) {
                    ll_rule.setVisibility(View.VISIBLE);
                    tvCommissionLeft.setText("佣金仅剩余：" + share_left_number + "份");
                    commissionView.setContent(share_commission_desc);
                    // Because this runs on each successful load, the dialog also reappears after
                    // the reload triggered by onMoonEvent.
                    commissionView.show();
                } else {
                    ll_rule.setVisibility(View.GONE);
                }

                //推荐商品
                List<RushBuyRecommendBean> recom_goods = rushBuyDetailBean.getInfo().getRecom_goods();
                // The section is hidden when the list is null or empty.
                if (recom_goods != null && recom_goods.size() > 0) {
                    llRecommend.setVisibility(View.VISIBLE);
                    List<RushBuyRecommendBean> list;
                    // Three or more recommendations show only the first two plus the expand
                    // button. For example, 5 items show 2 plus the button, and 2 items show both
                    // with no button.
                    if (recom_goods.size() > 2) {
                        list = recom_goods.subList(0, 2);
                        recommendAdapter.setNewData(list);
                        fl_more_recommend.setVisibility(View.VISIBLE);
                    } else {
                        recommendAdapter.setNewData(recom_goods);
                        fl_more_recommend.setVisibility(View.GONE);
                    }
                } else {
                    llRecommend.setVisibility(View.GONE);
                }

                if ("1".equals(rushBuyDetailBean.getInfo().getGood().getIs_follow())) {//收藏
                    iv_collection.setImageResource(R.drawable.icon_info_collected);
                } else {
                    iv_collection.setImageResource(R.drawable.icon_info_collect);
                }

                //清空剪贴板
                ClipboardUtils.clearClipboard(rushBuyDetailBean.getInfo().getGood().getCommands());

                // Current time in whole seconds; start_time and end_time are compared and
                // subtracted as seconds too.
                int currentSeconds = getTimestamp();
                //活动进行时间判断
                if (currentSeconds >= Long.parseLong(rushBuyDetailBean.getInfo().getGood().getStart_time())) {//当前时间大于开始时间
                    // The sale has started: remaining = end - now. Zero or less means it has ended
                    // and the buy button stays disabled.
                    long downTime = Long.parseLong(rushBuyDetailBean.getInfo().getGood().getEnd_time()) - currentSeconds;
                    if (downTime <= 0) {
                        pb_av.setActivityName("活动已结束");
                        rushStatus(false);
                    } else {
                        rushStatus(true);
                        // The countdown view takes milliseconds, so seconds are scaled by 1000
                        // before both the day count and setDownTime.
                        downTime = downTime * 1000;
                        // Whole days left: milliseconds divided by 86,400,000. Example: 200,000 s
                        // left → 200,000,000 ms → 2 days, shown as "…还剩2天" while the countdown
                        // still gets the full 200,000,000 ms.
                        int day = (int) (downTime / (1000 * 60 * 60 * 24));
                        if (day > 0) {
                            pb_av.setActivityName("距离抢购结束还剩" + day + "天");
                        } else {
                            pb_av.setActivityName("距离抢购结束还剩");
                        }
                        pb_av.setDownTime(downTime);
                    }
                } else {
                    rushStatus(false);
                    // Not started yet: the countdown runs to start_time and the buy button stays
                    // disabled until then.
                    long downTime = (Long.parseLong(rushBuyDetailBean.getInfo().getGood().getStart_time()) - currentSeconds) * 1000;
                    int day = (int) (downTime / (1000 * 60 * 60 * 24));
                    if (day > 0) {
                        pb_av.setActivityName("距离抢购开始还剩" + day + "天");
                    } else {
                        pb_av.setActivityName("距离抢购开始还剩");
                    }
                    pb_av.setDownTime(downTime);
                }
                // When a countdown ends, the panel's current label decides what happens next: an
                // "end" countdown marks the sale as finished, and a "start" countdown switches to
                // counting down to the end.
                pb_av.setICountdownListener(new PanicBuyCountdownView.ICountdownListener() {
                    @Override
                    public void onFinish() {
                        // The first branch replaces the label with "活动已结束", which does not contain
                        // the start phrase, so at most one of these two branches runs per finish.
                        if (pb_av.getActivityName().contains("距离抢购结束")) {
                            pb_av.setActivityName("活动已结束");
                            rushStatus(false);
                        }
                        // The end countdown is recomputed from a fresh timestamp rather than from
                        // the earlier value, so time spent in the start countdown is not counted
                        // twice.
                        if (pb_av.getActivityName().contains("距离抢购开始")) {
                            rushStatus(true);
                            long downTime = Long.parseLong(rushBuyDetailBean.getInfo().getGood().getEnd_time()) - getTimestamp();
                            downTime = downTime * 1000;
                            int day = (int) (downTime / (1000 * 60 * 60 * 24));
                            if (day > 0) {
                                pb_av.setActivityName("距离抢购结束还剩" + day + "天");
                            } else {
                                pb_av.setActivityName("距离抢购结束还剩");
                            }
                            pb_av.setDownTime(downTime);
                        }
                    }
                });
                pb_av.setLimitBuy(rushBuyDetailBean.getInfo().getGood().getActivity_num(), rushBuyDetailBean.getInfo().getGood().getSales_num());
                pb_av.setWatchNum(rushBuyDetailBean.getInfo().getJoinNum());
                pb_av.setAvatarData(rushBuyDetailBean.getInfo().getAvatars());
                //门店
                SkipLat = Double.parseDouble(rushBuyDetailBean.getInfo().getGood().getLat());
                SkipLng = Double.parseDouble(rushBuyDetailBean.getInfo().getGood().getLng());
                skipAddress = rushBuyDetailBean.getInfo().getGood().getAddress();

                // Banner sources: the goods images, with the video URL inserted at index 0 when
                // there is one. Banner position 0 then means the video, and positions match
                // urlList indexes.
                final List<String> urlList = new ArrayList<>();
                urlList.addAll(rushBuyDetailBean.getInfo().getGood().getImages());

                if (!TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getVideo())) {//有视频
                    // hasVideo drives both the banner click and the page-change handling in
                    // initBanner.
                    hasVideo = true;
                    //添加到集合索引为0
                    urlList.add(0, rushBuyDetailBean.getInfo().getGood().getVideo());
                    // Sets up the player and starts playing right away, which hides the banner
                    // behind it.
                    initVideo(rushBuyDetailBean.getInfo().getGood().getVideo(), rushBuyDetailBean.getInfo().getGood().getVideo_cover());
                } else {
                    video_start.setVisibility(View.GONE);
                }
                // Built after the video is set up, so initBanner can stop auto play on pages that
                // have a video.
                initBanner(urlList);
                // getOrder() must not be null here; size 0 hides the recent-buyers list.
                if (rushBuyDetailBean.getInfo().getOrder().size() > 0) {
                    llBuyList.setVisibility(View.VISIBLE);
                    nbLv.setBuyNum(rushBuyDetailBean.getInfo().getGood().getSales_num());
                    nbLv.setData(rushBuyDetailBean.getInfo().getOrder());
                } else {
                    llBuyList.setVisibility(View.GONE);
                }

                pb_av.setPrice(rushBuyDetailBean.getInfo().getGood().getActivity_price(), rushBuyDetailBean.getInfo().getGood().getPrice());

                // The ranking section needs a non-empty commission list. The personal entry is
                // only set when the ranking is shown.
                if (rushBuyDetailBean.getInfo().getCommission() != null && rushBuyDetailBean.getInfo().getCommission().size() > 0) {
                    rrv.setPersonData(rushBuyDetailBean.getInfo().getPersonal());
                    rrv.setRankData(rushBuyDetailBean.getInfo().getCommission());
                    llRank.setVisibility(View.VISIBLE);
                } else {
                    llRank.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getAudio())) {
                    music_iv.setVisibility(View.VISIBLE);
                    // The audio is downloaded in the background only when no cached file exists
                    // for this URL. Playback itself starts elsewhere, through music_off_on,
                    // onResume or audioStart.
                    if (!CommonUtil.audioFileIsExists(rushBuyDetailBean.getInfo().getGood().getAudio()))
                        new DownLoadAudio(rushBuyDetailBean.getInfo().getGood().getAudio()).execute(rushBuyDetailBean.getInfo().getGood().getAudio());
                } else {
                    ImageUtil.loadGif(music_iv, "");
                    music_iv.setVisibility(View.GONE);
                }
                //立即抢购
                once_rush.setText("立即抢购（¥" + rushBuyDetailBean.getInfo().getGood().getActivity_price() + "）");
                pb_av.setRushStatus(rushBuyDetailBean.getInfo().getGood().getCommission_method(), rushBuyDetailBean.getInfo().getGood().getCommission_text(), rushBuyDetailBean.getInfo().getGood().getStart_commission());
                // Runs after the time-based rushStatus calls, so a sold-out goods stays disabled
                // and relabelled even during an active sale. A non-numeric value throws here.
                if (Integer.parseInt(rushBuyDetailBean.getInfo().getGood().getLeft()) <= 0) {//为0说明售空
                    rushStatus(false);
                    once_rush.setText("商品已售罄");
                }
                //商品详情富文本
                if (!TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getMixed())) {
                    // Rich-text detail URL: a fresh WebView is created and added to webContent,
                    // and the image list is hidden. Without it, the goods images fill the image
                    // list instead.
                    WebView webView = new WebView(PanicBuyDetailActivity.this);
                    initWeb(webView);
                    webView.setVisibility(View.VISIBLE);
                    rv_imgs.setVisibility(View.GONE);
                    webView.loadUrl(rushBuyDetailBean.getInfo().getGood().getMixed());
                    // addView appends to webContent, so each successful load adds another WebView
                    // to the container.
                    webContent.addView(webView);
                } else {
                    rv_imgs.setVisibility(View.VISIBLE);
                    imgsAdapter.setNewData(rushBuyDetailBean.getInfo().getGood().getImages());
                }

                //购买列表
                final List<BuyUsersBean> list = rushBuyDetailBean.getInfo().getRecent_viewers();
                // Recent viewers scroll in a flipping marquee that enters from the top and exits
                // at the bottom; the section is hidden when there are none.
                if (list != null && list.size() > 0) {
                    ll_buying.setVisibility(View.VISIBLE);
                    PanicBuyMv marqueeFactory = new PanicBuyMv(PanicBuyDetailActivity.this);
                    marqueeFactory.setData(list);
                    if (null == mv_buy) return;
                    mv_buy.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                    mv_buy.setMarqueeFactory(marqueeFactory);
                    mv_buy.startFlipping();
                } else {
                    ll_buying.setVisibility(View.GONE);
                }
                //附近门店
                List<NearbyStoresBean> storesBeanList = rushBuyDetailBean.getInfo().getNearby_shop_list();
                // The nearby stores section is hidden when the list is null or empty.
                if (storesBeanList != null && storesBeanList.size() > 0) {
                    ll_nearby_stores.setVisibility(View.VISIBLE);
                    storeAdapter.setNewData(storesBeanList);
                } else {
                    ll_nearby_stores.setVisibility(View.GONE);
                }

            } else {
                toast(requestBean.getMessage());
            }
        } catch (Exception e) {
            // Parse or format errors in any section end up here without any message to the user.
            e.printStackTrace();
        }
    }

    /**
     * Configures the banner and starts it. The click and page-change listeners rely on urlList
     * having the video at index 0 whenever hasVideo is true.
     */
    private void initBanner(final List<String> urlList) {
        mybanner.setImages(urlList).setImageLoader(new GlideImageLoader()).setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // With a video, tapping page 0 switches the player to fullscreen and other
                        // pages open the zoom viewer. The viewer gets urlList, which still
                        // contains the video URL at index 0, so the tapped position lines up with
                        // the list.
                        if (hasVideo) {
                            if (position != 0) {
                                ImageZoom.show(PanicBuyDetailActivity.this, position, urlList);
                            } else {
                                jz_video.startWindowFullscreen();
                            }
                        } else {
                            ImageZoom.show(PanicBuyDetailActivity.this, position, urlList);
                        }
                    }
                }).start().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The play button overlays only the video page; other pages hide it. Without video
                // its visibility is not touched here.
                if (hasVideo) {
                    if (position == 0) {
                        video_start.setVisibility(View.VISIBLE);
                    } else {
                        video_start.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Auto-scrolling is stopped when the goods has a video, so the video page is not flipped
        // away automatically; videoStop restarts it.
        if (!TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getVideo()))
            mybanner.stopAutoPlay();
    }

    /**
     * Set in setData when the goods has a video. Read by the banner listeners to treat position 0
     * as the video.
     */
    private boolean hasVideo = false;

    /**
     * Prepares the embedded player with the URL and cover image, then starts it at once.
     */
    private void initVideo(String url, String videoCover) {
        jz_video.seekToInAdvance = 1000;//从第1秒开始播放
        jz_video.setUp(url, "", Jzvd.SCREEN_WINDOW_NORMAL);
        Glide.with(this).load(videoCover).into(jz_video.thumbImageView);
        // Registers the global player action hook so pause, resume and completion events reach the
        // methods below. onDestroy clears it.
        Jzvd.setJzUserAction(new MyUserActionStd());
        startVideo();
    }

    /**
     * Shows the player over the banner and stops the banner's auto play. A player that is already
     * current resumes; otherwise playback starts fresh.
     */
    private void startVideo() {
        jz_video.setVisibility(View.VISIBLE);
        video_start.setVisibility(View.INVISIBLE);
        mybanner.setVisibility(View.INVISIBLE);
        mybanner.stopAutoPlay();
        // isCurrentPlay tells a paused current player apart from one that has not started, so a
        // second tap resumes instead of restarting.
        if (jz_video.isCurrentPlay()) {
            Jzvd.goOnPlayOnResume();
        } else {
            jz_video.startVideo();
        }
        // Background music is paused while the video plays. musicPlaying is left unchanged so
        // videoStop can resume it.
        audioStop();
    }

    private void onVideoPuase() {
        videoStop();
    }

    /**
     * Called when the user resumes the video. It restores the video-over-banner layout and pauses
     * music if it had resumed meanwhile.
     */
    private void onVideoResum() {
        jz_video.setVisibility(View.VISIBLE);
        video_start.setVisibility(View.INVISIBLE);
        mybanner.setVisibility(View.INVISIBLE);
        mybanner.stopAutoPlay();
        // musicPlaying is not cleared, so the music comes back when the video pauses or finishes.
        if (musicPlaying && !TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getAudio()) && MediaManager.getIncetance().isPlaying()) {
            MediaManager.getIncetance().puasePlayer();
        }
    }

    private void onVideoComplete() {
        videoStop();
    }

    /**
     * Shared by pause and completion: hides the player, brings the banner back with auto play and
     * the play button, then asks the music to resume.
     */
    private void videoStop() {
        jz_video.setVisibility(View.GONE);
        video_start.setVisibility(View.VISIBLE);
        mybanner.setVisibility(View.VISIBLE);
        mybanner.startAutoPlay();
        // The music resumes only after the delay in audioStart.
        audioStart();
    }

    /**
     * Resumes background music 400 ms later, and only if the user had not switched it off and the
     * goods has audio.
     */
    private void audioStart() {//播放音频
        // A Handler with no arguments binds to the calling thread's Looper. Here that is the UI
        // thread, because all callers run on it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (musicPlaying && !TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getAudio())) {
                    if (TextUtils.isEmpty(MediaManager.getIncetance().getFilepath())) {
                        playAudio(rushBuyDetailBean.getInfo().getGood().getAudio());
                    } else {
                        MediaManager.getIncetance().startPlayer();
                    }
                }
            }
        }, 400);
    }

    /**
     * Pauses the music only if it is prepared and actually playing. Otherwise nothing is touched.
     */
    private void audioStop() {//暂停音频
        if (musicPlaying && !TextUtils.isEmpty(rushBuyDetailBean.getInfo().getGood().getAudio()) && !TextUtils.isEmpty(MediaManager.getIncetance().getFilepath()) && MediaManager.getIncetance().isPlaying()) {
            MediaManager.getIncetance().puasePlayer();
        }
    }

    /**
     * Settings for the detail WebView: JavaScript and DOM storage on, no HTTP cache, file access
     * off, zoom and wide viewport on, mixed http/https content allowed in compatibility mode.
     */
    private void initWeb(WebView webView) {
        WebSettings mWebSettings = webView.getSettings();
        // The rich-text detail is loaded as a page, so its scripts run with these settings.
        mWebSettings.setJavaScriptEnabled(true);
        //启用或禁用缓存访问方法
        mWebSettings.setAppCacheEnabled(false);
        //是否启用数据库存储
        mWebSettings.setDatabaseEnabled(false);
        //启用或禁用DOM存储API。默认值false
        mWebSettings.setDomStorageEnabled(true);
        //缩小内容以适应屏幕宽度
        mWebSettings.setLoadWithOverviewMode(true);
        //告诉viewport的内容 会重新布局以符合屏幕的尺寸。
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //不允许在WebView内部访问文件
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        // 默认是false，A WebView does not provide multiple windows.（一个WebView没有提供多窗口）如果设置为true，必须提供WebChromeClient#onCreateWindow的实现.
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        mWebSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        mWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0)
                .getPath());
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // webview从5.0开始默认不允许混合模式,https中不能加载http资源,需要设置兼容模式。
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * The user's music preference, starting as on. Only the music toggle button changes it; the
     * video callbacks read it.
     */
    private boolean musicPlaying = true;

    /**
     * Plays the audio and, on completion, calls itself again to loop. Each round first checks the
     * embedded video, so the loop stops if the video is playing when a round ends.
     */
    private void playAudio(final String path) {
        if (jz_video.isCurrentPlay() && JZMediaManager.isPlaying()) {
            return;
        }
        MediaManager.getIncetance().playSound(path, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Recursion happens through the completion callback, not on the stack, so looping
                // does not deepen the call stack.
                playAudio(path);
            }
        });
    }

    /**
     * Restarts the player on return only when the user had music on. Whether anything plays
     * depends on the state of MediaManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (musicPlaying) {
            MediaManager.getIncetance().startPlayer();
        }
    }

    /**
     * Pauses music unconditionally, and pauses the video only when it is the current, playing
     * player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.getIncetance().puasePlayer();
        if (jz_video.isCurrentPlay() && JZMediaManager.isPlaying()) {
            Jzvd.goOnPlayOnPause();
        }
    }

    /**
     * Banner auto play is resumed only when the video is hidden (GONE), so it does not scroll
     * behind a visible player. The INVISIBLE state set by startVideo does not count.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (jz_video.getVisibility() == View.GONE) {
            mybanner.startAutoPlay();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mybanner.stopAutoPlay();
    }

    /**
     * Stops and releases the shared media manager and all video players, clears saved progress and
     * the action hook. Any exception is printed so EventBus unregistration still runs.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            MediaManager.getIncetance().stopPlayer();
            MediaManager.release();
            MediaManager.getIncetance().releaseFilePath();
            Jzvd.releaseAllVideos();
            JzvdStdVideo.releaseAllVideos();
            Jzvd.clearSavedProgress(this, null);
            Jzvd.setJzUserAction(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the register call in beforeSetView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Background download of the goods audio to the local path CommonUtil derives from its URL.
     * The result code and progress are not used.
     */
    private class DownLoadAudio extends AsyncTask<String, String, Integer> {
        String audioUrl;

        DownLoadAudio(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {//线程池里面一般是子线程
            try {
                //下载资源
                URL url = new URL(params[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream is = connection.getInputStream();
                //把流转换为文件 //并设置本地路径
                String audioPath = CommonUtil.getSavaAudioPath(audioUrl);
                byte[] buf = new byte[1024];
                int ch = -1;
                OutputStream os = new FileOutputStream(audioPath);
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((ch = is.read(buf)) != -1) {
                    os.write(buf, 0, ch);
                }
                os.close();
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 0 is returned on success and on failure alike.
            return 0;
        }

        @Override
        protected void onProgressUpdate(String... values) {

        }

        @Override
        protected void onPostExecute(Integer integer) {
        }
    }

    /**
     * Empty or null numbers are ignored, so no dialog opens.
     */
    private void requestPhone(final String phone) {
        if (!TextUtils.isEmpty(phone)) {
            showPhoneDialog(phone);
        }
    }

    private void showPhoneDialog(final String phone) {
        TelephoneDialog telephoneDialog = new TelephoneDialog(this, phone);
        telephoneDialog.show();
    }

    /**
     * Enables or disables the buy button and swaps its background and text colour to match. It is
     * called at startup, by setData and when countdowns end.
     */
    private void rushStatus(boolean isEnable) {
        if (isEnable) {
            once_rush.setBackgroundResource(R.color.color_rush_buy_light);
            once_rush.setEnabled(true);
            once_rush.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            once_rush.setBackgroundResource(R.color.button_normal);
            once_rush.setEnabled(false);
            once_rush.setTextColor(ContextCompat.getColor(this, R.color.app_txt_gray_light));
        }
    }

    /**
     * 获取当前10位时间戳
     */
    public static int getTimestamp() {
        // Milliseconds divided by 1000 gives whole seconds, matching the server's start_time and
        // end_time values.
        Date date = new Date();
        return Integer.parseInt(String.valueOf(date.getTime() / 1000));
    }

    /**
     * Delivered on the main thread. After a purchase that has not been paid yet, it reloads the
     * detail so stock and counts refresh, and opens the order list with payType "2".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case GOODS_BUY_SUC_MARKET_NOPAY://购买成功，未支付
                getData();
                Intent intent = new Intent(PanicBuyDetailActivity.this, MyPayOrderListActivity.class);
                intent.putExtra("payType", "2");
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter for the goods detail images when no rich-text page is given; each item is an image
     * URL string.
     */
    public class ImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        ImgsAdapter() {
            super(R.layout.item_rushgoods_imgs);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String item) {
            // Uses the application context for loading, so the request does not depend on this
            // activity's context.
            ImageUtil.loadImage(ApplicationUtil.getContext(),
                    item, (ImageView) baseViewHolder.getView(R.id.img_album));
        }
    }

    /**
     * Connects the player's user events to this screen: pause and completion bring back the banner
     * and music, and resume hides them again.
     */
    private class MyUserActionStd implements JZUserActionStd {

        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            // Event types other than these three are ignored.
            switch (type) {
                case ON_CLICK_PAUSE://暂停
                    onVideoPuase();
                    break;
                case ON_CLICK_RESUME://继续播放
                    onVideoResum();
                    break;
                case ON_AUTO_COMPLETE://播放完成
                    onVideoComplete();
                    break;
            }
        }
    }
}
