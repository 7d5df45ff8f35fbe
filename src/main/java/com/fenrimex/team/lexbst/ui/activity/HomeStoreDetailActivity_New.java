/*
 * Shows one store's detail page. On creation it registers for EventBus events and reads the intent
 * extras. It then wires the views, builds a four-page ViewPager with a tab indicator, three list
 * adapters and the share views, and posts shop_id and token to "shop/details_v1". The success
 * callback stores storeMainPageBean and copies many of its fields (share text, coordinates, phone,
 * mid, license, panorama and video URLs) into fields that the click handlers read later, so most
 * actions only work once that request has succeeded. Clicks go through one onClick switch and the
 * adapters' item listeners, and follow, unfollow and report send further posts. Image saving runs
 * on worker threads and reports back through a main-thread Handler, while the lifecycle callbacks
 * pause or reload the video player and panorama web view.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.bean.ColonyGroupBean;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipPayActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveAudienceActivity;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.ui.activity.store.StoreRecruitActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.dialog.CustomerServerView;
import com.fenrimex.team.lexbst.ui.adepter.ShopGroupAdapter;
import com.fenrimex.team.lexbst.ui.adepter.ShopZpAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.MyStoreEventBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.StoreMainPageBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.HisVideoFragment;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_ActivityFragment;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_GoodsWithGate_Fragment;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_IntroduceFragment;
import com.fenrimex.team.lexbst.utils.BaiBuSkipUtils;
import com.fenrimex.team.lexbst.utils.CardDialog;
import com.fenrimex.team.lexbst.utils.ClipboardUtils;
import com.fenrimex.team.lexbst.utils.CommonDialog;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.utils.PosterDialog;
import com.fenrimex.team.lexbst.utils.TelephoneDialog;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.ratingbar.BaseRatingBar;
import com.fenrimex.team.lexbst.widge.CustomLinearLayoutManager;
import com.fenrimex.team.lexbst.widge.ForwardCommissionView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.ShareForReleaseView;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.ShopQrView;
import com.fenrimex.team.lexbst.widge.WebXFProgressView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.BottomMenuFragment;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItem;
import com.fenrimex.team.lexbst.widge.bottompopfragmentmenu.MenuItemOnClickListener;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.videoview.CustomView.MyJzvdStd;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the page itself, the download callback for both the card and poster dialogs, the item
 * and child-click listener for all three adapters, and the click listener for most header views.
 */
