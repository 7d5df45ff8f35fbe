/*
 * Builds the brand home tab: a category grid pager with dots, a ticker of shop messages, a top
 * banner with its own dots, a strip of trade areas, a weather label, a floating coupon button, and
 * four tabbed shop-list pages. Views are bound in init, but the tabs, indicator and share dialog
 * are built only on first visibility, which then calls updateCity. updateCity triggers a
 * pull-to-refresh, and that runs refresh(). refresh() sends the store, banner, trade-area and
 * weather requests in parallel, and each response fills its own section. City or area changes can
 * be flagged with setCodeRefresh and are applied the next time the fragment becomes visible.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BrandTradAreaActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.MerchantsScreeningActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectCityActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.CouponActivitiesNewActivity;
import com.fenrimex.team.lexbst.ui.activity.search.activity.InfoSearchActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.ConductQueeBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandCircleBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoIndustryBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandInfoMessageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeWeatherBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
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
import com.fenrimex.team.lexbst.utils.meituan.GridViewAdapter;
import com.fenrimex.team.lexbst.utils.meituan.ViewPagerAdapter;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.NoScrollViewPager;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.WAutoText;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.marqueeview.ComplexViewMF;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.util.OnItemClickListener;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.mybanner.transformer.ScaleInTransformer;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌界面
 */

public class BrandFragment_New extends LazyLoadFragment implements View.OnClickListener, OnRefreshListener {

    /**
     * Number of category cells per grid page. It sets the page count in createView_Cate, tells
     * each GridViewAdapter where its slice starts, and turns a cell position back into an index
     * into mDatas.
     */
    private final int pageSize = 8; //每一页展示8个
    //分页控制
    private int curIndex_cate = 0;
    /**
     * Share content cached from the last successful getShare response. A non-empty shareImg lets
     * later share clicks reuse these values without a new request.
     */
    private String shareTitle = "";
    private String shareDescript = "";
    private String shareImg = "";
    private String shareUrl = "";

    /**
     * Pager of category grid pages, one GridView per pageSize items; ll_dot holds its page dots.
     */
    private NoScrollViewPager cateVp;
    /**
     * One dot per category page, rebuilt in initCateDot and recoloured by pageChangeListener.
     */
    private List<ImageView> dotViews;
    /**
     * Flat category list that every grid page indexes into. It is replaced wholesale on each store
     * response that carries industries.
     */
    private List<HomeBrandInfoIndustryBean> mDatas;
    private LinearLayout ll_dot;
    /**
     * Page count derived in createView_Cate. initCateDot reads it, so it must be computed first.
     */
    private int pageCount;
    private ViewPager shop_vp;
    private TextView location_area_tv;
    private String city;
    /**
     * Vertical ticker of shop messages. Its factory and click handler are replaced on every store
     * response that has messages.
     */
    private MarqueeView<RelativeLayout, ConductQueeBean> marqueeView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Parallel lists: title i labels fragment i in shop_vp. The indicator takes its tab count from
     * mVpTitle, so both lists must grow together.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    private MagicIndicator mic_brand;
    private WAutoText at_home_browser;
    private Banner homebrand_banner;
    private ShareView shareView;
    private TextView weather_du_tv;
    /**
     * Second carousel for trade areas. rl_hot, tv_more_shop, tv_see_more_shop, tradTile and
     * v_trad_bottom are shown or hidden together with it.
     */
    private Banner bannerTrad;
    private View rl_hot;
    private View tv_more_shop, tv_see_more_shop;
    private View v_trad_bottom;
    /**
     * Container for the top banner's custom dots. They are used because the banner's own indicator
     * is turned off.
     */
    private LinearLayout banner_indicator;
    private List<ImageView> indicatorImages;
    private TextView tradTile;

    /**
     * Request code matched in onActivityResult to handle a QR scan result.
     */
    public final int REQUEST_CODE_SCAN = 2021;
    private View fl_coupons;
    private View tl_bar;
    /**
     * Tracks the last animation applied to the floating coupon view: true after showFloatImage,
     * false after hideFloatImage.
     */
    public boolean isShowFloatImage;
    /**
     * Horizontal shift used by the float animations, measured once after layout. It stays 0 until
     * that first layout pass runs.
     */
    private int moveDistance;
    private View tv_ai;


    public BrandFragment_New() {
    }

