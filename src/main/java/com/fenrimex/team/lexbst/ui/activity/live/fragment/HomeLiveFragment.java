/*
 * Builds a lazily loaded shopping home tab with these rows from top to bottom: an image banner, a
 * flash-sale row, two curated deal blocks, a specialty/leisure tab row, two price-band rows of
 * rebate goods, a paged rebate goods grid and a three-item dish recommendation grid. init finds
 * the views and then creates one adapter per row. The first visible moment triggers a
 * pull-to-refresh, whose onRefresh fires independent network requests; each callback parses its
 * JSON reply and fills one row. Shared fields carry state between callbacks: mPage for paging, two
 * cached goods lists for tab switching, isOpenMerchant for the dish entry, and mTaoId for the
 * rebate-goods authorization flow.
 */
package com.fenrimex.team.lexbst.ui.activity.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.CashBackCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionAuthActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.bean.CommissionAuthBean;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.RestAssuredDishActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.LocalDishGoodsAdapter;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.SpecialtyRecommendedActivity;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LiveListActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LocalGoodsActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.LocalPreferenceActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.ZTKInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.ZTKLocalPreferenceActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.DelicacyAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LimitRushAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ReturnCommissionAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ZtkAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.BuyUsersBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.DelicacyBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ZTKItemBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ZtkBean;
import com.fenrimex.team.lexbst.ui.activity.live.widget.AllianceMemberDialog;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.BaseZTKBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerImageBean;
import com.fenrimex.team.lexbst.ui.bean.HomeBannerInfoBean;
import com.fenrimex.team.lexbst.ui.bean.HomeDishRecommendBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.BstUnifyReq;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.BstAdvertiseLinkUtils;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeFactory;
import com.fenrimex.team.lexbst.widge.marqueeview.MarqueeView;
import com.fenrimex.team.lexbst.widge.marqueeview.SimpleTextMv;
import com.fenrimex.team.lexbst.widge.mybanner.Banner;
import com.fenrimex.team.lexbst.widge.mybanner.GlideImageHomeLoader;
import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @explain: 逛首页
 */
