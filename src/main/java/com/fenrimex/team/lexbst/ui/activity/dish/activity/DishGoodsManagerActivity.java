/*
 * Shows the takeaway goods management screen. It has three titled tabs over a ViewPager of three
 * DishGoodsManagerFragment pages, and a MagicIndicator tab bar kept in step with the pager.
 * beforeSetView runs initView, initVp and initMic in that order. initView finds mic_goods and
 * vp_goods, which the other two dereference, and initVp fills mVpTitle before the navigator
 * adapter reads it. A tap on a title moves the pager, and ViewPagerHelper.bind carries pager
 * scrolling back to the indicator. The tv_new_product view opens DishGoodsAddActivity, and ll_back
 * closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.fragment.DishGoodsManagerFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.CommonPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 外卖-商品管理
 */
public class DishGoodsManagerActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Index i is the title of mFragments.get(i). Both lists are filled once in initVp and must
     * stay the same length for the pager and the tab bar to agree.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    private MagicIndicator mic_goods;
    private ViewPager vp_goods;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DishGoodsManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_goods_manager;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // The order matters: initVp would hit a null vp_goods before initView, and initMic needs
        // the titles and the adapter already set.
        initView();
        initVp();
        initMic();
    }

    private void initVp() {
        mVpTitle.add("已上架");
        mVpTitle.add("仓库");
        mVpTitle.add("已下架");

        // The three pages come from the same no-argument factory and are paired with the titles
        // only by position.
        mFragments.add(DishGoodsManagerFragment.getInstance());
        mFragments.add(DishGoodsManagerFragment.getInstance());
        mFragments.add(DishGoodsManagerFragment.getInstance());
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        vp_goods.setAdapter(adapter);
        // A limit of 3 exceeds the two neighbours any of the three pages can have, so no page is
        // torn down while swiping.
        vp_goods.setOffscreenPageLimit(mFragments.size());
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode, together with the weight of 1 per title below, splits the bar width
        // equally, a third per tab.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // mVpTitle is final and set at construction, so in practice this returns 3.
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView commonPagerTitleView = new SimplePagerTitleView(context);
                commonPagerTitleView.setText(mVpTitle.get(index));
                commonPagerTitleView.setTextSize(16);
                commonPagerTitleView.setNormalColor(ContextCompat.getColor(DishGoodsManagerActivity.this, R.color.color_text_black));
                commonPagerTitleView.setSelectedColor(ContextCompat.getColor(DishGoodsManagerActivity.this, R.color.themecolordark));
                commonPagerTitleView.setNormalTextSize(16);
                commonPagerTitleView.setSelectedSize(16);
                commonPagerTitleView.setTypeFace(true);
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured per title view, so each title jumps to its own page.
                        vp_goods.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // Passes MODE_EXACTLY to CommonPagerIndicator, together with the drawable sizes
                // set below.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                // dip2px scales by screen density, so the 6 by 14 dp marker is about 18 by 42 px
                // at density 3.
                indicator.setDrawableHeight(UIUtil.dip2px(context, 6));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Equal weights give every title the same share of the width in adjust mode.
                return 1f;
            }

        });
        mic_goods.setNavigator(commonNavigator);
        // Binding is done after setNavigator so that pager scroll and selection events drive the
        // navigator just attached.
        ViewPagerHelper.bind(mic_goods, vp_goods);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("商品管理");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        mic_goods = findViewById(R.id.mic_goods);
        vp_goods = findViewById(R.id.vp_goods);
        findViewById(R.id.tv_new_product).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_new_product:
                // This activity stays on the back stack, so leaving the new-product screen returns
                // here.
                DishGoodsAddActivity.getInstance(this);
                break;
        }
    }
}