public class HomeStoreDetailActivity_New extends BaseActivity implements CardDialog.Download, PosterDialog.PosterDownload, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    /**
     * The four social-account icons. After a load each one is enabled with its light image only
     * when the response has both an account and a QR code for it; a disabled icon delivers no
     * click.
     */
    private ImageView dy_iv;
    private ImageView gzh_iv;
    private ImageView wb_iv;

    /**
     * Tab strip bound to vp_store in initIndicator; its background colour is switched by the app
     * bar offset listener.
     */
    private MagicIndicator magic_indicator;

    /**
     * Shown only when type is 1. Its text and background mirror info_detail's isFollow, which
     * addCollect and canceCollect update after a successful request.
     */
    public TextView tv_collect_store;
    /**
     * Null until the first successful detail response, which is why several onClick cases return
     * early when it is null. Each reload triggered by an event replaces it.
     */
    public StoreMainPageBean storeMainPageBean;
    /**
     * Copied from the detail name; also used as the toolbar title.
     */
    public String storeName;
    private ViewPager vp_store;
    private RoundImageView riv_store;
    private TextView titleText;
    private TextView tvStoreName;
    private TextView tvBrowse;
    private TextView tvAddress;
    /**
     * Switches the media area between panorama and video; the listener in initView drives
     * resetPanoramaOrVideo.
     */
    private RadioGroup rg_media;
    private RadioButton rb_video;
    private RadioButton rb_panorama;
    private RecyclerView rv_cluster;
    private View tv_cluster;
    /**
     * Visible only when open_commission is "1"; a tap shows commissionView.
     */
    private TextView tvCommissionLeft;
    private ImageView wx_iv;
    /**
     * Shown when the store's is_league is "1", otherwise INVISIBLE, so it keeps its layout space.
     */
    private ImageView is_league;

    /**
     * Both dialogs are created on first use, then reused. They are dismissed from the save paths
     * and the Handler.
     */
    private CardDialog cardDialog = null;
    private PosterDialog posterDialog = null;

    /**
     * Parsed from the "type" extra; only a value of 1 makes the follow button visible after
     * loading.
     */
    private int type = -1;

    /**
     * Store id from the intent. Every request in this page sends it, and it is passed to the
     * goods, activity and intro fragments.
     */
    private String shop_id;

    private ShareView shareView;

    /**
     * Empty until loaded. btn_right shares only when shareImg is non-empty, and shareListner only
     * when shareUrl is non-empty.
     */
    private String shareTitle = "";
    private String shareDescript = "";
    private String shareImg = "";
    private String shareUrl = "";
    /**
     * Store coordinates, parsed from the response's lat/lng strings; they stay 0.0 until a load
     * succeeds.
     */
    private Double SkipLat = 0.0;
    private Double SkipLng = 0.0;
    /**
     * Null before loading; both navigation menu items toast and return when it is empty, so the
     * 0.0 coordinates are never sent.
     */
    private String skipAddress;
    /**
     * "1" marks a certified store: the badge and the qualification entry are shown, and only then
     * does that entry open BstStoreAuthActivity.
     */
    private String license;
    /**
     * panorama is assigned only when the response's panorama is not "0"; video_url and video_cover
     * only when verify is "2". The "" defaults make the empty checks in onClick and loadWeb skip
     * work before loading.
     */
    private String panorama = "", video_url = "", video_cover = "";

    /**
     * Parallel lists: mTitles.get(i) labels mFragments.get(i). The indicator counts mFragments but
     * reads titles by index, so both must grow together.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * References kept so the detail callback can push the intro data and the video owner into the
     * pages after loading.
     */
    private StoreDetail_IntroduceFragment introduceFragment;
    private HisVideoFragment videoFragment;
    /**
     * True while the video button is selected; onResume resumes playback only then.
     */
    private boolean isVideo = false;
    private ImageView iv_auth;

    private View tv_business_qualification;
    private RecyclerView rv_recruit;
    private View tv_store_recruit;
    /**
     * Store phone from the detail response; requestPhone does nothing while it is empty.
     */
    private String mobilePhone;
    private ShopZpAdapter shopZpAdapter;
    private TextView tv_time;
    private TextView tv_fans;
    private TextView tv_forward;
    private View tv_see_more;

    /**
     * Pixel width of each banner image. It is computed in the detail callback and read by
     * StoreImgsAdapter.convert for every item, and stays 0 until computed.
     */
    private int bannerWith;
    /**
     * Display metrics cached in initView for the banner width calculation.
     */
    private DisplayMetrics dm;
    /**
     * Panorama viewer. Loading "" is used to stop its content when the video is chosen or the page
     * pauses.
     */
    private WebXFProgressView mWebView;
    private ShareForReleaseView shareForReleaseView;
    /**
     * Any non-empty "tool" extra makes every successful load show the share-for-release prompt.
     */
    private String tool;
    /**
     * A value of "1" opens the page on the second tab.
     */
    private String comefrom;
    /**
     * The store owner's member id from the detail response. It opens the live room or personal
     * centre, the league home, and tells the video fragment whose videos to show.
     */
    public String mid;
    private ShopGroupAdapter shopGroupAdapter;
    private ForwardCommissionView commissionView;
    /**
     * Set to true by the detail callback and not cleared afterwards. onPause and onResume touch
     * the player and web view only when these are set.
     */
    private boolean hasVideo;
    private boolean hasPanorama;
    private ImageView web_fulls;
    private View tv_rule;
    /**
     * fl_media, v_media and v_media_bottom are shown or hidden together with rg_media by the
     * detail callback.
     */
    private View fl_media;
    private View v_media;
    private View iv_video_mark;
    private View v_media_bottom;


    /**
     * Layout resource inflated for this page.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_store_home_page_activity;
    }

    /**
     * The order matters. initIntent must run before initVp, because the fragments take shop_id.
     * initView must run first so the pager, indicator and lists exist. initIndicator follows
     * initVp so the title and fragment lists are filled. getShopDetial comes last, once every view
     * it fills is wired. The EventBus registration here is matched by the unregister in onDestroy.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        EventBus.getDefault().register(this);
        initIntent();
        initView();
        initVp();
        initIndicator();
        initAdapter();
        initDialog();
        getShopDetial();
    }

    /**
     * The "type" extra must be a decimal string, since Integer.parseInt throws on null or
     * non-numeric input. comefrom and tool may be null, because their later checks use "1".equals
     * and TextUtils.isEmpty.
     */
    private void initIntent() {
        type = Integer.parseInt(getIntent().getStringExtra("type"));
        shop_id = getIntent().getStringExtra("shop_id");
        comefrom = getIntent().getStringExtra("comefrom");
        tool = getIntent().getStringExtra("tool");
    }

    /**
     * Finds the views, makes this activity the click listener for the header controls, and
     * installs the radio-group and app-bar listeners.
     */
    private void initView() {

        riv_store = findViewById(R.id.riv_store);
        riv_store.setOnClickListener(this);
        tvStoreName = findViewById(R.id.tv_store_name);
        tvBrowse = findViewById(R.id.tv_browse);
        tvAddress = findViewById(R.id.tv_address);
        tv_time = findViewById(R.id.tv_time);
        tv_fans = findViewById(R.id.tv_fans);
        tv_forward = findViewById(R.id.tv_forward);
        findViewById(R.id.ll_back).setOnClickListener(this);

        tv_see_more = findViewById(R.id.tv_see_more);
        tv_see_more.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);

        mWebView = findViewById(R.id.wb_panorama);
        web_fulls = findViewById(R.id.web_fulls);
        web_fulls.setOnClickListener(this);

        jz_video = findViewById(R.id.jz_video);

        vp_store = findViewById(R.id.vp_store);
        magic_indicator = findViewById(R.id.magic_indicator);
        tv_collect_store = (TextView) findViewById(R.id.tv_collect_store);
        tv_collect_store.setOnClickListener(this);

        rv_store = (RecyclerView) findViewById(R.id.rv_store);

        v_media = findViewById(R.id.v_media);
        rg_media = (RadioGroup) findViewById(R.id.rg_media);
        rb_video = (RadioButton) findViewById(R.id.rb_video);
        rb_panorama = (RadioButton) findViewById(R.id.rb_panorama);

        // Bounds are set once here because setCompoundDrawables draws with the drawable's own
        // bounds; without them the underline marker would have zero size.
        final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.icon_indicator);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        // Moves the underline marker to the chosen button. Video (rb_video) maps to mode 2; any
        // other checked id, including rb_panorama, maps to mode 1.
        rg_media.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_video) {
                    rb_video.setCompoundDrawables(null, null, null, drawable);
                    rb_panorama.setCompoundDrawables(null, null, null, null);
                    resetPanoramaOrVideo(2);
                } else {
                    rb_video.setCompoundDrawables(null, null, null, null);
                    rb_panorama.setCompoundDrawables(null, null, null, drawable);
                    resetPanoramaOrVideo(1);
                }
            }
        });

        fl_media = findViewById(R.id.fl_media);
        iv_video_mark = findViewById(R.id.iv_video_mark);
        v_media_bottom = findViewById(R.id.v_media_bottom);

        rb_store = (BaseRatingBar) findViewById(R.id.rb_store);
        is_league = (ImageView) findViewById(R.id.is_league);
        is_league.setOnClickListener(this);
        iv_auth = (ImageView) findViewById(R.id.iv_auth);
        tv_business_qualification = findViewById(R.id.tv_business_qualification);
        tv_business_qualification.setOnClickListener(this);

        rv_recruit = findViewById(R.id.rv_recruit);
        tv_store_recruit = findViewById(R.id.tv_store_recruit);

        wb_iv = findViewById(R.id.wb_iv);
        wb_iv.setOnClickListener(this);
        dy_iv = findViewById(R.id.dy_iv);
        dy_iv.setOnClickListener(this);
        gzh_iv = findViewById(R.id.gzh_iv);
        gzh_iv.setOnClickListener(this);
        wx_iv = findViewById(R.id.wx_iv);
        wx_iv.setOnClickListener(this);

        rv_cluster = findViewById(R.id.rv_cluster);
        tv_cluster = findViewById(R.id.tv_cluster);

        tvCommissionLeft = findViewById(R.id.tv_commission_left);
        tvCommissionLeft.setOnClickListener(this);
        tv_rule = findViewById(R.id.tv_rule);

        findViewById(R.id.btn_right).setOnClickListener(this);
        findViewById(R.id.tv_phone).setOnClickListener(this);
        findViewById(R.id.tv_navigation).setOnClickListener(this);

        tl_bar = findViewById(R.id.tl_bar);
        dm = getResources().getDisplayMetrics();

        AppBarLayout abl_store = findViewById(R.id.abl_store);
        tv_head = findViewById(R.id.tv_head);
        View toolbar_layout = findViewById(R.id.toolbar_layout);
        // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
        // collapses.
        abl_store.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Fade range: the first half of tv_head's height. For example, a 200px tv_head
                // gives h = 100, so offsets 0 to -100 fade the toolbar in and anything further
                // pins it to opaque white.
                int h = tv_head.getHeight() / 2;
                if (Math.abs(verticalOffset) <= h) {
                    TitleAlphaChange(Math.abs(verticalOffset), h);
                } else {
                    tl_bar.setBackgroundColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.white));
                }

                // The indicator turns white once the collapsing layout has scrolled past its
                // height minus the toolbar's. For example, a 600px layout with a 150px toolbar
                // switches at an offset of 450.
                if (Math.abs(verticalOffset) < toolbar_layout.getHeight() - tl_bar.getHeight()) {
                    magic_indicator.setBackgroundColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.bg_activity));
                } else {
                    magic_indicator.setBackgroundColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.white));
                }
            }
        });
        findViewById(R.id.ll_jubao).setOnClickListener(this);
    }

    /**
     * 变色用到的view
     */

    private Toolbar tl_bar;
    private BaseRatingBar rb_store;

    private View tv_head;

    /**
     * 修改标题栏透明度
     * verticalOffset当前偏移量
     * h  高度
     */
    private void TitleAlphaChange(int verticalOffset, float h) {
        try {
            // Without a background there is nothing to fade; the title colour is then left
            // unchanged as well.
            if (tl_bar.getBackground() == null) {
                return;
            }
            int alpha = (int) (((float) Math.abs(verticalOffset)) / Math.abs(h) * 255);
            tl_bar.getBackground().setAlpha(alpha);
            titleText.setTextColor(Color.argb(alpha, 51, 51, 51));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the four tabs: goods, activities, intro and videos.
     */
    private void initVp() {
        mTitles.add("商品");
        mTitles.add("活动");
        mTitles.add("简介");
        mTitles.add("视频");

        StoreDetail_GoodsWithGate_Fragment storeDetail_goodsWithGate_fragment = StoreDetail_GoodsWithGate_Fragment.getInstance(shop_id);
        StoreDetail_ActivityFragment storeDetail_activityFragment = StoreDetail_ActivityFragment.getInstance(shop_id);
        introduceFragment = StoreDetail_IntroduceFragment.getInstance(shop_id);
        videoFragment = HisVideoFragment.getInstance();

        mFragments.add(storeDetail_goodsWithGate_fragment);
        mFragments.add(storeDetail_activityFragment);
        mFragments.add(introduceFragment);
        mFragments.add(videoFragment);

        MyViewPagerAdapter mPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_store.setAdapter(mPagerAdapter);

        // A limit of 4 covers all three neighbouring pages, so no page's view is torn down when
        // swiping, and introduceFragment and videoFragment stay attached for the data pushed after
        // loading.
        vp_store.setOffscreenPageLimit(4);

    }

    /**
     * Builds one title per fragment. A tap on a title jumps the pager to that index, and a title
     * weight of 1 gives each tab equal width.
     */
    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Same size selected or not; only the colour and bold typeface mark the current
                // tab.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.themecolordark));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_store.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the indicator drawable at the fixed 14dp x 6dp set below
                // rather than stretching it to the title width.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 6.0));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 14.0));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow pager swipes. The optional jump to the activities tab
        // comes after binding so the strip highlights it too.
        ViewPagerHelper.bind(magic_indicator, vp_store);
        if ("1".equals(comefrom)) {
            vp_store.setCurrentItem(1);
        }
    }

    private RecyclerView rv_store;
    private StoreImgsAdapter storeImgsAdapter;

    /**
     * Sets up the horizontal banner strip, the recruitment list and the group list. All three send
     * item clicks to this activity, which tells them apart by adapter type.
     */
    private void initAdapter() {
        storeImgsAdapter = new StoreImgsAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_store.setLayoutManager(linearLayoutManager);
        storeImgsAdapter.bindToRecyclerView(rv_store);
        storeImgsAdapter.setOnItemClickListener(this);

        shopZpAdapter = new ShopZpAdapter(false);
        // Scrolling is turned off on both vertical lists so they lay out all rows in place rather
        // than scrolling on their own.
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(this);
        customLinearLayoutManager.setScrollEnabled(false);
        rv_recruit.setLayoutManager(customLinearLayoutManager);
        shopZpAdapter.bindToRecyclerView(rv_recruit);
        shopZpAdapter.setOnItemClickListener(this);
        ((SimpleItemAnimator) rv_recruit.getItemAnimator()).setSupportsChangeAnimations(false);


        // Change animations are turned off on the recruit and group lists, so a refreshed row
        // redraws in place without a crossfade.
        shopGroupAdapter = new ShopGroupAdapter();
        CustomLinearLayoutManager customLinearLayoutManager1 = new CustomLinearLayoutManager(this);
        customLinearLayoutManager1.setScrollEnabled(false);
        rv_cluster.setLayoutManager(customLinearLayoutManager1);
        shopGroupAdapter.bindToRecyclerView(rv_cluster);
        shopGroupAdapter.setOnItemClickListener(this);
        shopGroupAdapter.setOnItemChildClickListener(this);
        ((SimpleItemAnimator) rv_cluster.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * shareBack and shareListner are field initialisers, so they are already set when these views
     * are built here.
     */
    private void initDialog() {
        shareView = new ShareView(HomeStoreDetailActivity_New.this, shareBack);
        shareForReleaseView = new ShareForReleaseView(this, shareListner);
        commissionView = new ForwardCommissionView(this);

    }

    /**
     * Single dispatcher for every header control registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                // Sharing requires login; the login view opens instead.
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (!TextUtils.isEmpty(shareImg)) {
                    // Sharing needs a loaded logo. With a video, only the video is shared.
                    // Otherwise the banners followed by the extra images are shared. The banners
                    // may be null; the extra images are assumed non-null here.
                    String video = storeMainPageBean.getInfo_detail().getVideo();
                    //为空视频就分享图
                    if (!TextUtils.isEmpty(video)) {
                        ArrayList<String> videos = new ArrayList<>();
                        videos.add(video);
                        shareView.showDouyin(shareUrl, shareTitle, shareDescript, shareImg, videos, shareView.SHARE_URL_IMG, false);
                    } else {
                        //分享商户九宫图
                        ArrayList<String> imgs = new ArrayList<>();
                        List<String> imgsmajor = storeMainPageBean.getInfo_detail().getShop_banner();
                        List<String> imgsExternal = storeMainPageBean.getInfo_detail().getImages();
                        if (imgsmajor != null) {
                            imgs.addAll(imgsmajor);
                        }
                        imgs.addAll(imgsExternal);
                        shareView.showDouyin(shareUrl, shareTitle, shareDescript, shareImg, imgs, shareView.SHARE_URL_IMG, false);
                    }
                }
                break;
            // Each social icon opens a QR view with a caption, the account, its QR image and a
            // numeric kind (1 to 4). All four return early when the detail has not loaded.
            case R.id.wb_iv:
                if (storeMainPageBean == null) {
                    return;
                }
                new ShopQrView(this).show("商户微博号", storeMainPageBean.getInfo_detail().getWb_account(), storeMainPageBean.getInfo_detail().getWb_qrcode(), 4);
                break;
            case R.id.wx_iv:
                if (storeMainPageBean == null) {
                    return;
                }
                new ShopQrView(this).show("商户微信号", storeMainPageBean.getInfo_detail().getWx_account(), storeMainPageBean.getInfo_detail().getWx_qrcode(), 1);
                break;
            case R.id.dy_iv:
                if (storeMainPageBean == null) {
                    return;
                }
                new ShopQrView(this).show("商户抖音号", storeMainPageBean.getInfo_detail().getDy_account(), storeMainPageBean.getInfo_detail().getDy_qrcode(), 3);
                break;
            case R.id.gzh_iv:
                if (storeMainPageBean == null) {
                    return;
                }
                new ShopQrView(this).show("商户公众号", storeMainPageBean.getInfo_detail().getGzh_account(), storeMainPageBean.getInfo_detail().getGzh_qrcode(), 2);
                break;
            case R.id.ll_back:
                finish();
                break;
            // When the owner is live ("1"), the avatar opens the live room and the break skips the
            // personal centre. Otherwise the personal centre opens with type "1" when the viewer
            // is the owner and "0" otherwise. Before loading, mid is null, which equals() reports
            // as different, so "0" is sent.
            case R.id.riv_store:
                if (storeMainPageBean != null) {
                    if ("1".equals(storeMainPageBean.getLive_status())) {
                        LiveAudienceActivity.getInstance(this, mid);
                        break;
                    }
                }
                Intent intentCust = new Intent(HomeStoreDetailActivity_New.this, PersonCenterActivity.class);
                if (HUtils.getUserMid().equals(mid)) {
                    intentCust.putExtra("mid", mid);
                    intentCust.putExtra("type", "1");
                } else {
                    intentCust.putExtra("mid", mid);
                    intentCust.putExtra("type", "0");
                }
                startActivity(intentCust);
                break;
            // Toggles the follow state by isFollow: "0" follows, "1" unfollows, and any other
            // value does nothing. Each request flips isFollow on success, so the next tap reverses
            // it.
            case R.id.tv_collect_store:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                if (storeMainPageBean == null) {
                    return;
                }
                if (storeMainPageBean.getInfo_detail().getIsFollow().equals("0")) {
                    addCollect();
                } else if (storeMainPageBean.getInfo_detail().getIsFollow().equals("1")) {
                    canceCollect();
                }

                break;
            // The check uses the current user's league flag from HUtils, not the store's. "1"
            // opens the pay page for this shop; otherwise the league home needs the owner's mid,
            // and a "loading" toast appears until it is known.
            case R.id.is_league:
                if ("1".equals(HUtils.getIs_league())) {
                    Intent intentVip = new Intent(HomeStoreDetailActivity_New.this, LeagueVipPayActivity.class);
                    intentVip.putExtra("shopId", shop_id);
                    startActivity(intentVip);
                } else {
                    if (!TextUtils.isEmpty(mid)) {
                        Intent intentVip = new Intent(HomeStoreDetailActivity_New.this, LeagueVipHomeActivity.class);
                        intentVip.putExtra("agentId", mid);
                        startActivity(intentVip);
                    } else {
                        ToastUtil.showShortToast("正在加载,请稍后...");
                    }
                }
                break;
            case R.id.tv_business_qualification:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                // The entry is visible only for certified stores, and this check repeats that rule
                // for the click.
                if ("1".equals(license)) {
                    Intent intentAuth = new Intent(this, BstStoreAuthActivity.class);
                    intentAuth.putExtra("status", license);
                    intentAuth.putExtra("shopId", shop_id);
                    startActivity(intentAuth);
                }
                break;
            case R.id.tv_phone:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(this);
                    return;
                }
                requestPhone();
                break;
            case R.id.tv_navigation:
                showDaoHangBotommMenu();
                break;
            // Opens the full recruitment list with the store name, every information entry and the
            // share info; nothing happens before loading.
            case R.id.tv_see_more:
                if (storeMainPageBean != null) {
                    StoreRecruitActivity.getInstance(this, storeMainPageBean.getInfo_detail().getName()
                            , storeMainPageBean.getInformation_list(), storeMainPageBean.getInfo_share());
                }
                break;
            // No panorama means no full-screen view; this covers both "not loaded yet" and stores
            // whose panorama is "0".
            case R.id.web_fulls:
                if (TextUtils.isEmpty(panorama)) {
                    return;
                }
                Intent intent = new Intent(this, PanoramicActivity.class);
                intent.putExtra("webUrl", panorama);
                startActivity(intent);
                break;
            case R.id.ll_jubao:
                showCommonDialog();
                break;
            case R.id.tv_commission_left:
                if (commissionView != null) {
                    commissionView.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports non-empty text; empty input only shows a toast. The dialog closes either way.
     */
    private void showCommonDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setClicklistener(new CommonDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(String s) {
                if (!TextUtils.isEmpty(s)) {
                    report(s);
                } else {
                    toast("请输入举报内容!");
                }
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Posts a report of type "12" against this shop, carrying the reason and token. The server's
     * message is toasted whatever its code, and the progress is closed in finish.
     */
    private void report(String s) {
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("type", "12");
            obj.put("info_id", shop_id);
            obj.put("token", HUtils.getToken());
            obj.put("reason", s);
            BstRequestClient.getInstance().postNoFilt(this, "accusation/insert", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                RequestBean obj = BstRequestClient.getInstance().getGson().fromJson(json, RequestBean.class);
                                toast(obj.getMessage());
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

    /**
     * Banner taps open the zoom viewer at the tapped index over the whole banner list. Recruitment
     * rows open the job detail by item id, and group rows open the group detail by info_id.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof StoreImgsAdapter) {
            ImageZoom.show(this, position, storeImgsAdapter.getData());
        } else if (adapter instanceof ShopZpAdapter) {
            Intent intent = new Intent(this, Job_JobDetailActivity.class);
            intent.putExtra("info_id", shopZpAdapter.getData().get(position).getId());
            startActivity(intent);
        } else if (adapter instanceof ShopGroupAdapter) {
            Intent intent = new Intent(this, ColonyDetailActivity.class);
            intent.putExtra("infoId", shopGroupAdapter.getItem(position).getInfo_id());
            startActivity(intent);
        }
    }

    /**
     * The join button shows the group's first QR code with the group owner's account id; groups
     * with no QR codes do nothing.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.group_join:
                ColonyGroupBean colonyGroupBean = shopGroupAdapter.getData().get(position);
                if (colonyGroupBean != null) {
                    if (colonyGroupBean.getGroup_qrcode().size() > 0) {
                        new CustomerServerView(this).show(colonyGroupBean.getGroup_qrcode().get(0), "", colonyGroupBean.getGroup_owner_wechat());
                    }
                }
                break;
        }
    }

    /**
     * Mode 1 shows the panorama and hides the video; any other value shows the video. The switch
     * also records isVideo for onResume.
     */
    private void resetPanoramaOrVideo(int num) {
        if (num == 1) {
            mWebView.setVisibility(View.VISIBLE);
            web_fulls.setVisibility(View.VISIBLE);
            jz_video.setVisibility(View.GONE);
            iv_video_mark.setVisibility(View.GONE);
            //暂停视频
            if (jz_video.isCurrentPlay() && JZMediaManager.isPlaying()) {
                Jzvd.goOnPlayOnPause();
            }
            loadWeb();
            isVideo = false;
        } else {
            mWebView.setVisibility(View.GONE);
            web_fulls.setVisibility(View.GONE);
            jz_video.setVisibility(View.VISIBLE);
            iv_video_mark.setVisibility(View.VISIBLE);
            // Blanking the web view stops the panorama content while it is hidden behind the
            // video.
            mWebView.loadUrl("");
            // Resumes a player that already owns playback; otherwise starts from the beginning
            // with the URL set in initVideo.
            if (jz_video.isCurrentPlay()) {
                Jzvd.goOnPlayOnResume();
            } else {
                jz_video.startVideo();
            }
            isVideo = true;
        }
    }

    private MyJzvdStd jz_video;

    /**
     * Prepares the player with the verified video URL, an empty title and normal (non-fullscreen)
     * mode, and loads the cover into its thumbnail. It is only called when verify is "2".
     */
    private void initVideo() {
        jz_video.setUp(video_url, "", Jzvd.SCREEN_WINDOW_NORMAL);
        Glide.with(this).load(video_cover).into(jz_video.thumbImageView);
    }

    private void initPanorama() {
        loadWeb();
    }

    /**
     * panorama becomes null when the response omits it, because !"0".equals(null) is true at its
     * assignment; this check then skips loading.
     */
    private void loadWeb() {
        if (panorama != null)
            mWebView.loadUrl(panorama);
    }

    /**
     * 获取商户首页
     */
    private void getShopDetial() {
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("shop_id", shop_id);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(HomeStoreDetailActivity_New.this, "shop/details_v1", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                // The first parse only reads the code. The second, with a
                                // TypeToken, deserialises the generic info payload once the code
                                // is 0.
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                                if (baseBean.getCode() == 0) {
                                    BaseBean<StoreMainPageBean> bean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<StoreMainPageBean>>() {
                                    }.getType());
                                    storeMainPageBean = bean.getInfo();
                                    ClipboardUtils.clearClipboard(storeMainPageBean.getInfo_detail().getCommands());
                                    String open_commission = storeMainPageBean.getInfo_detail().getOpen_commission();
                                    String share_left_number = storeMainPageBean.getInfo_detail().getShare_left_number();
                                    String share_commission_desc = storeMainPageBean.getInfo_detail().getShare_commission_desc();
                                    // When commission is on, the remaining-share count is shown
                                    // and the description dialog pops up automatically on every
                                    // load.
                                    if ("1".equals(open_commission)) {
                                        tv_rule.setVisibility(View.VISIBLE);
                                        tvCommissionLeft.setVisibility(View.VISIBLE);
                                        SpannableStringBuilder builder = new SpannableStringBuilder("佣金仅剩余" + share_left_number + "份");
                                        // 设置字体颜色
                                        builder.setSpan(new CharacterStyle() {
                                            @Override
                                            public void updateDrawState(TextPaint tp) {
                                                tp.setColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.color_text_black));
                                            }
                                        }, 0, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                        tvCommissionLeft.setText(builder);
                                        commissionView.setContent(share_commission_desc);
                                        commissionView.show();
                                    } else {
                                        tv_rule.setVisibility(View.GONE);
                                        tvCommissionLeft.setVisibility(View.GONE);
                                    }
                                    StoreMainPageBean.InfoDetailBean info_detail = storeMainPageBean.getInfo_detail();
                                    license = info_detail.getLicense();
                                    if ("1".equals(license)) {
                                        iv_auth.setImageResource(R.drawable.icon_shop_detail_certified);
                                        tv_business_qualification.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_business_qualification.setVisibility(View.GONE);
                                    }
                                    ImageUtil.loadImageMemory(ApplicationUtil.getContext(), storeMainPageBean.getInfo_detail().getLogo(), riv_store);
                                    tv_time.setText("营业时间:" + storeMainPageBean.getInfo_detail().getOpen_time() + "-" + storeMainPageBean.getInfo_detail().getClose_time());
                                    SpannableStringBuilder builder = new SpannableStringBuilder("浏览人数 " + storeMainPageBean.getInfo_detail().getViews());
                                    // 设置字体颜色
                                    builder.setSpan(new CharacterStyle() {
                                        @Override
                                        public void updateDrawState(TextPaint tp) {
                                            tp.setColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.color_text_gray));
                                        }
                                    }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    tvBrowse.setText(builder);
                                    SpannableStringBuilder builder1 = new SpannableStringBuilder("粉丝 " + storeMainPageBean.getInfo_detail().getFollows_num());
                                    builder1.setSpan(new CharacterStyle() {
                                        @Override
                                        public void updateDrawState(TextPaint tp) {
                                            tp.setColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.color_text_gray));
                                        }
                                    }, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    tv_fans.setText(builder1);
                                    SpannableStringBuilder builder2 = new SpannableStringBuilder("转发次数 " + storeMainPageBean.getInfo_detail().getForward_num());
                                    builder2.setSpan(new CharacterStyle() {
                                        @Override
                                        public void updateDrawState(TextPaint tp) {
                                            tp.setColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.color_text_gray));
                                        }
                                    }, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                    tv_forward.setText(builder2);
                                    tvAddress.setText(storeMainPageBean.getInfo_detail().getAddress() + storeMainPageBean.getInfo_detail().getAddress_detail());
                                    tvStoreName.setText(storeMainPageBean.getInfo_detail().getName());
                                    shareTitle = storeMainPageBean.getInfo_detail().getName();
                                    storeName = storeMainPageBean.getInfo_detail().getName();
                                    titleText.setText(storeName);
                                    shareDescript = storeMainPageBean.getInfo_detail().getDescription();
                                    shareImg = storeMainPageBean.getInfo_detail().getLogo();
                                    shareUrl = storeMainPageBean.getInfo_detail().getShare_link();
                                    // Coordinates and rating are parsed from strings here. A
                                    // non-numeric or missing value throws, the catch below
                                    // swallows it, and every later step in this block is skipped.
                                    SkipLat = Double.parseDouble(storeMainPageBean.getInfo_detail().getLat());
                                    SkipLng = Double.parseDouble(storeMainPageBean.getInfo_detail().getLng());
                                    skipAddress = storeMainPageBean.getInfo_detail().getAddress();
                                    mobilePhone = storeMainPageBean.getInfo_detail().getMobile();
                                    mid = storeMainPageBean.getInfo_detail().getMid();
                                    rb_store.setRating(Float.parseFloat(storeMainPageBean.getInfo_detail().getStar()));
                                    // An icon lights up only when both its account and its QR code
                                    // are non-empty; otherwise it is greyed and disabled.
                                    if (!TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getWx_account()) && !TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getWx_qrcode())) {
                                        wx_iv.setImageResource(R.drawable.icon_shop_detail_wx_light);
                                        wx_iv.setEnabled(true);
                                    } else {
                                        wx_iv.setImageResource(R.drawable.icon_shop_detail_wx_gray);
                                        wx_iv.setEnabled(false);
                                    }
                                    if (!TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getGzh_account()) && !TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getGzh_qrcode())) {
                                        gzh_iv.setImageResource(R.drawable.icon_shop_detail_gzh_light);
                                        gzh_iv.setEnabled(true);
                                    } else {
                                        gzh_iv.setImageResource(R.drawable.icon_shop_detail_gzh_gray);
                                        gzh_iv.setEnabled(false);
                                    }
                                    if (!TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getDy_account()) && !TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getDy_qrcode())) {
                                        dy_iv.setImageResource(R.drawable.icon_shop_detail_dy_light);
                                        dy_iv.setEnabled(true);
                                    } else {
                                        dy_iv.setImageResource(R.drawable.icon_shop_detail_dy_gray);
                                        dy_iv.setEnabled(false);
                                    }
                                    if (!TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getWb_account()) && !TextUtils.isEmpty(storeMainPageBean.getInfo_detail().getWb_qrcode())) {
                                        wb_iv.setImageResource(R.drawable.icon_shop_detail_wb_light);
                                        wb_iv.setEnabled(true);
                                    } else {
                                        wb_iv.setImageResource(R.drawable.icon_shop_detail_wb_gray);
                                        wb_iv.setEnabled(false);
                                    }
                                    // Here any isFollow other than "0" renders as followed, while
                                    // the click handler acts only on "0" and "1".
                                    if (type == 1) {
                                        tv_collect_store.setVisibility(View.VISIBLE);
                                        if ("0".equals(storeMainPageBean.getInfo_detail().getIsFollow())) {
                                            tv_collect_store.setText("收藏");
                                            tv_collect_store.setBackgroundResource(R.drawable.bg_store_collection);
                                            tv_collect_store.setTextColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.white));
                                        } else {
                                            tv_collect_store.setText("已收藏");
                                            tv_collect_store.setBackgroundResource(R.drawable.bg_store_un_collection);
                                            tv_collect_store.setTextColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.color_tribe_follow));
                                        }
                                    } else {
                                        tv_collect_store.setVisibility(View.GONE);
                                    }
                                    // With fewer than two banners and at least one extra image,
                                    // the first image is appended to the response's own banner
                                    // list, which the share in onClick later reads as well.
                                    if (storeMainPageBean.getInfo_detail().getShop_banner() != null && storeMainPageBean.getInfo_detail().getShop_banner().size() > 0) {
                                        List<String> shop_banner = storeMainPageBean.getInfo_detail().getShop_banner();
                                        if (storeMainPageBean.getInfo_detail().getShop_banner().size() < 2 && storeMainPageBean.getInfo_detail().getImages().size() > 0) {
                                            shop_banner.add(storeMainPageBean.getInfo_detail().getImages().get(0));
                                        }
                                        storeImgsAdapter.setNewData(shop_banner);
                                        // Three or more images share the width in thirds after a
                                        // 36dp margin, otherwise halves after 30dp. For example, a
                                        // 1080px screen at density 3 gives (1080 - 108) / 3 =
                                        // 324px per image for three banners.
                                        if (shop_banner.size() > 2) {
                                            bannerWith = (dm.widthPixels - UIUtil.dip2px(HomeStoreDetailActivity_New.this, 36)) / 3;
                                        } else {
                                            bannerWith = (dm.widthPixels - UIUtil.dip2px(HomeStoreDetailActivity_New.this, 30)) / 2;
                                        }
                                    }

                                    if ("2".equals(storeMainPageBean.getInfo_detail().getVerify())) {
                                        video_url = storeMainPageBean.getInfo_detail().getVideo();
                                        video_cover = storeMainPageBean.getInfo_detail().getCover();
                                    }
                                    if (!"0".equals(storeMainPageBean.getInfo_detail().getPanorama())) {
                                        panorama = storeMainPageBean.getInfo_detail().getPanorama();
                                    }
                                    // Four cases. Panorama plus verified video shows both buttons.
                                    // Video only hides the panorama button. Panorama only hides
                                    // the video button. Neither hides the whole media block. Only
                                    // the video cases call initVideo, and the flags record what
                                    // exists for the lifecycle callbacks.
                                    if (!"0".equals(storeMainPageBean.getInfo_detail().getPanorama()) && "2".equals(storeMainPageBean.getInfo_detail().getVerify())) {
                                        v_media.setVisibility(View.VISIBLE);
                                        rg_media.setVisibility(View.VISIBLE);
                                        fl_media.setVisibility(View.VISIBLE);
                                        v_media_bottom.setVisibility(View.VISIBLE);
                                        initVideo();
                                        hasPanorama = true;
                                        hasVideo = true;
                                    } else if ("0".equals(storeMainPageBean.getInfo_detail().getPanorama()) && "2".equals(storeMainPageBean.getInfo_detail().getVerify())) {
                                        v_media.setVisibility(View.VISIBLE);
                                        rg_media.setVisibility(View.VISIBLE);
                                        fl_media.setVisibility(View.VISIBLE);
                                        v_media_bottom.setVisibility(View.VISIBLE);
                                        rb_panorama.setVisibility(View.GONE);
                                        rb_video.setVisibility(View.VISIBLE);
                                        initVideo();
                                        hasVideo = true;
                                    } else if (!"0".equals(storeMainPageBean.getInfo_detail().getPanorama()) && !"2".equals(storeMainPageBean.getInfo_detail().getVerify())) {
                                        v_media.setVisibility(View.VISIBLE);
                                        rg_media.setVisibility(View.VISIBLE);
                                        fl_media.setVisibility(View.VISIBLE);
                                        v_media_bottom.setVisibility(View.VISIBLE);
                                        rb_panorama.setVisibility(View.VISIBLE);
                                        rb_video.setVisibility(View.GONE);
                                        hasPanorama = true;
                                    } else {
                                        v_media.setVisibility(View.GONE);
                                        rg_media.setVisibility(View.GONE);
                                        fl_media.setVisibility(View.GONE);
                                        v_media_bottom.setVisibility(View.GONE);
                                    }

                                    // Pushes the extra images, description and rich text into the
                                    // intro tab.
                                    introduceFragment.setDatas(storeMainPageBean.getInfo_detail().getImages(), storeMainPageBean.getInfo_detail().getDescription(), storeMainPageBean.getInfo_detail().getRich_text());
                                    // Mode 1 is passed when the viewer owns the store, mode 0 for
                                    // others.
                                    if (HUtils.getUserMid().equals(storeMainPageBean.getInfo_detail().getMid())) {
                                        videoFragment.refreshData(storeMainPageBean.getInfo_detail().getMid(), 1);
                                    } else {
                                        videoFragment.refreshData(storeMainPageBean.getInfo_detail().getMid(), 0);
                                    }
                                    // The recruitment block appears for any entries, with "see
                                    // more" only above two entries. For example, three entries
                                    // show the list plus "see more", while two show the list
                                    // alone.
                                    if (storeMainPageBean.getInformation_list().size() > 0) {
                                        tv_store_recruit.setVisibility(View.VISIBLE);
                                        rv_recruit.setVisibility(View.VISIBLE);
                                        if (storeMainPageBean.getInformation_list().size() > 2) {
                                            tv_see_more.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_see_more.setVisibility(View.GONE);
                                        }
                                        shopZpAdapter.setNewData(storeMainPageBean.getInformation_list());
                                    } else {
                                        tv_store_recruit.setVisibility(View.GONE);
                                        tv_see_more.setVisibility(View.GONE);
                                        rv_recruit.setVisibility(View.GONE);
                                    }

                                    // Groups may be null or empty; either case hides the group
                                    // header and list.
                                    if (storeMainPageBean.getWechat_group() != null && storeMainPageBean.getWechat_group().size() > 0) {
                                        tv_cluster.setVisibility(View.VISIBLE);
                                        rv_cluster.setVisibility(View.VISIBLE);
                                        shopGroupAdapter.setNewData(storeMainPageBean.getWechat_group());
                                    } else {
                                        tv_cluster.setVisibility(View.GONE);
                                        rv_cluster.setVisibility(View.GONE);
                                    }
                                    //1显示
                                    if ("1".equals(storeMainPageBean.getInfo_detail().getShow_tools())) {
                                        showUseSuccess();
                                    }
                                    if ("1".equals(storeMainPageBean.getInfo_detail().getIs_league())) {
                                        is_league.setVisibility(View.VISIBLE);
                                    } else {
                                        is_league.setVisibility(View.INVISIBLE);
                                    }
                                    // The share prompt is shown after every successful load while
                                    // the "tool" extra is set, including reloads from events.
                                    if (!TextUtils.isEmpty(tool)) {
                                        if (shareForReleaseView == null) {
                                            shareForReleaseView = new ShareForReleaseView(HomeStoreDetailActivity_New.this, shareListner);
                                        }
                                        shareForReleaseView.show("分享店铺，提示热度");
                                    }
                                } else if (baseBean.getCode() == -103) {
                                    ToastUtil.showLongToast(baseBean.getMessage());
                                    HomeStoreDetailActivity_New.this.finish();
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
            closeProgress();
            e.printStackTrace();
        }
    }

    private void showUseSuccess() {
    }

    /**
     * 收藏店铺
     */
    public void addCollect() {
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("type", "3");
            obj.put("shop_id", shop_id);
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(HomeStoreDetailActivity_New.this, "user/follow/add", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(json, RequestBean.class);
                                if (bean.getCode() == 0) {
                                    tv_collect_store.setText("已收藏");
                                    storeMainPageBean.getInfo_detail().setIsFollow("1");
                                    tv_collect_store.setBackgroundResource(R.drawable.bg_store_un_collection);
                                    tv_collect_store.setTextColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.color_tribe_follow));
                                }
                                toast(bean.getMessage());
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

    /**
     * 取消收藏
     */
    private void canceCollect() {
        try {
            showProgress();
            JSONObject obj = new JSONObject();
            obj.put("shop_id", shop_id);
            obj.put("type", "3");
            obj.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(HomeStoreDetailActivity_New.this, "user/follow/cancel", obj.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                RequestBean bean = BstRequestClient.getInstance().getGson().fromJson(json, RequestBean.class);
                                if (bean.getCode() == 0) {
                                    toast(bean.getMessage());
                                    tv_collect_store.setText("收藏");
                                    tv_collect_store.setBackgroundResource(R.drawable.bg_store_collection);
                                    tv_collect_store.setTextColor(ContextCompat.getColor(HomeStoreDetailActivity_New.this, R.color.white));
                                    storeMainPageBean.getInfo_detail().setIsFollow("0");
                                } else {
                                    toast(bean.getMessage());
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

    /**
     * One-item sheet for saving a poster. The save runs on a new thread because getPic blocks;
     * saveType 2 makes onSaveBitmap post message 1 to the Handler.
     */
    private void showBotommMenu(String url) {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        MenuItem menuItemSave = new MenuItem();
        menuItemSave.setText("保存到相册");
        menuItemSave.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItemSave) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //下载图片
                        Bitmap bitmap = getPic(url);
                        if (posterDialog != null) {
                            posterDialog.dismiss();
                        }
                        onSaveBitmap(bitmap, HomeStoreDetailActivity_New.this, 2);
                    }
                }).start();
            }
        });
        menuItemList.add(menuItemSave);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Does nothing when the front, back and QR are all empty. The dialog is created once with this
     * activity as its download callback, and the share texts go along for display.
     */
    public void showCardDialog(String url, String url_back, String qrCode) {
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(url_back) && TextUtils.isEmpty(qrCode)) {
            return;
        }
        if (cardDialog == null) {
            cardDialog = new CardDialog(this);
            cardDialog.setDownload(this);
        }
        cardDialog.showDialog(url, url_back, qrCode, shareTitle, shareDescript, shareImg);
    }

    /**
     * The poster dialog is created once with this activity as its download callback; its download
     * request arrives in downloadPosterPic.
     */
    public void showPosterDialog(String url) {
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this, R.style.ActionSheetDialogStyle);
            posterDialog.setPosterDownload(this);
        }
        posterDialog.showDialog(url);
    }

    /**
     * Downloads the front and back images one after the other on a worker thread, then saves each
     * with saveType 1. A failed download yields null, which onSaveBitmap skips, so a toast appears
     * once for each image actually saved.
     */
    @Override
    public void download(final String url, final String url_back) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //下载图片
                Bitmap bitmap = getPic(url);
                Bitmap bitmap_back = getPic(url_back);
                cardDialog.dismiss();
                onSaveBitmap(bitmap, HomeStoreDetailActivity_New.this, 1);
                onSaveBitmap(bitmap_back, HomeStoreDetailActivity_New.this, 1);
            }
        }).start();

    }

    /**
     * Poster downloads first ask for confirmation through the bottom sheet instead of saving at
     * once.
     */
    @Override
    public void downloadPosterPic(String url) {
        showBotommMenu(url);
    }

    // 同步下载图片，需在子线程调用
    public Bitmap getPic(String url) {
        // This call blocks until the whole response arrives. An IOException gives null. An empty
        // body makes decodeStream receive null, which also yields null, and callers pass that
        // straight to onSaveBitmap. An empty URL also gives null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            ResponseBody body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body();
            return BitmapFactory.decodeStream(body != null ? body.byteStream() : null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将图片保存的本地的方法
     *
     * @param finalBitmap
     */
    private void onSaveBitmap(Bitmap finalBitmap, Context context, int saveType) {
        if (finalBitmap == null) return;
        try {
            File saveDir = new File(FileUtils.getExternalPublicDirectory(), "Boohee");
            if (!saveDir.exists()) {
                // mkdir creates only this last folder level, so the parent from FileUtils must
                // already exist.
                saveDir.mkdir();
            }
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(saveDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            // saveType 1 (card) posts what 0 and saveType 2 (poster) posts what 1; any other type
            // saves without a toast.
            Message message = Message.obtain();
            if (saveType == 1) {
                //分享内部弹框
                message.what = 0;
                handler.sendMessage(message);
            } else if (saveType == 2) {
                //底部弹框
                message.what = 1;
                handler.sendMessage(message);
            }
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file));
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built by the field initialiser when the activity is constructed on the main thread, so the
     * toasts and dismissals run there even though the messages come from worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Toast.makeText(HomeStoreDetailActivity_New.this, "成功保存到本地", Toast.LENGTH_SHORT).show();
                    if (cardDialog != null) {
                        cardDialog.dismiss();
                    }
                    break;
                case 1:
                    Toast.makeText(HomeStoreDetailActivity_New.this, "成功保存到本地", Toast.LENGTH_SHORT).show();
                    if (posterDialog != null) {
                        posterDialog.dismiss();
                    }
                    break;
            }
        }
    };


    private void showPhoneDialog(String phone) {
        TelephoneDialog telephoneDialog = new TelephoneDialog(this, phone);
        telephoneDialog.show();
    }

    /**
     * 显示导航
     */
    public void showDaoHangBotommMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        MenuItem menuItemGaoDe = new MenuItem();
        MenuItem menuItemBaidu = new MenuItem();
        menuItemGaoDe.setText("高德地图");
        menuItemBaidu.setText("百度地图");
        menuItemGaoDe.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItemBaidu.setStyle(MenuItem.MenuItemStyle.COMMON);

        menuItemGaoDe.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItemGaoDe) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {

                if (TextUtils.isEmpty(skipAddress)) {
                    Toast.makeText(HomeStoreDetailActivity_New.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipGaoDe(HomeStoreDetailActivity_New.this, SkipLat, SkipLng, skipAddress);
            }
        });
        menuItemBaidu.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItemBaidu) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {

                if (TextUtils.isEmpty(skipAddress)) {
                    Toast.makeText(HomeStoreDetailActivity_New.this, "当前地点不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                BaiBuSkipUtils.getInstance().SkipBaidu(HomeStoreDetailActivity_New.this, SkipLat, SkipLng, skipAddress);
            }
        });

        menuItemList.add(menuItemGaoDe);
        menuItemList.add(menuItemBaidu);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getSupportFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Switches the pager to tab index cur; the valid range is 0 to 3.
     */
    public void setVpCur(int cur) {
        vp_store.setCurrentItem(cur);
    }

    /**
     * Delivered on the main thread. DIFFERENCE_PRICE falls through to ACCOUNTLOGINSUCC, so both
     * reload the store details.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig config) {
        switch (config) {
            case DIFFERENCE_PRICE:
                // 差价购买成功
            case ACCOUNTLOGINSUCC:
                getShopDetial();
                break;
            default:
                break;
        }
    }

    /**
     * Any MyStoreEventBean closes this page, whatever its content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MyStoreEventBean config) {
        finish();
    }

    /**
     * Inner class so convert can read the activity's bannerWith for every item.
     */
    private class StoreImgsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        StoreImgsAdapter() {
            super(R.layout.item_storeimgs);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            ImageView storeImg = holder.getView(R.id.store_img);
            ViewGroup.LayoutParams viewLayoutparams = storeImg.getLayoutParams();
            viewLayoutparams.width = bannerWith;
            // Height is two thirds of the width using integer division. For example, 324 gives 108
            // * 2 = 216, and 100 gives 33 * 2 = 66.
            viewLayoutparams.height = bannerWith / 3 * 2;
            ImageUtil.loadImageNoDefult(ApplicationUtil.getContext(), item, storeImg);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself (returns true), the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Matches the EventBus registration in beforeSetView, then releases the web view and every
     * player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        Jzvd.releaseAllVideos();
    }

    /**
     * Blanks the panorama and pauses a playing video only for the media this store actually has.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (hasPanorama) {
            if (mWebView != null) {
                mWebView.loadUrl("");
            }
        }
        if (hasVideo) {
            if (jz_video.isCurrentPlay() && JZMediaManager.isPlaying()) {
                Jzvd.goOnPlayOnPause();
            }
        }
    }

    /**
     * Reloads the panorama whenever the store has one, even if the video is the visible mode. The
     * video resumes only if the video button is selected and this player owns playback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hasPanorama) {
            if (mWebView != null) {
                loadWeb();
            }
        }
        if (hasVideo) {
            if (jz_video.isCurrentPlay() && isVideo) {
                Jzvd.goOnPlayOnResume();
            }
        }
    }


    //拨打电话
    public void requestPhone() {
        if (TextUtils.isEmpty(mobilePhone)) {
            return;
        }
        showPhoneDialog(mobilePhone);
    }


    /**
     * Used by the share-for-release prompt. It rebuilds shareView if needed and shares the link
     * with image only when shareUrl is known.
     */
    private ShareForReleaseView.ShareListner shareListner = new ShareForReleaseView.ShareListner() {
        @Override
        public void share() {
            if (shareView == null) {
                shareView = new ShareView(HomeStoreDetailActivity_New.this, shareBack);
            }
            if (!TextUtils.isEmpty(shareUrl)) {
                shareView.showUrl_Img(shareUrl, shareTitle, shareDescript, shareImg, shareView.SHARE_URL_IMG);
            }
        }
    };

    /**
     * One toast per share outcome; the result code is not examined.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int code) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int code) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int code) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Hands activity results to UMShareAPI so the share views' callbacks receive the outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
