/*
 * Builds and drives the app's home screen: a collapsing header with city, weather, a search entry,
 * a news marquee, a menu, a banner with its own dot row, a three-item dish grid and a tab strip
 * over four child list fragments. Setup runs in stages. init wires views and registers for bus
 * events; the first time the fragment is visible it builds the pager, share dialog and menu; each
 * time refreshData is armed and the fragment becomes visible, reFreshAllData starts a
 * pull-to-refresh whose onRefresh reloads header, weather, banner, dish data and the current tab.
 * Network replies arrive through request callbacks that fill the views, and several public methods
 * let the host activity re-arm refreshes, scroll the current tab back to top or slide the floating
 * AI button.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.DaySignedActivity;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseActivity;
import com.fenrimex.team.lexbst.ui.activity.ReportActivity;
import com.fenrimex.team.lexbst.ui.activity.SelectCityActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CarUserDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.RestAssuredDishActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.LocalDishGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeGoodShopFragment;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeHometownFragment;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeRecommendFragment;
import com.fenrimex.team.lexbst.ui.activity.home.fragment.HomeShareEarnFragment;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.search.activity.InfoSearchActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeRefreshEvent;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeCollectBean;
import com.fenrimex.team.lexbst.ui.bean.HomeDishRecommendBean;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoHeadBean;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.ui.bean.HomeWeatherBean;
import com.fenrimex.team.lexbst.ui.bean.ShareBean;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JpushManager;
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
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.lexbst.widge.HomeCollectMoneyView;
import com.fenrimex.team.lexbst.widge.HomeFragmentMenuView;
import com.fenrimex.team.lexbst.widge.HomeLGroupExpireView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.OnHomeBackShowListener;
import com.fenrimex.team.lexbst.widge.OnShowBackTopListener;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.marqueeview.HomeInfoMv;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.util.OnItemClickListener;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageHomeLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click handler for its own views, as refresh listener of refreshLayout and as back-to-top
 * listener for each child fragment, which it forwards to the host through mListener.
 */
public class HomeFragment_New extends LazyLoadFragment implements View.OnClickListener, OnRefreshListener, OnShowBackTopListener {
    private TextView location_area_tv;
    public SmartRefreshLayout refreshLayout;
    private ViewPager homeinfo_vp;
    private MagicIndicator home_info_magic;
    /**
     * mTitles and mFragments are parallel lists read by index: the pager adapter and the tab
     * indicator both take title i for fragment i, and several methods pick the fragment at
     * homeinfo_vp.getCurrentItem().
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    private HomeFragmentMenuView hfMv;
    private Banner homeinfo_banner;
    private HomeCollectMoneyView hl_mv;
    private LinearLayout banner_indicator;
    private HomeShareEarnFragment shareEarnFragment;
    private HomeRecommendFragment recommendFragment;
    private HomeGoodShopFragment shopFragment;
    private HomeHometownFragment hometownFragment;
    /**
     * Records the last state asked of the floating AI button; hideFloatImage and showFloatImage
     * set it even when the button is hidden and no animation runs.
     */
    public boolean isShowFloatImage = true;
    public boolean gameIsClose;
    /**
     * Rebuilt by createBannerIndicator on every banner load, one ImageView per banner image, so
     * banner page i highlights entry i.
     */
    private List<ImageView> indicatorImages;
    private ShareView shareView;
    private TextView weather_du_tv;
    /**
     * Cached share content, all empty until getShare gets a reply with code 0; a non-empty
     * shareImg is what the more-button uses to decide that the cache can be reused.
     */
    private String shareUrl = "", shareTitle = "", shareDescript = "", shareImg = "";
    private View fl_magic, tv_ai;
    /**
     * Stays 0 until the first layout pass, so a slide started before that moves the button by 0
     * pixels.
     */
    private int ai_width;
    /**
     * Starts true so the first visible moment triggers reFreshAllData; it is cleared on use and
     * set again only by setCodeRefresh.
     */
    private boolean refreshData = true;
    public String city;
    private MarqueeView<TextView, HomeInfoHeadBean.MessageBean> mv_new_info;
    private LocalDishGoodsAdapter dishGoodsAdapter;
    /**
     * Stays false until the dish merchant check returns code 0; onClick refuses to open the dish
     * screen while it is false.
     */
    private boolean isOpenMerchant = false;

    /**
     * Returns a new instance on every call; no instance is shared.
     */
    public static HomeFragment_New getInstence(){
        return new HomeFragment_New();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_des_new;
    }