public class HomeLiveFragment extends LazyLoadFragment implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Top banner; its height also sets the scroll distance over which the title bar fades in, and
     * its auto-play follows onStart and onStop.
     */
    private Banner bannerLocal;

    public boolean isShowFloatImage = true;

    /**
     * Paged two-column grid of rebate goods; the fragment itself is its item-click and load-more
     * listener, so onItemClick and onLoadMoreRequested serve only this adapter.
     */
    private ReturnCommissionAdapter commissionAdapter;
    private LimitRushAdapter rushAdapter;//限时抢购适配器
    private DelicacyAdapter delicacyAdapter;//精品特惠
    /**
     * A second LimitRushAdapter instance shared by the specialty and leisure tabs; which list it
     * shows and where a tap leads both follow rb_special.
     */
    private LimitRushAdapter specialAdapter;//推荐适配器
    private ZtkAdapter ztkAdapter;//淘客
    private LocalDishGoodsAdapter dishGoodsAdapter;//放心菜
    /**
     * Page number of the rebate goods grid. It is reset to 1 on refresh and raised before each
     * load-more request. It is stepped back when that request fails or its reply cannot be
     * handled, so the next load-more asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Request code that ties the authorization screen's result back to onActivityResult.
     */
    private final int REQUESTCODE_AUTH = 10010;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvLimitRush;
    private View tv_rush, tv_more_rush;
    private View tv_rush_buy, v_rush_bottom;
    private View v_buy;//购买者
    private View v_rush;//需要隐藏限时抢购的view
    private View tl_bar;
    /**
     * Marquee of recent buyer names, filled and started by getPreferredData.
     */
    private MarqueeView<TextView, String> mv_buy;
    private RecyclerView rv_return, rv_delicacy, rv_special, rv_ztk, rv_dish;
    /**
     * The checked state of this button decides which cached list the special row shows and which
     * detail screen or footer target a tap opens.
     */
    private RadioButton rb_special;
    /**
     * Footer of the special row, created by getFootView; shown only while the active tab holds
     * more than three goods.
     */
    private View specialFoot;

    /**
     * Set by setCodeRefresh; the next time the fragment becomes visible, some sections reload once
     * and the flag is cleared.
     */
    private boolean refreshData = false;
    /**
     * Stays false until the merchant check returns code 0; the dish entries refuse to open while
     * it is false, including before the first reply arrives.
     */
    private boolean isOpenMerchant = false;//商家是否开通
    private View tv_ai;

    /**
     * Returns a fresh fragment with no arguments; all content comes from requests made after it
     * becomes visible.
     */
    public static HomeLiveFragment getInstance() {
        return new HomeLiveFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_live;
    }

    /**
     * Views must be found first, because initAdapter binds to the RecyclerViews and reads the
     * rb_special that initView assigns.
     */
    @Override
    public void init(View contentView) {
        initView(contentView);
        initAdapter();
    }

    /**
     * Creates one adapter per horizontal or grid row and attaches its click handlers. The
     * listeners read rb_special and the adapter items at click time, so they see data loaded later
     * by the network callbacks.
     */
    private void initAdapter() {
        //推荐的
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        rv_return.setLayoutManager(manager);
        commissionAdapter = new ReturnCommissionAdapter();
        commissionAdapter.bindToRecyclerView(rv_return);
        commissionAdapter.setOnItemClickListener(HomeLiveFragment.this);
        // Load-more on this grid calls onLoadMoreRequested, which advances mPage and fetches the
        // next page of ten.
        commissionAdapter.setOnLoadMoreListener(HomeLiveFragment.this, rv_return);
        //限时抢购
        LinearLayoutManager slideRush = new LinearLayoutManager(getContext());
        slideRush.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvLimitRush.setLayoutManager(slideRush);
        rushAdapter = new LimitRushAdapter();
        rushAdapter.bindToRecyclerView(rvLimitRush);
        // A flash-sale tap opens the panic-buy detail with the item id under the "id" extra; a
        // null item is ignored.
        rushAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PreferredGoodsBean item = (PreferredGoodsBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                Intent panicIntent = new Intent(getContext(), PanicBuyDetailActivity.class);
                panicIntent.putExtra("id", item.getId());
                startActivity(panicIntent);
            }
        });
        //精品特惠
        LinearLayoutManager slideDelicacy = new LinearLayoutManager(getContext());
        slideDelicacy.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_delicacy.setLayoutManager(slideDelicacy);
        delicacyAdapter = new DelicacyAdapter();
        delicacyAdapter.bindToRecyclerView(rv_delicacy);
        // Only the "more goods" child view reacts. It opens the preference list with the block's
        // type, which getPreferredData sets to 1 for the food block and 0 for the goods block.
        delicacyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyBean item = (DelicacyBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == R.id.tv_more_goods) {
                    LocalPreferenceActivity.getInstance(getContext(), item.getType());
                }
            }
        });
        //推荐
        LinearLayoutManager slideSpecial = new LinearLayoutManager(getContext());
        slideSpecial.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_special.setLayoutManager(slideSpecial);
        specialAdapter = new LimitRushAdapter();
        // The footer is attached before binding and starts hidden; the tab logic shows it when the
        // active list holds more than three goods.
        specialAdapter.addFooterView(getFootView(), 0, LinearLayout.HORIZONTAL);
        specialAdapter.bindToRecyclerView(rv_special);
        // One row serves two tabs, so the target depends on the tab at tap time. Specialty goods
        // open the mall detail under "good_id"; leisure goods open the panic-buy detail under
        // "id".
        specialAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PreferredGoodsBean item = (PreferredGoodsBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (rb_special.isChecked()) {
                    Intent specialIntent = new Intent(getContext(), IntegraMallDetailActivity_W.class);
                    specialIntent.putExtra("good_id", item.getId());
                    startActivity(specialIntent);
                } else {
                    Intent leisureIntent = new Intent(getContext(), PanicBuyDetailActivity.class);
                    leisureIntent.putExtra("id", item.getId());
                    startActivity(leisureIntent);
                }
            }
        });
        //淘客数据
        LinearLayoutManager slideZtk = new LinearLayoutManager(getContext());
        slideZtk.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_ztk.setLayoutManager(slideZtk);
        ztkAdapter = new ZtkAdapter();
        ztkAdapter.bindToRecyclerView(rv_ztk);
        // As in the deal row, only the "more goods" child opens a list, using the block type: 1
        // for the 9.9 block and 2 for the 19.9 block, as set by the two price-band loaders.
        ztkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ZtkBean item = (ZtkBean) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                if (view.getId() == R.id.tv_more_goods) {
                    ZTKLocalPreferenceActivity.getInstance(getContext(), item.getType());
                }
            }
        });
        // Item taps inside a block report only the goods id; clickZtkItem then applies the
        // membership check before the detail flow starts.
        ztkAdapter.setOnZtkItemClickListener(new ZtkAdapter.OnZtkItemListener() {
            @Override
            public void onItemListener(String id) {
                clickZtkItem(id);
            }
        });

        //放心菜
        GridLayoutManager manager1 = new GridLayoutManager(getContext(), 3);
        rv_dish.setLayoutManager(manager1);
        // Nested scrolling is off, so the grid moves with the outer layout instead of scrolling on
        // its own.
        rv_dish.setNestedScrollingEnabled(false);
        dishGoodsAdapter = new LocalDishGoodsAdapter();
        dishGoodsAdapter.bindToRecyclerView(rv_dish);
    }

    /**
     * Inflates the footer without a parent and keeps it in specialFoot so the tab logic can toggle
     * it. Its click opens the specialty page on the specialty tab, or the preference list with
     * type 3 otherwise.
     */
    private View getFootView() {
        specialFoot = LayoutInflater.from(mContext).inflate(R.layout.layout_special_foot, null);
        specialFoot.setVisibility(View.GONE);
        specialFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rb_special.isChecked()) {
                    Intent intent = new Intent(getContext(), SpecialtyRecommendedActivity.class);
                    startActivity(intent);
                } else {
                    LocalPreferenceActivity.getInstance(mContext, 3);
                }
            }
        });
        return specialFoot;
    }

    /**
     * Finds every view kept in fields and wires the click targets to onClick. It must run before
     * any loader, because the network callbacks write straight to these fields.
     */
    private void initView(View contentView) {
        contentView.findViewById(R.id.tv_search_name).setOnClickListener(this);
        contentView.findViewById(R.id.tv_search).setOnClickListener(this);
        contentView.findViewById(R.id.v_my_rebate).setOnClickListener(this);
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        rv_return = contentView.findViewById(R.id.rv_return);
        bannerLocal = contentView.findViewById(R.id.banner_local);
        // The live entry shows an animated resource loaded as a GIF; tapping it opens the live
        // list through onClick.
        ImageUtil.loadGifRes((ImageView) contentView.findViewById(R.id.iv_live), R.drawable.icon_live_living);
        contentView.findViewById(R.id.iv_live).setOnClickListener(this);

        AppBarLayout appBarLayout = contentView.findViewById(R.id.appbar);
        tl_bar = contentView.findViewById(R.id.tl_bar);
        // Fades the title bar background in as the app bar collapses, using the banner height as
        // the full range.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Read on each callback, so the range follows the banner's current laid-out
                // height.
                int throttleHeight = bannerLocal.getHeight();
                int distance = Math.abs(verticalOffset);
                //向上滚动，标题逐渐显示
                if (distance <= throttleHeight) {
                    // Within the banner height the alpha is proportional to the distance scrolled;
                    // past it, the else branch pins the background fully opaque, so a fast fling
                    // never leaves the bar partly transparent.
                    TitleAlphaChange(Math.abs(verticalOffset), throttleHeight);
                } else {
                    //高于阈值，标题栏背景完全不透明
                    tl_bar.getBackground().mutate().setAlpha(255);
                }
            }
        });
        contentView.findViewById(R.id.v_local_goods).setOnClickListener(this);
        contentView.findViewById(R.id.v_online_shop).setOnClickListener(this);
        /****************************************限时抢购**************************************************/
        v_rush = contentView.findViewById(R.id.v_rush);
        tv_rush = contentView.findViewById(R.id.tv_rush);
        tv_rush.setOnClickListener(this);
        tv_more_rush = contentView.findViewById(R.id.tv_more_rush);
        rvLimitRush = contentView.findViewById(R.id.rv_limit_rush);
        // Each horizontal row turns off nested scrolling and focus, so it neither scrolls the page
        // itself nor takes focus.
        rvLimitRush.setNestedScrollingEnabled(false);
        rvLimitRush.setHasFixedSize(false);
        rvLimitRush.setFocusable(false);
        v_buy = contentView.findViewById(R.id.v_buy);
        tv_rush_buy = contentView.findViewById(R.id.tv_rush_buy);
        mv_buy = contentView.findViewById(R.id.mv_buy);
        v_rush_bottom = contentView.findViewById(R.id.v_rush_bottom);
        /**********************************************************************************************/
        /****************************************精选特惠**************************************************/
        contentView.findViewById(R.id.tv_more_rebate).setOnClickListener(this);
        rv_delicacy = contentView.findViewById(R.id.rv_delicacy);
        rv_delicacy.setNestedScrollingEnabled(false);
        rv_delicacy.setHasFixedSize(false);
        rv_delicacy.setFocusable(false);
        /**********************************************************************************************/
        /****************************************特产推荐**************************************************/
        rv_special = contentView.findViewById(R.id.rv_special);
        rv_special.setNestedScrollingEnabled(false);
        rv_special.setHasFixedSize(false);
        rv_special.setFocusable(false);
        RadioGroup rg_special = contentView.findViewById(R.id.rg_special);
        // The indicator gets explicit bounds because setCompoundDrawables draws with the
        // drawable's existing bounds; without this it would be drawn with empty bounds.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_indicator);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        rb_special = contentView.findViewById(R.id.rb_special);
        RadioButton rb_leisure = contentView.findViewById(R.id.rb_leisure);
        // Switching tabs moves the indicator under the checked button and refills the shared row
        // from the cached list; with nothing cached, it clears the row and shows the small empty
        // view. getPreferredData also reaches this listener when it checks rb_special.
        rg_special.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_special) {
                    //特产推荐
                    rb_special.setCompoundDrawables(null, null, null, drawable);
                    rb_leisure.setCompoundDrawables(null, null, null, null);
                    // Example: six cached specialty goods show all six items and the footer; three
                    // goods show the items without the footer; a null or empty list shows the
                    // empty view.
                    if (specialty_goods != null && specialty_goods.size() > 0) {
                        if (specialty_goods.size() > 3) {
                            specialFoot.setVisibility(View.VISIBLE);
                        } else {
                            specialFoot.setVisibility(View.GONE);
                        }
                        // Type 0 is used for specialty goods and 1 for leisure goods, the same
                        // values getPreferredData passes.
                        specialAdapter.setType(0);
                        specialAdapter.setNewData(specialty_goods);
                    } else {
                        specialAdapter.setNewData(null);
                        specialAdapter.setEmptyView(R.layout.layout_emptry_small_view);
                    }
                } else {
                    //休闲推荐
                    rb_special.setCompoundDrawables(null, null, null, null);
                    rb_leisure.setCompoundDrawables(null, null, null, drawable);
                    if (leisure_goods != null && leisure_goods.size() > 0) {
                        if (leisure_goods.size() > 3) {
                            specialFoot.setVisibility(View.VISIBLE);
                        } else {
                            specialFoot.setVisibility(View.GONE);
                        }
                        specialAdapter.setType(1);
                        specialAdapter.setNewData(leisure_goods);
                    } else {
                        specialAdapter.setNewData(null);
                        specialAdapter.setEmptyView(R.layout.layout_emptry_small_view);
                    }
                }
            }
        });
        /**********************************************************************************************/
        /****************************************淘客****************************************************/
        rv_ztk = contentView.findViewById(R.id.rv_ztk);
        rv_ztk.setNestedScrollingEnabled(false);
        rv_ztk.setHasFixedSize(false);
        rv_ztk.setFocusable(false);
        tv_ai = contentView.findViewById(R.id.tv_ai);
        tv_ai.setOnClickListener(this);
        /**********************************************************************************************/
        /****************************************放心菜****************************************************/
        rv_dish = contentView.findViewById(R.id.rv_dish);
        contentView.findViewById(R.id.v_dishes_head).setOnClickListener(this);
        contentView.findViewById(R.id.v_rv).setOnClickListener(this);
        /**********************************************************************************************/
    }

    /**
     * Maps scroll distance to an alpha from 0 to 255. Example: an offset of -150 with a 300-pixel
     * banner gives 150/300 = 0.5, times 255 = 127.5, cast to 127. The division is done in float
     * because mScrollDistance is a float; a zero banner height at zero offset gives 0/0 = NaN,
     * which the int cast turns into 0.
     */
    private void TitleAlphaChange(int mOffset, float mScrollDistance) {
        try {
            // A layout without a background has nothing to fade, so the method returns early;
            // mutate() keeps the alpha change off other users of the same drawable state.
            if (null == tl_bar.getBackground()) {
                return;
            }
            // 公式：透明度AlphaAlpha=移动距离/最大可移动距离
            int alpha = (int) (((Math.abs(mOffset)) / Math.abs(mScrollDistance)) * 255f);
            tl_bar.getBackground().mutate().setAlpha(alpha);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {//可见
            if (refreshData) {
                refreshData = false;
                getPreferredData();
                getBanner();
                isOpenMerchant();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
            case R.id.tv_search_name://特惠搜索
                // Search and the "more rebate" link open the same list with type 0.
                ZTKLocalPreferenceActivity.getInstance(mContext, 0);
                break;
            case R.id.v_local_goods://本地好物
                LocalGoodsActivity.getInstance(mContext);
                break;
            case R.id.iv_live://直播
                LiveListActivity.getInstance(mContext);
                break;
            case R.id.v_online_shop://网上购
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                Intent intent = new Intent(mContext, CommissionNetShopBuyActivity.class);
                startActivity(intent);
                break;
            case R.id.v_my_rebate://我的返佣
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                // Reuses the intent variable declared in the online-shop case, since all switch
                // cases share one scope.
                intent = new Intent(mContext, CashBackCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_more_rebate:
                ZTKLocalPreferenceActivity.getInstance(mContext, 0);
                break;
            case R.id.tv_rush://限时抢购更多
                LocalPreferenceActivity.getInstance(mContext, 0);
                break;
            case R.id.tv_ai://AI智能创作助手
            {
                // The share view is created on the first tap and reused after that, with shareBack
                // reporting each outcome as a toast.
                if (shareView == null) {
                    shareView = new ShareView(mContext, shareBack);
                }
                String shareUrl = "https://gpt.assistant-site.example/h5/?bbhn";
                String shareTitle = "百事通AI智能创作助手";
                String shareDesc = "AI人工智能帮你答疑,写作,绘画,出方案等,是你工作生活的智能帮手";
                String shareImage = "http://images.media-site.example/upYun/PushKind/2023/07/07/1688700297738_80582.jpg!/rotate/auto";
                // Shares a fixed link with its title, description and picture in link-with-image
                // mode.
                shareView.showUrl_Img(shareUrl, shareTitle, shareDesc, shareImage, shareView.SHARE_URL_IMG);
            }
            break;
            case R.id.v_rv:
            case R.id.v_dishes_head://放心菜
                if (!HUtils.isLogin()) {
                    LoginView.showLoginView(mContext);
                    return;
                }
                // isOpenMerchant reflects the latest merchant check for the selected area; before
                // that reply it is false.
                if (!isOpenMerchant) {
                    ToastUtil.showShortToast("您所在的地区还没有开通放心菜");
                    return;
                }
                RestAssuredDishActivity.getInstance(mContext);
                break;
        }
    }

    /********************************************放心菜*******************************************************/
    private void isOpenMerchant() {
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("token", HUtils.getToken());
            paramsObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/merchant/isOpen", paramsObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (baseBean.getCode() == 0) {//有开通放心菜
                        isOpenMerchant = true;
                        getRecommendData();
                    } else {
                        isOpenMerchant = false;
                        dishGoodsAdapter.setEmptyView(R.layout.layout_not_open_merchant_view);
                        dishGoodsAdapter.setNewData(new ArrayList<HomeDishRecommendBean>());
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
     * 首页推荐的数据(首页放心菜)
     */

    private void getRecommendData() {
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("token", HUtils.getToken());
            paramsObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/index/top", paramsObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                    if (baseBean.getCode() == 0) {
                        // The reply is parsed twice: first as a plain BaseBean to check the code,
                        // then with the full generic type to reach the list.
                        BaseBean<List<HomeDishRecommendBean>> data = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<List<HomeDishRecommendBean>>>() {
                        }.getType());
                        List<HomeDishRecommendBean> info = data.getInfo();
                        if (info == null || info.isEmpty()) {
                            dishGoodsAdapter.setEmptyView(R.layout.layout_empty_small_view);
                            dishGoodsAdapter.setNewData(info);
                        } else {
                            if (info.size() > 3) {
                                // The sublist is copied into a new ArrayList, so the adapter holds
                                // its own list rather than a view backed by the parsed one.
                                List<HomeDishRecommendBean> dishRecommendBeans = new ArrayList<>(info.subList(0, 3));
                                dishGoodsAdapter.setNewData(dishRecommendBeans);
                            } else {
                                dishGoodsAdapter.setNewData(info);
                            }
                        }
                    } else {
                        dishGoodsAdapter.setEmptyView(R.layout.layout_empty_small_view);
                        dishGoodsAdapter.setNewData(new ArrayList<HomeDishRecommendBean>());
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

    /********************************************轮播图*******************************************************/

    /**
     * 获取轮播图数据
     */
    private void getBanner() {
        try {
            BstUnifyReq bstUnifyReq = new BstUnifyReq();
            bstUnifyReq.getBanner(HUtils.getLocAreacodeSelect(), "4", "0", new BstUnifyReq.BstGetUnifyOnresponse() {
                @Override
                public void success(String s) {
                    setBannerData(s);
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
     * Parses the reply twice: first as a plain BaseBean to read the code, then with the full
     * generic type to reach the images. The banner is updated only when the code is 0 and at least
     * one image is present. An exception anywhere in the chained getters is caught and printed.
     */
    private void setBannerData(String data_s) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data_s, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<HomeBannerInfoBean> homeBannerInfoBean = BstRequestClient.getInstance().getGson().fromJson(data_s, new TypeToken<BaseBean<HomeBannerInfoBean>>() {
                }.getType());
                List<HomeBannerImageBean> images = homeBannerInfoBean.getInfo().getData().getImages();
                if (images != null && images.size() > 0) {
                    // The URL list is built in the same order as images, so one banner position
                    // indexes both lists alike.
                    ArrayList<String> bizUrlList = new ArrayList<>();
                    for (HomeBannerImageBean imageBean : images) {
                        bizUrlList.add(imageBean.getImg());
                    }
                    setBanner(bizUrlList, images);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configures the banner with rounded images, the shared delay and a click handler, then starts
     * it.
     */
    private void setBanner(List<String> imagePath, final List<HomeBannerImageBean> images) {
        bannerLocal.setImages(imagePath).setImageRound(true).setImageLoader(new GlideImageHomeLoader()).setDelayTime(Consts.bannerDelayTime).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes the images list captured here; that entry's type and
                // info go to the advert link handler, which picks the target.
                String type = images.get(position).getType();
                String info = images.get(position).getInfo();
                BstAdvertiseLinkUtils.getInstance().skipAdvertise(mContext, type, info);

            }
        }).start();
    }

    /********************************************轮播图*******************************************************/
    /**
     * 限时抢购
     */
    private List<PreferredGoodsBean> leisure_goods;//休闲推荐
    /**
     * Both lists come from the last getPreferredData reply and stay cached, so switching tabs
     * needs no request.
     */
    private List<PreferredGoodsBean> specialty_goods;//特产推荐

    /**
     * Posts area, coordinates and token, then fills four parts from one reply: the flash-sale row,
     * the two deal blocks, the specialty/leisure row and the buyer marquee. A non-zero code shows
     * the server message instead. A parsing error is printed and stops the filling at that point.
     */
    private void getPreferredData() {
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("area_code", HUtils.getLocAreacodeSelect());
            paramsObject.put("lng", HUtils.getLngSelect());
            paramsObject.put("lat", HUtils.getLatSelect());
            paramsObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "mall/index/index", paramsObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean<PreferredBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<PreferredBean>>() {
                        }.getType());
                        if (baseBean.getCode() == 0) {
                            PreferredBean info = baseBean.getInfo();
                            List<PreferredGoodsBean> rush_goods = info.getTime_limit_goods();
                            // With flash-sale goods present, all five related views are shown;
                            // without them, all five are hidden together so no empty header
                            // remains.
                            if (rush_goods != null && rush_goods.size() > 0) {//限时抢购
                                rushAdapter.setType(1);
                                rushAdapter.setNewData(rush_goods);
                                tv_rush.setVisibility(View.VISIBLE);
                                tv_more_rush.setVisibility(View.VISIBLE);
                                rvLimitRush.setVisibility(View.VISIBLE);
                                v_rush_bottom.setVisibility(View.VISIBLE);
                                v_rush.setVisibility(View.VISIBLE);
                            } else {//隐藏
                                tv_rush.setVisibility(View.GONE);
                                tv_more_rush.setVisibility(View.GONE);
                                rvLimitRush.setVisibility(View.GONE);
                                v_rush_bottom.setVisibility(View.GONE);
                                v_rush.setVisibility(View.GONE);
                            }
                            //精品特惠 美食天地 , 好物特惠
                            List<DelicacyBean> beans = delicacyAdapter.getData();
                            beans.clear();
                            List<PreferredGoodsBean> food_goods = info.getFood_goods();
                            List<PreferredGoodsBean> good_goods = info.getGood_goods();
                            if (food_goods != null && food_goods.size() > 0) {
                                DelicacyBean delicacyBean = new DelicacyBean();
                                delicacyBean.setName("美食天地");
                                delicacyBean.setType(1);
                                delicacyBean.setList(food_goods);
                                beans.add(delicacyBean);
                            }
                            if (good_goods != null && good_goods.size() > 0) {
                                DelicacyBean delicacyBean = new DelicacyBean();
                                delicacyBean.setName("好物特惠");
                                delicacyBean.setType(0);
                                delicacyBean.setList(good_goods);
                                beans.add(delicacyBean);
                            }
                            if (beans.size() > 0) {
                                rv_delicacy.setVisibility(View.VISIBLE);
                                delicacyAdapter.setNewData(beans);
                            } else {
                                rv_delicacy.setVisibility(View.GONE);
                            }
                            leisure_goods = info.getLeisure_goods();
                            specialty_goods = info.getSpecialty_goods();
                            // When the specialty tab is already checked, the row is filled here,
                            // because checking it again would not fire the change listener.
                            // Otherwise checking rb_special fires that listener, which fills the
                            // row from the lists just cached. Either way, a refresh leaves the
                            // specialty tab showing.
                            if (rb_special.isChecked()) {//特产推荐
                                if (specialty_goods != null && specialty_goods.size() > 0) {
                                    if (specialty_goods.size() > 3) {
                                        specialFoot.setVisibility(View.VISIBLE);
                                    } else {
                                        specialFoot.setVisibility(View.GONE);
                                    }
                                    specialAdapter.setType(0);
                                    specialAdapter.setNewData(specialty_goods);
                                } else {
                                    specialAdapter.setNewData(null);
                                    specialAdapter.setEmptyView(R.layout.layout_emptry_small_view);
                                }
                            } else {//休闲推荐
                                rb_special.setChecked(true);
                            }
                            // Each recent viewer becomes one marquee line: the username plus a
                            // buying suffix. The lines flip with top-in and bottom-out animations.
                            List<BuyUsersBean> user_list = info.getRecent_viewers();
                            if (user_list != null && user_list.size() > 0) {
                                v_buy.setVisibility(View.VISIBLE);
                                tv_rush_buy.setVisibility(View.VISIBLE);
                                mv_buy.setVisibility(View.VISIBLE);
                                List<String> list = new ArrayList<>();
                                for (BuyUsersBean buyUsersBean : user_list) {
                                    String value = buyUsersBean.getUsername() + "正在购买";
                                    list.add(value);
                                }
                                MarqueeFactory<TextView, String> simpleMF = new SimpleTextMv<String>(mContext);
                                simpleMF.setData(list);
                                if (mv_buy == null) return;
                                mv_buy.setInAndOutAnim(R.anim.in_top, R.anim.out_bottom);
                                mv_buy.setMarqueeFactory(simpleMF);
                                mv_buy.startFlipping();
                            } else {
                                v_buy.setVisibility(View.GONE);
                                tv_rush_buy.setVisibility(View.GONE);
                                mv_buy.setVisibility(View.GONE);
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
     * Reloads every section with parallel requests. mPage is reset before obtainMoreData, whose
     * finish callback is the only one that ends the refresh indicator, so the indicator can stop
     * before other sections arrive.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPreferredData();
        getBanner();
        mPage = 1;
        obtainMoreData();//推荐的
        getNinePointNineData();
        isOpenMerchant();
    }

    /**
     * Public hook that reloads only preferred goods and the banner, immediately and without the
     * visibility flag.
     */
    public void setRefreshData() {
        getPreferredData();
        getBanner();
    }

    /**
     * 淘客数据
     */
    private void getNinePointNineData() {
        try {
            HashMap<String, String> paramsObject = new HashMap<>();
            paramsObject.put("page", "1");
            paramsObject.put("page_size", "10");
            paramsObject.put("sort", "new");
            paramsObject.put("price", "0.0-9.9");
            BstRequestClient.getInstance().post_ztk("taoke/goods/getgoodslist", paramsObject, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        // Rebate replies report success with a status field equal to 200, unlike
                        // the code 0 check used for the other endpoints.
                        BaseZTKBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseZTKBean.class);
                        if (baseBean.getStatus() == 200) {
                            BaseZTKBean<List<ZTKItemBean>> dataBean = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseZTKBean<List<ZTKItemBean>>>() {
                            }.getType());
                            List<ZTKItemBean> content = dataBean.getContent();
                            List<ZtkBean> ztkBeans = ztkAdapter.getData();
                            ztkBeans.clear();
                            if (content != null && content.size() > 0) {
                                ZtkBean nineNineBeans = new ZtkBean();
                                nineNineBeans.setName("9.9抢购");
                                nineNineBeans.setType(1);
                                nineNineBeans.setList(content);
                                ztkBeans.add(nineNineBeans);
                            }
                            ztkAdapter.notifyDataSetChanged();
                            getNineteenPointNineData();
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
     * Appends the 19.9 block to the list the 9.9 step prepared and publishes the result, hiding
     * the row when neither band returned goods.
     */
    private void getNineteenPointNineData() {
        try {
            HashMap<String, String> paramsObject = new HashMap<>();
            paramsObject.put("page", "1");
            paramsObject.put("page_size", "10");
            paramsObject.put("sort", "new");
            paramsObject.put("price", "10.0-19.9");
            BstRequestClient.getInstance().post_ztk("taoke/goods/getgoodslist", paramsObject, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseZTKBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseZTKBean.class);
                        if (baseBean.getStatus() == 200) {
                            BaseZTKBean<List<ZTKItemBean>> data = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseZTKBean<List<ZTKItemBean>>>() {
                            }.getType());
                            List<ZTKItemBean> content = data.getContent();
                            List<ZtkBean> ztkBeans = ztkAdapter.getData();
                            // This runs only after the 9.9 step, so any 9.9 block is already first
                            // and this block follows it. Example: no 9.9 goods but some 19.9 goods
                            // show a single block; both empty hide the row.
                            if (content != null && content.size() > 0) {
                                ZtkBean nineteenNineBeans = new ZtkBean();
                                nineteenNineBeans.setName("19.9抢购");
                                nineteenNineBeans.setType(2);
                                nineteenNineBeans.setList(content);
                                ztkBeans.add(nineteenNineBeans);
                            }
                            if (ztkBeans.size() > 0) {
                                rv_ztk.setVisibility(View.VISIBLE);
                                ztkAdapter.setNewData(ztkBeans);
                            } else {
                                rv_ztk.setVisibility(View.GONE);
                            }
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
     * 商品数据
     */
    private void obtainMoreData() {
        try {
            HashMap<String, String> paramsObject = new HashMap<>();
            paramsObject.put("page", mPage + "");
            paramsObject.put("page_size", "10");
            paramsObject.put("sort", "new");
            BstRequestClient.getInstance().post_ztk("taoke/goods/getgoodslist", paramsObject, new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    setListData(s);
                }

                @Override
                public void failed(Exception e) {
                    mPage--;
                    commissionAdapter.loadMoreFail();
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
     * Page 1 replaces the grid. A non-empty list is shown, and if it holds fewer than ten items,
     * load-more ends because no full page can follow. Example: seven items end paging at once; ten
     * items allow a request for page 2. An empty list shows the full empty view; a null list
     * changes nothing. Later pages append and complete, or end load-more when they come back
     * empty. Any exception steps mPage back.
     */
    private void setListData(String data_str) {
        try {
            BaseZTKBean baseBean = BstRequestClient.getInstance().getGson().fromJson(data_str, BaseZTKBean.class);
            if (baseBean.getStatus() == 200) {
                BaseZTKBean<List<ZTKItemBean>> data = BstRequestClient.getInstance().getGson().fromJson(data_str, new TypeToken<BaseZTKBean<List<ZTKItemBean>>>() {
                }.getType());
                if (mPage == 1) {
                    if (data.getContent() != null) {
                        if (data.getContent().size() > 0) {
                            commissionAdapter.setNewData(data.getContent());
                            if (data.getContent().size() < 10) {
                                commissionAdapter.loadMoreEnd();
                            }
                        } else {
                            commissionAdapter.setNewData(data.getContent());
                            commissionAdapter.setEmptyView(R.layout.layout_empty_view);
                        }
                    }
                } else {
                    if (data.getContent().size() <= 0) {
                        commissionAdapter.loadMoreEnd(false);
                        return;
                    }
                    commissionAdapter.addData(data.getContent());
                    commissionAdapter.loadMoreComplete();
                }
            }
        } catch (Exception e) {
            mPage--;
            e.printStackTrace();
        }
    }

    /**
     * Handles taps on the rebate grid, the only adapter that registers the fragment itself. The
     * item's tao id goes through the same membership check as taps in the price-band rows.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ZTKItemBean itemBean = (ZTKItemBean) adapter.getItem(position);
        if (itemBean != null) {
            clickZtkItem(itemBean.getTao_id());
        }
    }

    /**
     * League members, marked "1", go straight to the detail flow. Others see a dialog: cancel
     * still continues to the detail, while confirm opens the membership home instead. Both buttons
     * dismiss the dialog first.
     */
    private void clickZtkItem(String id) {
        if ("1".equals(HUtils.getIs_league())) {//联盟会员
            toZTKInfo(id);
        } else {
            AllianceMemberDialog memberDialog = new AllianceMemberDialog(getContext());
            memberDialog.setOnCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memberDialog.dismiss();
                    toZTKInfo(id);
                }
            });
            memberDialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memberDialog.dismiss();
                    startActivity(new Intent(getContext(), LeagueVipHomeActivity.class));
                }
            });
            memberDialog.show();
        }
    }

    /**
     * 跳转到淘客详情
     */
    private String mTaoId;

    /**
     * Stores the id in mTaoId because getZTKInfo takes no parameter and may run later, after the
     * authorization screen returns. Progress stays visible until the auth-URL request finishes.
     */
    private void toZTKInfo(String id) {
        try {
            showProgress();
            mTaoId = id;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "taoke/Auth/getAuthUrl", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    authParse(s);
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
     * With code 0, an auth value of 1 opens the authorization web page for a result, and any other
     * auth value goes straight to getZTKInfo. A non-zero code shows the server message.
     */
    private void authParse(String data_s) {
        try {
            CommissionAuthBean authBean = BstRequestClient.getInstance().getGson().fromJson(data_s, CommissionAuthBean.class);
            if (authBean.getCode() == 0) {
                if (1 == authBean.getInfo().getAuth()) {
                    Intent authIntent = new Intent(mContext, CommissionAuthActivity.class);
                    authIntent.putExtra("webUrl", authBean.getInfo().getAuth_url());
                    startActivityForResult(authIntent, REQUESTCODE_AUTH);
                } else {//已经授权
                    getZTKInfo();
                }
            } else {
                ToastUtil.showShortToast(authBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取淘客详情URL
     */
    private void getZTKInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("num_iid", mTaoId);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "taoke/index/gaoyongzhuanliansp", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String s) {
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(s, BaseBean.class);
                        if (baseBean.getCode() == 0) {
                            BaseBean<ZTKItemBean> data = BstRequestClient.getInstance().getGson().fromJson(s, new TypeToken<BaseBean<ZTKItemBean>>() {
                            }.getType());
                            ZTKItemBean itemBean = data.getInfo();
                            Intent intent = new Intent(getContext(), ZTKInfoActivity.class);
                            intent.putExtra("webUrl", itemBean.getCoupon_click_url());
                            startActivity(intent);
                        } else {
                            ToastUtil.showShortToast(baseBean.getMessage());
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUESTCODE_AUTH:
                getZTKInfo();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        mPage++;
        obtainMoreData();
    }

    /**
     * Only marks the data as stale; the reload happens in onFragmentVisibleChange on the next
     * change to visible.
     */
    public void setCodeRefresh() {
        refreshData = true;
    }

    private ShareView shareView;
    /**
     * Reports each share outcome as a toast, whichever media was used.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int media) {
            ToastUtil.showShortToast("分享成功");
        }

        @Override
        public void shareFailed(int media) {
            ToastUtil.showShortToast("分享失败");
        }

        @Override
        public void shareCancle(int media) {
            ToastUtil.showShortToast("分享取消");
        }
    };

    /**
     * Shows the AI entry only when the user is logged in and the release status is not "1". Before
     * initView has run, tv_ai is null and the call does nothing.
     */
    public void setAiVisible() {
        if (null != tv_ai) {
            tv_ai.setVisibility((HUtils.isLogin() && !"1".equals(HUtils.getAndroidReleaseStatus())) ? View.VISIBLE : View.GONE);
        }
    }

    public void hideFloatImage() {

    }

    public void showFloatImage() {

    }

    /**
     * Banner auto-play runs only while the fragment is started and pauses in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        bannerLocal.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        bannerLocal.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
