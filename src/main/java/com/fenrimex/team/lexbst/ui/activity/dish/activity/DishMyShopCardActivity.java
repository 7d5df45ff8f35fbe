/*
 * Shows the user's shop cards in three swipeable tabs titled 待使用, 已充值 and 已失效, each backed by a
 * DishMyShopCardFragment. The title strip is a MagicIndicator CommonNavigator fed by
 * TitleBaseAdepter, and ViewPagerHelper ties it to the ViewPager so swipes and title taps stay in
 * step. Each page change asks the newly selected fragment to refreshData. The screen also closes
 * when a DishToBuyEvent with type 0 arrives on EventBus; it subscribes in beforeSetView and
 * unsubscribes in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishToBuyEvent;
import com.fenrimex.team.lexbst.ui.activity.dish.fragment.DishMyShopCardFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @描述 我的购物卡
 */
public class DishMyShopCardActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_order;
    private MagicIndicator mic_order;

    private final List<String> mTitles = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_my_shop_card;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.20f)
                .init();
        EventBus.getDefault().register(this);
        initView();
        initCate();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的购物卡");
        findViewById(R.id.ll_back).setOnClickListener(this);
        mic_order = findViewById(R.id.mic_order);
        vp_order = findViewById(R.id.vp_order);
    }

    private void initCate() {
        mTitles.add("待使用");
        mTitles.add("已充值");
        mTitles.add("已失效");
        // Fragments get 1-based type numbers in title order: the first tab gets 1, the second 2
        // and the third 3, so reordering mTitles changes which type each tab shows.
        for (int i = 1; i <= mTitles.size(); i++) {
            mFragments.add(DishMyShopCardFragment.getInstance(i));
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_order.setAdapter(adapter);
        // A limit of 3 with only three pages keeps every fragment alive, so switching tabs reuses
        // them instead of recreating them.
        vp_order.setOffscreenPageLimit(3);
        vp_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The refresh runs only when the selection changes, not when the first page
                // appears at start.
                switchCut(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initMagic();
    }

    private void switchCut(int position) {
        // The cast holds because initCate fills mFragments only with DishMyShopCardFragment
        // instances, in tab order.
        DishMyShopCardFragment fragment = (DishMyShopCardFragment) mFragments.get(position);
        if (fragment != null) {
            fragment.refreshData();
        }
    }

    private void initMagic() {
        // The navigator adapter gets its own copy of the titles, so its count matches the number
        // of pages.
        TitleBaseAdepter adepter = new TitleBaseAdepter();
        adepter.setList(mTitles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(adepter);
        // Adjust mode shares the strip width evenly among the three titles instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        mic_order.setNavigator(commonNavigator);
        // Binding keeps the indicator line and title colours following the pager's scroll
        // position.
        ViewPagerHelper.bind(mic_order, vp_order);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DishToBuyEvent event) {
        // Only type 0 closes this screen; other types are ignored here.
        if (event.getType() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Supplies one scaling title view per entry of title_list and a single line indicator;
     * getCount follows title_list, which setList fills.
     */
    private class TitleBaseAdepter extends CommonNavigatorAdapter {

        private final List<String> title_list = new ArrayList<>();

        @Override
        public int getCount() {
            return title_list.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title sits inside a badge wrapper; with auto-cancel off, a badge set later
            // stays when its tab is selected.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
            SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);

            simplePagerTitleView.setText(title_list.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(Color.parseColor("#7B8797"));
            simplePagerTitleView.setSelectedColor(Color.parseColor("#212224"));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab already shown does nothing; any other tab moves the pager,
                    // which fires onPageSelected and refreshes that fragment.
                    if (index == vp_order.getCurrentItem()) {
                        return;
                    }
                    vp_order.setCurrentItem(index);
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            badgePagerTitleView.setAutoCancelBadge(false);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // Sizes are converted from dp: a 36dp-wide, 4dp-high line with 2dp rounded ends.
            // MODE_EXACTLY keeps the line at that fixed width rather than the title's width.
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setLineWidth(UIUtil.dip2px(context, 36));
            indicator.setColors(Color.parseColor("#FA6500"));
            return indicator;
        }


        /**
         * Replaces the titles and notifies the navigator so it rebuilds its title views.
         */
        private void setList(List<String> new_list) {
            title_list.clear();
            title_list.addAll(new_list);
            notifyDataSetChanged();
        }

    }

    /**
     * Needs no extras; the tabs and their fragments are built entirely in initCate.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DishMyShopCardActivity.class);
        context.startActivity(intent);
    }
}