    @Override
    public void init(View view) {
        // EventBus throws if the same subscriber is registered twice, so the check lets init run
        // again without failing; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView(view);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // initDialog must have run before the more-button or AI button is tapped, because both
        // call shareView, which stays null until then.
        initVp();
        initDialog();
        getMenuData();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Fires only on the visible edge with refreshData armed: after the first full refresh,
        // later visibility changes do nothing until setCodeRefresh arms the flag again.
        if(isVisible && refreshData){
            refreshData = false;
            reFreshAllData();
        }
    }

    private void initView(View view) {
        // An empty city or the literal text "null" from the stored selection is treated as no
        // location and shows the failure label instead.
        city = HUtils.getLocCitySelect();
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        location_area_tv = (TextView) view.findViewById(R.id.location_area_tv);
        weather_du_tv = (TextView) view.findViewById(R.id.weather_du_tv);
        weather_du_tv.setOnClickListener(this);
        fl_magic =  view.findViewById(R.id.fl_magic);
        View toolbar_layout = view.findViewById(R.id.toolbar_layout);
        AppBarLayout homeinfo_appbar = (AppBarLayout) view.findViewById(R.id.homeinfo_appbar);
        tl_bar = view.findViewById(R.id.tl_bar);
        // The app bar reports 0 when fully expanded and a growing negative offset while
        // collapsing, so the absolute value is the distance scrolled.
        homeinfo_appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //header隐藏的时候.toolbar层改变背景色
                int overScrollRange = tl_bar.getHeight();
                // Within the first tl_bar height of scroll the bar background fades in; e.g. with
                // a 120 px bar and offset -60 the alpha becomes 127, and from -120 on the bar is
                // set to solid white.
                if (Math.abs(verticalOffset) < overScrollRange) {
                    TitleAlphaChange(Math.abs(verticalOffset), overScrollRange);
                } else {
                    tl_bar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
                // The tab strip turns white once the header has scrolled far enough that only the
                // bar remains; e.g. a 500 px toolbar_layout and 120 px bar switch at 380 px of
                // scroll.
                if (Math.abs(verticalOffset) < toolbar_layout.getHeight() - tl_bar.getHeight()) {
                    fl_magic.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_my_fragment));
                } else {
                    fl_magic.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                }
            }
        });
        homeinfo_vp = (ViewPager) view.findViewById(R.id.homeinfo_vp);
        home_info_magic = (MagicIndicator) view.findViewById(R.id.home_info_magic);
        homeinfo_banner = (Banner) view.findViewById(R.id.homeinfo_banner);
        banner_indicator = (LinearLayout) view.findViewById(R.id.banner_indicator);
        view.findViewById(R.id.ll_search).setOnClickListener(this);
        view.findViewById(R.id.home_scale_sys).setOnClickListener(this);
        view.findViewById(R.id.ll_more).setOnClickListener(this);
        view.findViewById(R.id.v_sign).setOnClickListener(this);
        view.findViewById(R.id.v_send).setOnClickListener(this);
        location_area_tv.setOnClickListener(this);
        hfMv = (HomeFragmentMenuView) view.findViewById(R.id.hf_mv);
        refreshLayout.setOnRefreshListener(this);
        if (TextUtils.isEmpty(city) || "null".equals(city)) {
            location_area_tv.setText("定位失败");
        } else {
            location_area_tv.setText(city);
        }
        hl_mv = (HomeCollectMoneyView) view.findViewById(R.id.hl_mv);
        view.findViewById(R.id.iv_report).setOnClickListener(this);
        mv_new_info = (MarqueeView) view.findViewById(R.id.mv_new_info);
        // Marquee taps open a detail screen chosen by the item's is_job code, each target reading
        // the id under its own extra key; null items are ignored.
        mv_new_info.setOnItemClickListener(new OnItemClickListener<TextView, HomeInfoHeadBean.MessageBean>() {
            @Override
            public void onItemClickListener(TextView holder, HomeInfoHeadBean.MessageBean info, int position) {
                if (info != null) {
                    if ("1".equals(info.getIs_job())) { //招聘
                        Intent intent = new Intent(getContext(), Job_JobDetailActivity.class);
                        intent.putExtra("info_id", info.getId());
                        startActivity(intent);
                    } else if ("2".equals(info.getIs_job())) {//活动
                        Intent intent = new Intent(getContext(), LocalActivitiesDetailActivity.class);
                        intent.putExtra("detailId", info.getId());
                        startActivity(intent);
                    }else if("3".equals(info.getIs_job())){
                        // 类型3不跳转
                    }else if("4".equals(info.getIs_job())){//出行
                        Intent intent = new Intent(getContext(), CarUserDetailActivity.class);
                        intent.putExtra("request_id", info.getId());
                        intent.putExtra("type","info");
                        startActivity(intent);
                    }else if("5".equals(info.getIs_job())){//拼团
                        Intent intent = new Intent(getContext(), ColonyDetailActivity.class);
                        intent.putExtra("infoId", info.getId());
                        startActivity(intent);
                    } else{
                        // Any code other than 1 to 5, including null, falls through to the general
                        // info detail screen.
                        Intent intent = new Intent(getContext(), InfoDetailActivity.class);
                        intent.putExtra("id", info.getId());
                        startActivity(intent);
                    }
                }
            }
        });
        tv_ai = view.findViewById(R.id.tv_ai);
        tv_ai.setOnClickListener(this);
        // The width is only known after layout. It is read once and the listener is removed, so
        // later layouts do not overwrite it. hideFloatImage and showFloatImage use it as the slide
        // distance.
        tv_ai.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ai_width = tv_ai.getWidth();
                tv_ai.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Both the dish header and the grid area open the same dish screen through the shared
        // branch in onClick.
        view.findViewById(R.id.v_dishes_head).setOnClickListener(this);
        view.findViewById(R.id.v_rv).setOnClickListener(this);
        RecyclerView rv_dish = (RecyclerView) view.findViewById(R.id.rv_dish);
        // Nested scrolling is off so the grid scrolls with the coordinated header instead of on
        // its own; the three columns match the three items getRecommendData keeps.
        rv_dish.setNestedScrollingEnabled(false);
        rv_dish.setLayoutManager(new GridLayoutManager(getContext(),3));
        dishGoodsAdapter = new LocalDishGoodsAdapter();
        dishGoodsAdapter.bindToRecyclerView(rv_dish);
    }

    /**
     * Sets the alpha of tl_bar's current background drawable in proportion to how far the header
     * has scrolled; a bar with no background is left alone.
     */
    private void TitleAlphaChange(int dy, float overScrollRange) {
        try {
            if (tl_bar.getBackground() == null) {
                return;
            }
            // dy is an int but overScrollRange is a float, so the division is done in floating
            // point; e.g. dy 50 of range 200 gives 0.25 * 255 = 63.75, truncated to 63. The caller
            // only passes a range greater than dy, so it is never 0 here.
            int alpha = (int) (Math.abs(dy) / Math.abs(overScrollRange) * 255);
            tl_bar.getBackground().setAlpha(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The bar across the top of the header; its height sets the fade distance in the offset
     * listener.
     */
    private View tl_bar;

    /**
     * Builds the four tabs: titles first, then four fresh child fragments, each given this
     * fragment as back-to-top listener.
     */
    private void initVp() {
        mTitles.add("便民");
        mTitles.add("优店");
        mTitles.add("分享赚钱");
        mTitles.add("家乡");
        recommendFragment = HomeRecommendFragment.getInstance();
        recommendFragment.setOnShowBackListener(this);
        shareEarnFragment = HomeShareEarnFragment.getInstance();
        shareEarnFragment.setOnShowBackListener(this);
        shopFragment = HomeGoodShopFragment.getInstance();
        shopFragment.setOnShowBackListener(this);
        hometownFragment = HomeHometownFragment.getInstance();
        hometownFragment.setOnShowBackListener(this);
        // After the fragment is recreated, the child manager can already hold restored tab
        // fragments; those replace the fresh instances, get the listener again and refresh their
        // own data, so the fresh ones created above go unused.
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        if (fragmentList.size() > 0) {
            for (Fragment fragment : fragmentList) {
                if (fragment instanceof HomeRecommendFragment) {
                    recommendFragment = (HomeRecommendFragment) fragment;
                    recommendFragment.setOnShowBackListener(this);
                    mFragments.add(fragment);
                    ((HomeRecommendFragment) fragment).refreshData();
                }
                if (fragment instanceof HomeShareEarnFragment) {
                    shareEarnFragment = (HomeShareEarnFragment) fragment;
                    shareEarnFragment.setOnShowBackListener(this);
                    mFragments.add(fragment);
                    ((HomeShareEarnFragment) fragment).refreshData();
                }
                if (fragment instanceof HomeGoodShopFragment) {
                    shopFragment = (HomeGoodShopFragment) fragment;
                    shopFragment.setOnShowBackListener(this);
                    mFragments.add(fragment);
                    ((HomeGoodShopFragment) fragment).refreshData();
                }
                if (fragment instanceof HomeHometownFragment) {
                    hometownFragment = (HomeHometownFragment) fragment;
                    hometownFragment.setOnShowBackListener(this);
                    mFragments.add(fragment);
                    ((HomeHometownFragment) fragment).refreshData();
                }
            }
            // The banner is loaded here only on the restored path; on a fresh start it is loaded
            // by onRefresh.
            if (homeinfo_banner != null) {
                getBanner();
            }
        }else{
            // The order here must match mTitles, since the tab titles are looked up by the same
            // index.
            mFragments.add(recommendFragment);
            mFragments.add(shopFragment);
            mFragments.add(shareEarnFragment);
            mFragments.add(hometownFragment);
        }
        MyViewPagerAdapter adapter_home_info = new MyViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        // The offscreen limit equals the tab count, so all four pages stay alive and keep their
        // scroll state when switching tabs.
        homeinfo_vp.setOffscreenPageLimit(mTitles.size());
        homeinfo_vp.setAdapter(adapter_home_info);
        homeinfo_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initMagicIndicator();
    }

    /**
     * Builds the tab strip: one bold 16 sp title per fragment and a fixed-size image indicator
     * under the selected one.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        commonNavigator.setScrollPivotX(0.15f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mFragments, while titles come from mTitles at the same
                // index; both hold four entries once initVp has run.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(mContext, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(mContext, R.color.themecolordark));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager; the indicator then follows through
                        // the binding made at the end of this method.
                        homeinfo_vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator commonPagerIndicator = new CommonPagerIndicator(context);
                commonPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                commonPagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                commonPagerIndicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY draws the indicator drawable at the size set here, 14 by 6 dp
                // converted to pixels, instead of stretching it to the title width.
                commonPagerIndicator.setDrawableHeight(UIUtil.dip2px(context, 6));
                commonPagerIndicator.setDrawableWidth(UIUtil.dip2px(context, 14));
                commonPagerIndicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return commonPagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        home_info_magic.setNavigator(commonNavigator);
        // Binds the indicator to the pager so its position follows page scrolls and selections.
        ViewPagerHelper.bind(home_info_magic, homeinfo_vp);
    }

    private void initDialog() {
        // The share dialog reports results through shareBack, which shows a short toast for
        // success, failure or cancel.
        shareView = new ShareView(mContext, shareBack);
    }

    /**
     * Several branches check login first and return early, so nothing else in that branch runs for
     * a user who is logged out.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_scale_sys:
                CTools.requestPermissions(mContext, 2018);
                break;
            case R.id.iv_report:
                ReportActivity.getInstance(mContext);
                break;
            case R.id.ll_more:
                if (!HUtils.isLogin()) {
                    ((MainActivity) mContext).showLoginView();
                    return;
                }
                // The first tap fetches share data and getShare opens the dialog once it arrives;
                // later taps reuse the cached fields. If a reply carries an empty image, each tap
                // fetches again.
                if (!TextUtils.isEmpty(shareImg)) {
                    shareView.showUrl_Img(shareUrl, shareTitle, shareDescript, shareImg, shareView.SHARE_URL_IMG);
                } else {
                    getShare();
                }
                break;
            case R.id.ll_search:
                Intent search_intent = new Intent(mContext, InfoSearchActivity.class);
                search_intent.putExtra("type", 1);
                startActivity(search_intent);
                break;
            case R.id.location_area_tv:
            case R.id.weather_du_tv:
                Intent intent = new Intent(getActivity(), SelectCityActivity.class);
                // Started through the activity, so the result goes to the activity's
                // onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 2020);
                break;
            case R.id.tv_ai:
                //AI智能创作助手站
                shareView.showUrl_Img("https://ai.example/h5/",
                        "百事通AI智能创作助手", "AI人工智能帮你答疑,写作,绘画,出方案等,是你工作生活的智能帮手",
                        "http://images.example/share/ai_share.jpg", shareView.SHARE_URL_IMG);
                break;
            case R.id.v_send://发布信息
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(getContext());
                    return;
                }
                // A logged-in user without a bound phone is stopped here; CTools.isBindPhone
                // decides what the user sees.
                if (!CTools.isBindPhone(mContext)) return;
                ReleaseActivity.getInstance(mContext);
                break;
            case R.id.v_sign:
                if (!HUtils.isLogin()) {
                    ((MainActivity) mContext).showLoginView();
                    return;
                }
                Intent sign_intent = new Intent(mContext, DaySignedActivity.class);
                sign_intent.putExtra("signStatus", JpushManager.signStatus);
                startActivity(sign_intent);
                break;
            case R.id.v_rv:
            case R.id.v_dishes_head://放心菜
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                // The merchant flag is set by the check in onRefresh, so before that check answers
                // with code 0 the dish screen stays closed and a toast is shown.
                if(!isOpenMerchant){
                    ToastUtil.showShortToast("您所在的地区还没有开通放心菜");
                    return;
                }
                RestAssuredDishActivity.getInstance(mContext);
                break;
        }
    }

    /**
     * Handles tribe refresh events on the main thread; only types 1 and 3 trigger a reload of the
     * visible tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(TribeRefreshEvent event) {
        if (event.getType() == 1 ||event.getType() == 3) {
            // Events can arrive before the first visible moment, when the pager is not built yet;
            // this guard avoids indexing an empty list.
            if(mFragments.isEmpty()){
                return;
            }
            int position = homeinfo_vp.getCurrentItem();
            // The current pager index picks the fragment; its type then chooses which held
            // reference to refresh.
            Fragment fragment = mFragments.get(position);
            if (fragment instanceof HomeRecommendFragment) {
                recommendFragment.refreshData();
            } else if (fragment instanceof HomeShareEarnFragment) {
                shareEarnFragment.refreshData();
            }else{
                hometownFragment.refreshData();
            }
        }
    }

    /**
     * 判断所在地区是否开通放心菜商家
     */
    private void isOpenMerchant(){
        try {
            // Asks the server whether the dish service is open for the selected area code, then
            // either loads the dish grid or shows the not-open view.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",HUtils.getToken());
            jsonObject.put("area_code",HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/merchant/isOpen", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String obj) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(obj,BaseBean.class);
                    // Code 0 means open: the flag is set and the top dish items are fetched next,
                    // so the grid only loads after this check passes.
                    if(baseBean.getCode() == 0){
                        isOpenMerchant = true;
                        getRecommendData();
                    }else{
                        // The empty view is set before clearing the data so the adapter shows the
                        // not-open layout instead of a blank grid.
                        dishGoodsAdapter.setEmptyView(R.layout.layout_not_open_merchant_view);
                        dishGoodsAdapter.setNewData(new ArrayList<>());
                        isOpenMerchant = false;
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            // Only the JSON building above can throw this; it is rethrown unchecked so the failure
            // is not swallowed.
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the top dish items for the selected area into the three-column grid; a non-zero code
     * or an empty list shows the small empty view.
     */
    private void getRecommendData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token",HUtils.getToken());
            jsonObject.put("area_code",HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/index/top", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String obj) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(obj,BaseBean.class);
                    if(baseBean.getCode() == 0){
                        BaseBean<List<HomeDishRecommendBean>> homeDishRecommendBeans = BstRequestClient.getInstance().getGson().fromJson(obj,new TypeToken<BaseBean<List<HomeDishRecommendBean>>>(){}.getType());
                        List<HomeDishRecommendBean> dishRecommendBeans = homeDishRecommendBeans.getInfo();
                        if(dishRecommendBeans == null || dishRecommendBeans.isEmpty()){
                            dishGoodsAdapter.setEmptyView(R.layout.layout_empty_small_view);
                            dishGoodsAdapter.setNewData(dishRecommendBeans);
                        }else{
                            // The grid shows one row: e.g. 5 items become the first 3. The slice
                            // is copied into a new list so the adapter does not hold a view backed
                            // by the parsed list.
                            if(dishRecommendBeans.size()>3){
                                dishRecommendBeans = new ArrayList<>(dishRecommendBeans.subList(0, 3));
                            }
                            dishGoodsAdapter.setNewData(dishRecommendBeans);
                        }
                    }else{
                        dishGoodsAdapter.setEmptyView(R.layout.layout_empty_small_view);
                        dishGoodsAdapter.setNewData(new ArrayList<>());
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {

                }
            });
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each pull or auto refresh reloads the header, weather, banner and dish availability, then
     * the tab on screen; the other tabs keep their data.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner is stopped in this request's finish callback, so the refresh ends when the
        // header request completes, whatever the other requests do.
        getHeadData();
        getWeatherData();
        getBanner();
        isOpenMerchant();
        // The tab refresh is skipped until initVp has filled the list.
        if (mFragments.size() > 0) {
            int position = homeinfo_vp.getCurrentItem();
            Fragment fragment = mFragments.get(position);
            if (fragment instanceof HomeRecommendFragment) {
                recommendFragment.refreshData();
            } else if (fragment instanceof HomeShareEarnFragment) {
                shareEarnFragment.refreshData();
            } else if(fragment instanceof HomeGoodShopFragment){
                shopFragment.refreshData();
            }else{
                hometownFragment.refreshData();
            }
        }
    }

    /**
     * Arms a full refresh for the next time this fragment becomes visible and, once the tabs
     * exist, passes the same request to each child.
     */
    public void setCodeRefresh() {
        refreshData = true;
        if (mFragments.size() > 0) {
            recommendFragment.setCodeRefresh();
            shareEarnFragment.setCodeRefresh();
            shopFragment.setCodeRefresh();
            hometownFragment.setCodeRefresh();
        }
    }

    /**
     * 更新城市显示并自动刷新全部数据
     */
    public void reFreshAllData() {
        // Re-reads the selected city in case it changed elsewhere, then starts the refresh
        // layout's automatic refresh, which calls onRefresh through the listener set in initView.
        try {
            city = HUtils.getLocCitySelect();
            if (TextUtils.isEmpty(city) || "null".equals(city)) {
                location_area_tv.setText("定位失败");
            } else {
                location_area_tv.setText(city);
            }
            refreshLayout.autoRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even if the refresh above threw, so the AI button's visibility always follows the
        // current login state.
        setAiVisible();
    }

    /**
     * The hometown tab is reloaded now only if it is on screen; in every case it is also flagged
     * to reload on its own later.
     */
    public void refreshHometownData() {
        if(mFragments.size()>0){
            Fragment fragment = mFragments.get(homeinfo_vp.getCurrentItem());
            if(fragment instanceof HomeHometownFragment){
                hometownFragment.refreshData();
            }
            hometownFragment.setCodeRefresh();
        }

    }

    public void setAiVisible() {
        if (tv_ai != null) {
            // Shown only to a logged-in user whose Android release status is not "1"; in any other
            // case it is removed from layout.
            tv_ai.setVisibility(HUtils.isLogin() && !"1".equals(HUtils.getAndroidReleaseStatus()) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Fetches the menu entries once, on first visibility; a reply with code 0 hands the list to
     * the menu view.
     */
    private void getMenuData() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "NewClasses/showIndex", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String obj) {
                    try {
                        BaseBean<List<HomeMenuBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(obj, new TypeToken<BaseBean<List<HomeMenuBean>>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            hfMv.setMenuData(baseBean.getInfo());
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
                    // The null check covers a reply arriving after the view is gone, since this
                    // callback may run later than the request.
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
     * 获取轮播数据,公告,金额情况
     */
    private void getHeadData() {
        // Fetches the header block for the selected area and position; setData applies it to the
        // marquee, money panel and menu counters.
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("area_code", HUtils.getLocAreacodeSelect());
            json.put("interrupting", "1");
            json.put("lng", HUtils.getLngSelect());
            json.put("lat", HUtils.getLatSelect());

            BstRequestClient.getInstance().postNoFilt(mContext, "information/heads_1", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String obj) {
                    setData(obj);
                }

                @Override
                public void failed(Exception e) {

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
     * Parses the reply twice: first untyped only to read the code, then with the full generic type
     * to read the payload. Any parse or view error is caught and logged, leaving the views as they
     * were.
     */
    private void setData(String json) {
        try {
            BaseBean<HomeInfoHeadBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeInfoHeadBean> baseBean1 = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<HomeInfoHeadBean>>() {}.getType());
                HomeInfoHeadBean homeInfoHeadBean = baseBean1.getInfo();
                HomeCollectBean homeCollectBean = homeInfoHeadBean.getTongji();
                List<HomeInfoHeadBean.MessageBean> message = homeInfoHeadBean.getMessage();
                // With no messages the marquee keeps whatever it showed before; otherwise a new
                // factory replaces the items and flipping restarts.
                if (message != null && message.size()>0) {
                    MarqueeFactory<TextView, HomeInfoHeadBean.MessageBean> marqueeFactory = new HomeInfoMv(getContext());
                    marqueeFactory.setData(message);
                    mv_new_info.setInAndOutAnim(R.anim.in_top,R.anim.out_bottom);
                    mv_new_info.setMarqueeFactory(marqueeFactory);
                    mv_new_info.startFlipping();
                }

                // The withdraw log is passed even when tongji is null; only the commission, ratio
                // and agent figures depend on tongji.
                hl_mv.setNewInfo(homeInfoHeadBean.getSpread_withdraw_log());
                if (homeCollectBean != null) {
                    hl_mv.setData(homeCollectBean.getCommission(), homeCollectBean.getRatio(), homeCollectBean.getAgent());
                }
                hfMv.setNewInfo(homeInfoHeadBean.getFollow(), homeInfoHeadBean.getShop_number(), homeInfoHeadBean.getView());
                // The expiry dialog is created and shown on every header reply carrying "1", so
                // each refresh can show it again.
                if("1".equals(homeInfoHeadBean.getHas_groupqrcode_expire())){
                    new HomeLGroupExpireView(mContext).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Feedback for the share dialog; the type argument is not used.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int type) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int type) {
            ToastUtil.showShortToast("分享取消");
        }
    };


    /**
     * Requests share content with fixed type and id, stores it in the cache fields and opens the
     * dialog when code is 0.
     */
    private void getShare() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "1");
            json.put("id","1");
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "share/shares", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String obj) {
                    try {
                        ShareBean myShareBean = BstRequestClient.getInstance().getGson().fromJson(obj, ShareBean.class);
                        if (myShareBean.getCode() == 0) {
                            shareDescript = myShareBean.getInfo().getDescript();
                            shareTitle = myShareBean.getInfo().getTitle();
                            shareImg = myShareBean.getInfo().getImg();
                            // The link gets the encoded platform name and the agent id as query
                            // parameters, giving href + "?&name=" + name + "&agent_id=" + id.
                            shareUrl = myShareBean.getInfo().getHref() + "?&name=" + encodedShareName() + "&agent_id=" + myShareBean.getInfo().getAgentId();
                            shareView.showUrl_Img(shareUrl, shareTitle, shareDescript, shareImg, shareView.SHARE_URL_IMG);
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
     * URL-encodes the fixed display name in UTF-8; Java requires UTF-8 support, so the empty
     * fallback is only reached if encoding throws.
     */
    private String encodedShareName() {
        String name = "";
        try {
            name = URLEncoder.encode("全国信息平台", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Requests the current weather for the selected city name and area code; on code 0 the label
     * shows the weather text followed by the degree value.
     */
    public void getWeatherData() {
        try {
            JSONObject json = new JSONObject();
            json.put("area_name", HUtils.getLocCitySelect());
            json.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "Weather/hourData", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String obj) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(obj, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        BaseBean<HomeWeatherBean> homeWeatherBean = BstRequestClient.getInstance().getGson().fromJson(obj, new TypeToken<BaseBean<HomeWeatherBean>>() {
                        }.getType());
                        HomeWeatherBean weatherBean = homeWeatherBean.getInfo();
                        if (weather_du_tv != null) {
                            // The two values are joined with no separator, so they must be
                            // formatted by the server to read well side by side.
                            weather_du_tv.setText(weatherBean.getWeather() + weatherBean.getDegree());
                        }
                    }
                }

                @Override
                public void failed(Exception e) {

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
     * 获取banner广告
     */
    private void getBanner() {
        try {
            BstUnifyReq bstUnifyReq = new BstUnifyReq();
            // Loads the home banner for the selected area code; the two "0" arguments are passed
            // through as they stand.
            bstUnifyReq.getBanner(HUtils.getLocAreacodeSelect(), "0", "0", new BstUnifyReq.BstGetUnifyOnresponse() {
                @Override
                public void success(String obj) {
                    setHomeBannerData(obj);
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
     * 处理广告回掉信息
     *
     * @param json
     */
    private void setHomeBannerData(String json) {
        // Extracts image URLs from a banner reply and starts the banner; a non-zero code, missing
        // images or any parse error leave the current banner unchanged.
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeBannerInfoBean> homeBannerInfoBeanBaseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<HomeBannerInfoBean>>() {}.getType());
                HomeBannerInfoBean homeBannerInfoBean = homeBannerInfoBeanBaseBean.getInfo();
                // The image beans and URL list are kept in the same order, so banner position i
                // maps to both the URL and the click target at i.
                List<HomeBannerImageBean> homeBannerImageDatas = homeBannerInfoBean.getData().getImages();
                if (homeBannerImageDatas != null && homeBannerImageDatas.size() > 0) {
                    final ArrayList<String> imageUrls = new ArrayList<>();
                    for (HomeBannerImageBean homeBannerImageData : homeBannerImageDatas) {
                        imageUrls.add(homeBannerImageData.getImg());
                    }
                    initHomeBnaner(imageUrls, homeBannerImageDatas);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告条数据
     */
    private void initHomeBnaner(final ArrayList<String> imageUrls, final List<HomeBannerImageBean> homeBannerImageDatas) {
        // Dots are built before the banner starts so the page listener below always finds one dot
        // per image.
        createBannerIndicator(imageUrls.size());
        // The banner's own indicator is turned off with NOT_INDICATOR; the dot row in
        // banner_indicator takes its place.
        homeinfo_banner.setImages(imageUrls)
                .setImageRound(true)
                .setBannerStyle(Banner.NOT_INDICATOR)
                .setImageLoader(new GlideImageHomeLoader())
                .setDelayTime(Consts.bannerDelayTime)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Each click sends the tapped image's type and info to the advert link
                        // helper, which decides where to go.
                        String type = homeBannerImageDatas.get(position).getType();
                        String address = homeBannerImageDatas.get(position).getInfo();
                        BstAdvertiseLinkUtils.getInstance().skipAdvertise(mContext, type, address);
                    }
                }).start();
        homeinfo_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is marked selected: the one whose index equals the new page
                // position.
                for (int i = 0; i < indicatorImages.size(); i++) {
                    if (position == i) {
                        indicatorImages.get(i).setImageResource(R.drawable.home_banner_select_bg);
                    } else {
                        indicatorImages.get(i).setImageResource(R.drawable.home_banner_unselect_bg);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 创建广告小圆点
     *
     * @param size
     */
    private void createBannerIndicator(int size) {
        // Old dots are removed first so a reload does not add a second row next to the first.
        banner_indicator.removeAllViews();
        indicatorImages = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins in layout params are raw pixels, so the 5 px gap looks smaller on denser
            // screens.
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            // The first dot starts selected to match the banner's first page; e.g. 3 images give
            // one selected dot and two unselected.
            if (i == 0) {
                imageView.setImageResource(R.drawable.home_banner_select_bg);
            } else {
                imageView.setImageResource(R.drawable.home_banner_unselect_bg);
            }
            indicatorImages.add(imageView);
            banner_indicator.addView(imageView, layoutParams);
        }
    }

    /**
     * Slides the AI button right by its width over 300 ms while fading it to half opacity;
     * fill-after keeps it in that end state.
     */
    public void hideFloatImage() {
        isShowFloatImage = false;
        if (tv_ai != null && tv_ai.getVisibility() == View.VISIBLE) {
            AnimationSet set = new AnimationSet(true);
            // The slide is by ai_width, so the button moves off by its own width.
            TranslateAnimation translateAnimaton = new TranslateAnimation(0, ai_width, 0, 0);
            translateAnimaton.setDuration(300);
            AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.5f);
            alphaAnim.setDuration(300);
            set.setFillAfter(true);
            set.addAnimation(translateAnimaton);
            set.addAnimation(alphaAnim);
            tv_ai.startAnimation(set);
        }
    }

    /**
     * The reverse of hideFloatImage: it slides back from ai_width to 0 and fades in to full opacity.
     */
    public void showFloatImage() {
        isShowFloatImage = true;
        if (tv_ai != null && tv_ai.getVisibility() == View.VISIBLE) {
            AnimationSet set = new AnimationSet(true);
            // Starting from ai_width matches the end point of hideFloatImage, so the button
            // returns from where the hide left it.
            TranslateAnimation translateAnimaton = new TranslateAnimation(ai_width, 0, 0, 0);
            translateAnimaton.setDuration(300);
            AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 1f);
            alphaAnim.setDuration(300);
            set.setFillAfter(true);
            set.addAnimation(translateAnimaton);
            set.addAnimation(alphaAnim);
            tv_ai.startAnimation(set);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are dropped here and never reach the child fragment.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if(requestCode == 10085){
            // Page index 3 is where the hometown fragment sits when initVp builds the list fresh;
            // only then is the result forwarded to it.
            if(homeinfo_vp.getCurrentItem() == 3){
                hometownFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page sessions are reported to the analytics agent with the host activity, paired with
        // onPause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Banner auto-play runs only between onStart and onStop, so it pauses while the fragment
        // is not started.
        homeinfo_banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        homeinfo_banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in init; after this no bus events reach this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onShowBackTop(boolean isShow) {
        // Child tabs report whether their back-to-top control should show; it is passed to the
        // host only if a listener was set.
        if (mListener != null) {
            mListener.onBackShow(isShow);
        }
    }

    private OnHomeBackShowListener mListener;

    /**
     * The host sets this to receive back-to-top visibility from whichever tab reports it.
     */
    public void setOnHomeBackShowListener(OnHomeBackShowListener listener) {
        mListener = listener;
    }

    public void setHomeBack() {
        // Scrolls the visible tab back to the top, choosing the held fragment reference by the
        // type of the page at the current index.
        int position = homeinfo_vp.getCurrentItem();
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof HomeRecommendFragment) {
            recommendFragment.backTop();
        } else if (fragment instanceof HomeShareEarnFragment) {
            shareEarnFragment.backTop();
        } else if(fragment instanceof HomeGoodShopFragment){
            shopFragment.backTop();
        }else {
            hometownFragment.backTop();
        }
    }
}
