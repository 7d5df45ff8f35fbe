/*
 * Shows shopping-card orders as two swipeable tabs. Each tab is a ShopCardOrdersFragment created
 * with its tab index, shown by a ViewPager and labelled by a MagicIndicator tab bar. beforeSetView
 * sets up the status bar, registers with EventBus, then runs initView, initCate and initMagic in
 * that order. Each step relies on fields or lists filled by the one before it. Switching pages
 * asks the newly selected fragment to refresh. A DishToBuyEvent of type 0 closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.annotation.SuppressLint;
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
import com.fenrimex.team.lexbst.ui.activity.dish.fragment.ShopCardOrdersFragment;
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

public class ShoppingCardOrdersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts this screen with a plain explicit Intent and no extra flags, so the context passed in
     * should be an Activity. Android rejects a start from a non-activity context unless
     * FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void getInstance(Context mContext){
        mContext.startActivity(new Intent(mContext,ShoppingCardOrdersActivity.class));
    }

    private MagicIndicator mic_order;
    private ViewPager vp_order;
    /**
     * mTitles and mFragments are parallel by index: the title at position i labels the fragment at
     * position i, and both are handed to the same pager adapter.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // Requests dark status-bar text before the content is populated.
        ImmersionBar.with(this).statusBarDarkFont(true, (float) 0.2).init();
        // Registration must precede any posted DishToBuyEvent for onMoonEvent to receive it. It is
        // undone in onDestroy so the bus does not keep holding a finished activity.
        EventBus.getDefault().register(this);
        // initView must come first because initCate and initMagic use vp_order and mic_order,
        // which it assigns.
        initView();
        initCate();
    }

    private void initView(){
        ((TextView) findViewById(R.id.tv_title)).setText("购物卡订单");
        findViewById(R.id.ll_back).setOnClickListener(this);

        mic_order = (MagicIndicator) findViewById(R.id.mic_order);
        vp_order = (ViewPager) findViewById(R.id.vp_order);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_shopping_card_orders;
    }

    /**
     * 切换列表
     */
    private void initCate() {
        mTitles.add("电子卡");
        mTitles.add("实物卡");

        // The loop index is the tab position, so fragment 0 serves the first title and fragment 1
        // the second.
        for (int i = 0; i < mTitles.size(); i++) {
            mFragments.add(ShopCardOrdersFragment.getInstance(i));
        }

        vp_order.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(),
                mFragments, mTitles));
        // With only two pages, a limit of 2 keeps both fragments attached, so swiping back does
        // not recreate a fragment and lose its loaded list.
        vp_order.setOffscreenPageLimit(2 );
        // ViewPager does not call onPageSelected for the initial page when the adapter is set. So
        // refreshData runs only on later switches, not on the first display.
        vp_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                switchCut(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        } );
        initMagic();
    }
    private void switchCut(int position) {
        // The position from the ViewPager indexes mFragments directly because the same list backs
        // the pager adapter.
        ShopCardOrdersFragment fragment = (ShopCardOrdersFragment) mFragments.get(position);
        if (fragment != null) {
            fragment.refreshData();
        }

    }

    private void initMagic() {
        TitleBaseAdepter adepter = new TitleBaseAdepter();
        adepter.setList(mTitles);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(adepter);
        // Adjust mode spreads the titles evenly across the indicator's width instead of letting
        // them scroll.
        commonNavigator.setAdjustMode(true);
        mic_order.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // underline and title colours follow swipes.
        ViewPagerHelper.bind(mic_order, vp_order);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(DishToBuyEvent event) {
        // Only type 0 closes the screen; events of any other type are ignored here.
        if(event.getType()==0){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 上方标题title
     */
    private class TitleBaseAdepter extends CommonNavigatorAdapter {

        private final List<String> title_list = new ArrayList<>();

        @Override
        public int getCount() {
            return title_list.size();
        }

        @Override
        @SuppressLint("SetTextI18n")
        public IPagerTitleView getTitleView(final Context context, final int index) {
            // Each title is a scale-transition text view wrapped in a badge container. The
            // wrapper, not the inner view, is returned to the navigator.
            BadgePagerTitleView badgeView = new BadgePagerTitleView(context);
            SimplePagerTitleView simpleView = new ScaleTransitionPagerTitleView(context);
            simpleView.setText(title_list.get(index));
            simpleView.setTextSize(16);
            simpleView.setNormalColor(Color.parseColor("#7B8797"));
            simpleView.setSelectedColor(Color.parseColor("#212224"));
            simpleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already showing does nothing, so no page change or
                    // refresh is triggered.
                    if (index == vp_order.getCurrentItem()) {
                        return;
                    }
                    vp_order.setCurrentItem(index);
                }
            });
            badgeView.setInnerPagerTitleView(simpleView);
            badgeView.setAutoCancelBadge(false);
            return badgeView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            // MODE_EXACTLY draws the line at the fixed width set below (36dp), rounded 2dp and 4dp
            // tall. It does not stretch the line to the title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 4));
            indicator.setLineWidth(UIUtil.dip2px(context, 36));
            indicator.setColors(Color.parseColor("#FA6500"));
            return indicator;
        }

        /**
         * Copies the given titles into this adapter's own list and notifies the navigator to
         * rebuild. Later changes to mTitles are not shown until setList is called again.
         */
        private void setList(List<String> list) {
            title_list.clear();
            title_list.addAll(list);
            notifyDataSetChanged();

        }
    }
}