    /**
     * Factory for a new instance with no arguments.
     */
    public static BrandFragment_New getInstance() {
        return new BrandFragment_New();
    }

    /**
     * Set by setCodeRefresh and consumed in onFragmentVisibleChange. A reload requested while the
     * tab is hidden waits until it is shown again.
     */
    private boolean refreshData = false;

    /**
     * Called with the inflated layout. It only binds views and listeners; no data is requested
     * until the fragment is first visible.
     */
    @Override
    public void init(View mContentView) {
        initView(mContentView);
    }

    /**
     * Order matters. The pager adapter and titles must exist before the indicator binds to
     * shop_vp. The share view must exist before a share click. updateCity comes last because its
     * autoRefresh leads to refresh(), which reads the current tab fragment.
     */
    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        initVp();
        initMagicIndicator();
        initDialog();
        updateCity();

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            //这时候判断是否需要刷新
            if (refreshData) {
                refreshData = false;
                updateCity();
            }
        }
    }


    /**
     * Auto-play for both carousels follows the fragment's start and stop, so the banners don't
     * keep paging while off screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        homebrand_banner.startAutoPlay();
        bannerTrad.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        homebrand_banner.stopAutoPlay();
        bannerTrad.stopAutoPlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_brand_new;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Slides the coupon view right by moveDistance and fades it to half opacity over 300 ms.
     * fillAfter holds the end frame. This is a view animation, so the view's layout bounds do not
     * move. It returns early before initView has bound fl_coupons.
     */
    public void hideFloatImage() {
        if (fl_coupons == null) {
            return;
        }
        isShowFloatImage = false;
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, moveDistance, 0f, 0f);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.5f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        fl_coupons.startAnimation(animationSet);
    }

    /**
     * Reverse of hideFloatImage: animates from the shifted, half-faded frame back to the laid-out
     * position at full opacity.
     */
    public void showFloatImage() {
        if (fl_coupons == null) {
            return;
        }
        isShowFloatImage = true;
        TranslateAnimation translateAnimation = new TranslateAnimation(moveDistance, 0f, 0f, 0f);
        translateAnimation.setDuration(300);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1f);
        alphaAnimation.setDuration(300);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        fl_coupons.startAnimation(animationSet);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟在Fragment中手动调用
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟在Fragment中手动调用
        MobclickAgent.onPause(getActivity());
    }

    /**
     * Binds every view, shows the selected city or a failure label, and wires click, refresh and
     * scroll listeners. It runs before any network data arrives.
     */
    private void initView(final View mContentView) {
        city = HUtils.getLocCitySelect();
        View tv_click_entry = mContentView.findViewById(R.id.tv_click_entry);
        cateVp = mContentView.findViewById(R.id.viewpager);
        ll_dot = mContentView.findViewById(R.id.ll_dot);
        shop_vp = mContentView.findViewById(R.id.shop_vp);
        location_area_tv = mContentView.findViewById(R.id.location_area_tv);
        marqueeView = mContentView.findViewById(R.id.mv_brand);
        refreshLayout = mContentView.findViewById(R.id.refreshLayout);
        View ll_search = mContentView.findViewById(R.id.ll_search);
        at_home_browser = mContentView.findViewById(R.id.at_home_browser);
        mic_brand = mContentView.findViewById(R.id.mic_brand);
        homebrand_banner = mContentView.findViewById(R.id.homebrand_banner);
        weather_du_tv = mContentView.findViewById(R.id.weather_du_tv);
        weather_du_tv.setOnClickListener(this);
        bannerTrad = mContentView.findViewById(R.id.banner_trad);
        rl_hot = mContentView.findViewById(R.id.rl_hot);
        tv_more_shop = mContentView.findViewById(R.id.tv_more_shop);
        tv_see_more_shop = mContentView.findViewById(R.id.tv_see_more_shop);
        v_trad_bottom = mContentView.findViewById(R.id.v_trad_bottom);
        banner_indicator = mContentView.findViewById(R.id.banner_indicator);
        tradTile = mContentView.findViewById(R.id.trad_tile);
        at_home_browser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        // The stored city can be the literal text "null" as well as empty, so both count as no
        // location.
        if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
            location_area_tv.setText(city);
        } else {
            location_area_tv.setText("定位失败");
        }

        tv_click_entry.setOnClickListener(this);
        View v_head = mContentView.findViewById(R.id.v_head);
        v_head.setOnClickListener(this);
        mContentView.findViewById(R.id.home_scale_sys).setOnClickListener(this);
        mContentView.findViewById(R.id.location_area_tv).setOnClickListener(this);
        mContentView.findViewById(R.id.ll_more).setOnClickListener(this);
        tv_more_shop.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);

        fl_coupons = mContentView.findViewById(R.id.fl_coupons);
        fl_coupons.setOnClickListener(this);
        // Measured on the first global layout, when fl_coupons has real bounds. With a 1080 px
        // screen, right edge 1040 and width 120, moveDistance = 1080 - 1040 + 60 = 100, so hiding
        // pushes the view until half of it is off screen. The listener removes itself so the value
        // is set once.
        fl_coupons.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                moveDistance = getScreenWidth() - fl_coupons.getRight() + fl_coupons.getWidth() / 2;
                fl_coupons.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        fl_coupons.setVisibility(View.GONE);

        View toolbar_layout = mContentView.findViewById(R.id.toolbar_layout);
        AppBarLayout appbar = mContentView.findViewById(R.id.appbar);
        tl_bar = mContentView.findViewById(R.id.tl_bar);
        // verticalOffset is 0 when the app bar is expanded and grows more negative as it
        // collapses, hence the Math.abs calls. The title bar fades in over the first tl_bar-height
        // of scroll and then stays solid white.
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                int maxScroll = tl_bar.getHeight();
                if (Math.abs(verticalOffset) < maxScroll) {
                    TitleAlphaChange(Math.abs(verticalOffset), maxScroll);
                } else {
                    tl_bar.setBackgroundColor(ContextCompat.getColor(
                            mContext, R.color.white));
                }

                // The tab strip turns white once the scroll reaches the collapsible part
                // (toolbar_layout height minus tl_bar height), where it meets the bar. Before that
                // it keeps the page background colour.
                if (Math.abs(verticalOffset) < (toolbar_layout.getHeight() - tl_bar.getHeight())) {
                    mic_brand.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_my_fragment));
                } else {
                    mic_brand.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        });

        tv_ai = mContentView.findViewById(R.id.tv_ai);
        tv_ai.setOnClickListener(this);
    }


    /**
     * Sets the bar background's alpha from the scroll ratio. maxScroll is a float, so the division
     * is not integer division. For example, offset 30 with maxScroll 120 gives 0.25 × 255 = 63.75,
     * cast to 63. The caller only passes offsets below maxScroll, so alpha stays under 255. A bar
     * without a background is left alone.
     */
    private void TitleAlphaChange(int currentPosition, float maxScroll) {
        try {
            if (tl_bar.getBackground() == null) {
                return;
            }
            int alpha = (int) ((Math.abs(currentPosition) / Math.abs(maxScroll)) * 255);
            tl_bar.getBackground().setAlpha(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the display width in pixels through the window manager, which needs mContext to be an
     * Activity.
     */
    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Creates one HomeShopListFragment per title with ids "1" to "4". The offscreen limit equals
     * the tab count, so every tab stays attached, and refresh() and setCodeRefresh can cast and
     * call any of them. Calling this twice would append a second set to both lists.
     */
    private void initVp() {
        mVpTitle.add("优选商家");
        mVpTitle.add("附近商家");
        mVpTitle.add("畅销产品");
        mVpTitle.add("优惠活动");
        for (int index = 1; index <= mVpTitle.size(); index++) {
            mFragments.add(HomeShopListFragment.getInstance("" + index, index));
        }
        //绑定适配器
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragments, mVpTitle);
        shop_vp.setAdapter(myViewPagerAdapter);
        shop_vp.setOffscreenPageLimit(mFragments.size());
    }


    /**
     * Builds the tab strip over shop_vp. Adjust mode with weight 1 per title spreads the tabs
     * evenly. Clicking a title selects that page, and ViewPagerHelper.bind keeps the strip in step
     * with swipes.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(mVpTitle.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_text_black));
                titleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.themecolordark));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shop_vp.setCurrentItem(index);
                    }
                });
                return titleView;

            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a fixed 14×6 dp drawable. The interpolators give it an
                // accelerating start and a decelerating end as it moves between tabs.
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 6));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }
        });
        mic_brand.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mic_brand, shop_vp);
    }


    /**
     * 初始化分享
     */
    private void initDialog() {
        // The share view needs shareBack, so that field must already be set. Field initialisers
        // run before any method, so it is.
        shareView = new ShareView(mContext, shareBack);
    }

    /**
     * 分享回调
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int position) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int position) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int position) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click_entry:
            case R.id.v_head:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                // A stored shop id of "0" opens the industry picker for settling in. Any other
                // value shows the already-settled toast.
                if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals("0")) {
                    startActivity(new Intent(mContext, SelectIndustryActivity.class));
                } else {
                    ToastUtil.showLongToast("当前用户已入驻");
                }
                break;
            case R.id.home_scale_sys:
                // Permission request code 2018 for the scan entry. The actual scan result returns
                // through onActivityResult with REQUEST_CODE_SCAN.
                CTools.requestPermissions(this.mContext, 2018);
                break;
            case R.id.location_area_tv:
            case R.id.weather_du_tv:
                // Started from the host activity with code 2020, so the city result is delivered
                // to the activity, not to this fragment's onActivityResult.
                Intent intent = new Intent(mContext, SelectCityActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 2020);
                break;

            case R.id.fl_coupons:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                startActivity(new Intent(getActivity(), CouponActivitiesNewActivity.class));
                break;

            case R.id.ll_search:
                Intent infoSearchIntent = new Intent(mContext, InfoSearchActivity.class);
                // type 2 selects the search mode that InfoSearchActivity reads from the intent.
                infoSearchIntent.putExtra("type", 2);
                startActivity(infoSearchIntent);
                break;

            case R.id.tv_more_shop:
                startActivity(new Intent(mContext, BrandTradAreaActivity.class));
                break;

            case R.id.ll_more:
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                // Reuses cached share data when an image was already fetched. Otherwise getShare
                // fetches it and opens the share view itself on success.
                if (!TextUtils.isEmpty(shareImg)) {
                    shareView.showUrl_Img(shareUrl, shareTitle, shareDescript, shareImg, shareView.SHARE_URL_IMG);
                } else {
                    getShare();
                }
                break;

            case R.id.tv_ai:
                // Shares fixed content and does not use the cached share fields.
                shareView.showUrl_Img("https://assistant.example/h5/?bbhn", "百事通AI智能创作助手", "AI人工智能帮你答疑,写作,绘画,出方案等,是你工作生活的智能帮手", "http://images.example/upYun/PushKind/2023/07/07/1688700297738_80582.jpg!/rotate/auto", shareView.SHARE_URL_IMG);
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        refresh();
    }

    /**
     * Only the visible shop tab reloads its list. The four requests then run in parallel, and only
     * getStore's finish callback ends the refresh spinner.
     */
    public void refresh() {
        if (mFragments.size() > 0) {
            ((HomeShopListFragment) mFragments.get(shop_vp.getCurrentItem())).freshData();
        }
        getBanner();
        getStore();
        getHotTrad();
        getWeatherData();
        setAiVisible();
    }

    /**
     * Shows the AI entry only when the user is logged in and the release status is not "1". It is
     * safe to call before initView, because a null tv_ai is skipped.
     */
    public void setAiVisible() {
        if (tv_ai != null) {
            tv_ai.setVisibility(HUtils.isLogin() && !"1".equals(HUtils.getAndroidReleaseStatus()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sends the selected area code, location and sort "0". The response fills the category grid,
     * the stats line and the ticker, and finish() stops the refresh animation whether the request
     * succeeds or fails.
     */
    private void getStore() {
        try {
            JSONObject jObject = new JSONObject();
            jObject.put("area_code", HUtils.getLocAreacodeSelect());
            jObject.put("sort", "0");
            jObject.put("lat", HUtils.getLatSelect());
            jObject.put("lng", HUtils.getLngSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "shop/lists_v5", jObject.toString(), "", new RequestCallBack() {

                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses twice: first as a raw BaseBean to check code == 0, then with the typed token to read
     * HomeBrandInfoBean. An empty or missing industry list leaves the current grid in place. Any
     * parse or null failure is caught, and the views are left unchanged.
     */
    private void setData(String result) {
        try {
            BaseBean base = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (base.getCode() == 0) {
                BaseBean<HomeBrandInfoBean> bd = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<HomeBrandInfoBean>>() {
                }.getType());
                HomeBrandInfoBean brandInfoBean = bd.getInfo();
                //初始化数据
                List<HomeBrandInfoIndustryBean> industry = brandInfoBean.getIndustry();
                if (null != industry && industry.size() > 0) {
                    initCateData(industry);
                }

                at_home_browser.setText("店铺浏览 : " + brandInfoBean.getView() + "  商户入驻 : " + brandInfoBean.getFollow() + "  转发 : " + brandInfoBean.getForward());
                startMarq(brandInfoBean.getMessage());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts messages to ticker beans (title, description, id) and restarts flipping with a new
     * factory. A null or empty list leaves the current ticker running as is.
     */
    private void startMarq(List<HomeBrandInfoMessageBean> message) {
        if (null != message && message.size() > 0) {
            List<ConductQueeBean> queeBeans = new ArrayList<>();
            for (int i = 0; i < message.size(); i++) {
                queeBeans.add(new ConductQueeBean(message.get(i).getTitle(), message.get(i).getDescription(), message.get(i).getId()));
            }
            final MarqueeFactory<RelativeLayout, ConductQueeBean> marqueeFactory = new ComplexViewMF(mContext);
            marqueeFactory.setData(queeBeans);
            marqueeView.setOnItemClickListener(new OnItemClickListener<RelativeLayout, ConductQueeBean>() {
                @Override
                public void onItemClickListener(RelativeLayout view, ConductQueeBean data, int position) {
                    Intent intent = new Intent(mContext, HomeStoreDetailActivity_New.class);
                    // If the tapped shop is the user's own, the detail page opens with type "2"
                    // and the stored id. Any other shop opens with its own id and type "1".
                    if (SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user").equals("" + data.getId())) {
                        intent.putExtra("type", "2");
                        intent.putExtra("shop_id", SharedPrefHelper.getString(ApplicationUtil.getContext(), "shop_id_user"));
                    } else {
                        intent.putExtra("shop_id", data.getId());
                        intent.putExtra("type", "1");
                    }
                    startActivity(intent);
                }
            });
            marqueeView.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
            marqueeView.setMarqueeFactory(marqueeFactory);
            marqueeView.startFlipping();
        }
    }

    /**
     * Copies icon, id and name into fresh beans in a new list, then builds pages before dots,
     * because initCateDot needs the pageCount set by createView_Cate.
     */
    private void initCateData(List<HomeBrandInfoIndustryBean> industry) {
        mDatas = new ArrayList<>();
        for (int i = 0; i < industry.size(); i++) {
            HomeBrandInfoIndustryBean bean = new HomeBrandInfoIndustryBean();
            bean.setIcon(industry.get(i).getIcon());
            bean.setId(industry.get(i).getId());
            bean.setName(industry.get(i).getName());
            mDatas.add(bean);
        }
        //初始化适配器（同时计算页数）
        createView_Cate();
        //初始化分类的下标
        initCateDot();
    }


    /**
     * 分类的下标
     */
    private void initCateDot() {
        ll_dot.removeAllViews();
        dotViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            ImageView vDot = new ImageView(mContext);
            vDot.setLayoutParams(params);
            if (i == 0) {
                vDot.setImageResource(R.drawable.banner_select_true);
            } else {
                vDot.setImageResource(R.drawable.banner_select_false);
            }
            dotViews.add(vDot);
            ll_dot.addView(vDot);
        }
    }

    /**
     * 创建分类的视图
     */
    private void createView_Cate() {
        pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
        List<View> list = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) LayoutInflater.from(
                    mContext).inflate(R.layout.gridview, null); // 获取到gridView实例

            gridView.setAdapter(new GridViewAdapter(mContext, mDatas, i, pageSize)); // 当前页的下标，每页展示的数量
            list.add(gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The page grid reports a position relative to its own page, so the page
                    // offset is added to get an index into mDatas. For example, page 2 (index 1),
                    // cell 3 gives 3 + 1*8 = 11. This relies on curIndex_cate matching the visible
                    // page, which pageChangeListener updates and a new adapter resets to 0.
                    int index = position + curIndex_cate * pageSize;
                    Intent intent = new Intent(mContext, MerchantsScreeningActivity.class);
                    intent.putExtra("id", mDatas.get(index).getId());
                    intent.putExtra("title", mDatas.get(index).getName());
                    startActivity(intent);
                }
            });
        }
        // A new adapter starts on page 0, so the index used for clicks is reset to match.
        curIndex_cate = 0;
        cateVp.setAdapter(new ViewPagerAdapter(list));
        cateVp.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Marks the dot for the selected page and records the page, so grid clicks map to the right
     * slice of mDatas.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < dotViews.size(); i++) {
                if (arg0 == i) {
                    dotViews.get(i).setImageResource(R.drawable.banner_select_true);
                } else {
                    dotViews.get(i).setImageResource(R.drawable.banner_select_false);
                }
            }
            curIndex_cate = arg0;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Re-reads the selected city for the label, then starts autoRefresh, which leads through
     * onRefresh to refresh() so every section reloads for the new area.
     */
    public void updateCity() {
        try {
            //更新过城市之后直接刷新列表
            city = HUtils.getLocCitySelect();
            if (!TextUtils.isEmpty(city) && !"null".equals(city)) {
                location_area_tv.setText(city);
            } else {
                location_area_tv.setText("定位失败");
            }
            refreshLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags a reload for the next time this tab is shown and forwards the flag to each shop tab.
     * It has no effect before initVp fills mFragments.
     */
    public void setCodeRefresh() {
        refreshData = true;
        if (mFragments.size() > 0) {
            for (Fragment fragment : mFragments) {
                ((HomeShopListFragment) fragment).setCodeRefresh();
            }
        }
    }

    /**
     * Sends the selected city name and area code. On code 0 the label shows the weather text
     * followed by the degree, joined with no separator. Failures leave the label unchanged.
     */
    public void getWeatherData() {
        try {

            JSONObject object = new JSONObject();
            object.put("area_name", HUtils.getLocCitySelect());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "Weather/hourData", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    BaseBean base = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
                    if (base.getCode() == 0) {
                        BaseBean<HomeWeatherBean> bd = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<HomeWeatherBean>>() {
                        }.getType());
                        HomeWeatherBean weatherBean = bd.getInfo();
                        if (weather_du_tv != null) {
                            weather_du_tv.setText(weatherBean.getWeather() + weatherBean.getDegree());
                        }
                    }
                }

                @Override
                public void failed(Exception error) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches share data for fixed type "1" and id "2" with the user token. On success it caches
     * title, description, image and a URL built from href plus the encoded name and the agent id,
     * then opens the share view right away.
     */
    private void getShare() {
        try {
            JSONObject object = new JSONObject();
            object.put("type", "1");
            object.put("id", "2");
            object.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/shares", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        ShareBean base = BstRequestClient.getInstance().getGson().fromJson(result, ShareBean.class);
                        if (base.getCode() == 0) {
                            shareDescript = base.getInfo().getDescript();
                            shareTitle = base.getInfo().getTitle();
                            shareImg = base.getInfo().getImg();
                            shareUrl = base.getInfo().getHref() + "?&name=" + encodedShareName() + "&agent_id=" + base.getInfo().getAgentId();
                            shareView.showUrl_Img(shareUrl, shareTitle, shareDescript, shareImg, shareView.SHARE_URL_IMG);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception error) {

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
     * Percent-encodes the fixed label as UTF-8 for the share URL query. UTF-8 is always supported
     * on Java, so the empty-string fallback is not reached in practice.
     */
    private String encodedShareName() {
        String result;
        try {
            result = URLEncoder.encode("商户", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Requests banners for the selected area, passing "2" and "0" through to BstUnifyReq. The
     * response is handled in setHomeBannerData.
     */
    private void getBanner() {
        try {
            new BstUnifyReq().getBanner(HUtils.getLocAreacodeSelect(), "2", "0", new BstUnifyReq.BstGetUnifyOnresponse() {
                @Override
                public void success(String responseStr) {
                    setHomeBannerData(responseStr);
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
     * Checks code 0, then reads the image list. Image paths are collected in the same order as the
     * beans, so a banner position indexes both lists. An empty list leaves the current banner
     * unchanged.
     */
    private void setHomeBannerData(String responseStr) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(responseStr, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeBannerInfoBean> bd = BstRequestClient.getInstance().getGson().fromJson(responseStr, new TypeToken<BaseBean<HomeBannerInfoBean>>() {
                }.getType());
                HomeBannerInfoBean bannerInfoBean = bd.getInfo();
                List<HomeBannerImageBean> images = bannerInfoBean.getData().getImages();
                if (null != images && images.size() > 0) {
                    ArrayList<String> imgPaths = new ArrayList<>();
                    for (HomeBannerImageBean bnb : images) {
                        imgPaths.add(bnb.getImg());
                    }
                    initHomeBnaner(imgPaths, images);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the custom dots first, because the banner's built-in indicator is turned off. A click
     * uses the position to look up that image's type and info for the ad link. The page listener
     * marks the dot whose index equals the selected position.
     */
    private void initHomeBnaner(ArrayList<String> imgPaths, List<HomeBannerImageBean> images) {
        createBannerIndicator(imgPaths.size());
        //轮播图设置
        homebrand_banner.setImages(imgPaths).setImageRound(true)
                .setImageLoader(new GlideImageLoader())
                .setBannerStyle(Banner.NOT_INDICATOR)
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        String type = images.get(position).getType();
                        String info = images.get(position).getInfo();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(mContext, type, info);
                    }
                })
                .start();
        homebrand_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicatorImages.size(); i++) {
                    if (position == i) {
                        indicatorImages.get(i).setImageResource(R.drawable.icon_local_brand_banner_select);
                    } else {
                        indicatorImages.get(i).setImageResource(R.drawable.icon_local_brand_banner_unselect);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Replaces all dots with count new ones, the first marked selected. indicatorImages is
     * reassigned, so the page listener always works on the latest set.
     */
    private void createBannerIndicator(int count) {
        banner_indicator.removeAllViews();
        indicatorImages = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ImageView indicator = new ImageView(mContext);
            indicator.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //设置图片宽高
            LinearLayout.LayoutParams pama = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pama.leftMargin = 5;
            pama.rightMargin = 5;
            //第一个设为选中
            if (i == 0)
                indicator.setImageResource(R.drawable.icon_local_brand_banner_select);
            else
                indicator.setImageResource(R.drawable.icon_local_brand_banner_unselect);
            indicatorImages.add(indicator);
            banner_indicator.addView(indicator, pama);
        }
    }

    /**
     * Requests the trade areas for the selected area code and token. The response is handled in
     * setHotTradData.
     */
    private void getHotTrad() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "circle/circle/cityCircle", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setHotTradData(result);
                }

                @Override
                public void failed(Exception error) {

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
     * With at least one trade area, the whole group is shown, the title starts as the first area's
     * name and follows the selected page, and a click opens that area by id. An empty list hides
     * the group. A null list throws inside the try, is caught, and leaves visibility as it was.
     */
    private void setHotTradData(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (baseBean.getCode() == 0) {

                BaseBean<List<HomeBrandCircleBean>> bd = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<HomeBrandCircleBean>>>() {
                }.getType());

                List<HomeBrandCircleBean> info = bd.getInfo();
                if (info.size() > 0) {
                    rl_hot.setVisibility(View.VISIBLE);
                    tv_more_shop.setVisibility(View.VISIBLE);
                    tv_see_more_shop.setVisibility(View.VISIBLE);
                    bannerTrad.setVisibility(View.VISIBLE);
                    tradTile.setVisibility(View.VISIBLE);
                    v_trad_bottom.setVisibility(View.VISIBLE);
                    List<String> bannerTradImage = new ArrayList<>();
                    for (HomeBrandCircleBean bean : info) {
                        bannerTradImage.add(bean.getImage());
                    }

                    tradTile.setText(info.get(0).getName());
                    bannerTrad.setImages(bannerTradImage)
                            //设置图片加载器
                            .setImageLoader(new GlideImageLoader())
                            .setImageRound(true)
                            .setDelayTime(Consts.bannerDelayTime)
                            //设置页边的边距
                            .setPagerMargin(UIUtil.dip2px(mContext, 15), UIUtil.dip2px(mContext, 7))
                            //设置切换动画
                            .setBannerAnimation(new ScaleInTransformer())
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    Intent intent = new Intent(mContext, BrandTradAreaActivity.class);
                                    intent.putExtra("tradId", info.get(position).getId());
                                    startActivity(intent);
                                }
                            })
                            //开始调用的方法，启动轮播图
                            .start().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            tradTile.setText(info.get(position).getName());
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                } else {
                    if (rl_hot != null) {
                        rl_hot.setVisibility(View.GONE);
                        tv_more_shop.setVisibility(View.GONE);
                        tv_see_more_shop.setVisibility(View.GONE);
                        bannerTrad.setVisibility(View.GONE);
                        tradTile.setVisibility(View.GONE);
                        v_trad_bottom.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                CTools.scanQRCode(mContext, result);
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtil.showShortToast("解析二维码失败");
            }
        }
    }
}
