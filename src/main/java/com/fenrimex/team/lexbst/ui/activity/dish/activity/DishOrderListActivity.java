/*
 * Shows the user's orders as five swipeable tabs (unpaid, paid, awaiting delivery, completed,
 * refund/after-sales), each backed by its own DishOrderFragment, with a MagicIndicator title bar
 * linked to the ViewPager. The starting tab comes from the "position" extra: it is read in
 * beforeSetView, and again in onNewIntent when an existing instance is reused. Switching pages
 * refreshes the newly selected fragment. EventBus events refresh or patch the fragment on the
 * visible page: REFRESH_ORDER_TITLE and ORDER_PAY reload it, and EventCommentBus marks reviewed
 * goods in place without a reload. The subscription is registered in beforeSetView and removed in
 * onDestroy.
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
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.ui.activity.dish.fragment.DishOrderFragment;
import com.fenrimex.team.lexbst.ui.activity.evaluation.model.EventCommentBus;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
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

/*
 * 我的订单页面
 */
public class DishOrderListActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator mic_dish;
    private ViewPager vp_dish;
    /**
     * Tab to show, 0 to 4 as listed on getInstance; 0 when the extra is absent.
     */
    private int position;
    private final List<String> mTitles = new ArrayList<>();
    /**
     * Kept in the same order as mTitles, so a ViewPager index picks both the fragment and its
     * title.
     */
    private final ArrayList<Fragment> mFagments = new ArrayList<>();

    /**
     * @param position 0：未支付 1:已支付 2:待收货  3：已完成 4：退款/售后
     */
    public static void getInstance(Context context, int position) {
        Intent intent = new Intent(context, DishOrderListActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A reused instance keeps its pager, so only the selected page is changed here; the views
        // are not rebuilt.
        position = getIntent().getIntExtra("position", 0);
        if (position == 0) {
            // For tab 0 the page is not moved; the posted event comes back to this activity's own
            // onMoonEvent(EventConfig), which reloads whichever fragment is currently visible.
            EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
        } else {
            // Moving to a different page fires onPageSelected, which reloads that page's fragment
            // through switchCut.
            vp_dish.setCurrentItem(position);
        }
    }

    @Override
    protected void beforeSetView() {
        // Registered before the views exist, so onMoonEvent(EventConfig) checks for an empty
        // fragment list and a null pager.
        EventBus.getDefault().register(this);
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        position = getIntent().getIntExtra("position", 0);
        // initView must run first because initCate and initMagic use mic_dish and vp_dish.
        initView();
        initCate();
    }

    private void initView() {
        mic_dish = findViewById(R.id.mic_dish);
        vp_dish = findViewById(R.id.vp_dish);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("我的订单");
        mic_dish.setBackgroundColor(Color.WHITE);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initCate() {
        mTitles.add("未支付");
        mTitles.add("已支付");
        mTitles.add("待收货");
        mTitles.add("已完成");
        mTitles.add("退款/售后");
        // Runs from 1 to the title count, so the fragment at page index n gets the string argument
        // n+1, for example page 0 gets "1" and page 4 gets "5".
        for (int i = 1; i <= mTitles.size(); i++)
            mFagments.add(DishOrderFragment.getInstance(i + ""));
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFagments, mTitles);
        vp_dish.setAdapter(adapter);
        // A limit of 5 on each side of the current page keeps all five fragments alive, so a
        // fragment found by index in mFagments is the one attached to the pager.
        vp_dish.setOffscreenPageLimit(5);
        vp_dish.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switchCut(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initMagic();
    }

    private void initMagic() {
        DishOrderListActivity.TitleBaseAdepter titleBaseAdepter = new DishOrderListActivity.TitleBaseAdepter();
        titleBaseAdepter.setList(mTitles);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(titleBaseAdepter);
        mic_dish.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mic_dish, vp_dish);
        // The pager adapter is already set in initCate, so this jump to the requested tab takes
        // effect here.
        vp_dish.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    private void switchCut(int position) {
        // The cast holds because every entry added in initCate is a DishOrderFragment.
        DishOrderFragment fragment = (DishOrderFragment) mFagments.get(position);
        if (fragment != null)
            fragment.refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_order_list;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventConfig event) {
        switch (event) {
            case REFRESH_ORDER_TITLE:
            case ORDER_PAY:
                if (mFagments.isEmpty())
                    return;
                if (vp_dish == null)
                    return;
                // Only the fragment on the visible page is reloaded; the other kept-alive tabs
                // reload when switchCut runs for them.
                DishOrderFragment fragment = (DishOrderFragment) mFagments.get(vp_dish.getCurrentItem());
                if (fragment == null)
                    return;
                fragment.refreshData();
                break;
        }
    }

    /**
     * 更新订单状态
     * 当评论完成单一商品时候调用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventCommentBus event) {
        if (mFagments.isEmpty())
            return;
        // Goods are patched only in the fragment on the visible page; orders on other tabs are
        // left unchanged.
        DishOrderFragment fragment = (DishOrderFragment) mFagments.get(vp_dish.getCurrentItem());
        if (fragment == null)
            return;
        DishOrderAdapter adapter = fragment.getOrderAdapter();
        if (adapter.getData().isEmpty())
            return;
        // Collects one status per good that counts as reviewed; its size is compared with the
        // order's goods count to decide whether the whole order is reviewed.
        List<Integer> reviewedStatuses = new ArrayList<>();
        List<DishOrderBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            DishOrderBean bean = data.get(i);
            if (event.getOrderId().equals(bean.getOrder_number())) {
                List<DishOrderGoodBean> detail = bean.getDetail();
                for (int j = 0; j < detail.size(); j++) {
                    DishOrderGoodBean goodBean = detail.get(j);
                   //现有评论状态大于1，视为已评论
                    if (goodBean.getReview_status()>1)
                        reviewedStatuses.add(   goodBean.getReview_status());
                   //现有评论状态不大于1，且为本次评论的商品
                    else if (  goodBean.getMall_goods_id().equals(event.getGoodsId())){
                        // The good's review status is changed in place in the adapter's data, but
                        // no row is redrawn unless the whole order becomes reviewed below.
                        goodBean.setReview_status(2);
                        reviewedStatuses.add(goodBean.getReview_status());
                    }
                }
                // Example: an order has 3 goods, two already at status 2, and the third matches
                // the event's goods id. It is set to 2, giving 3 entries for 3 goods, so the order
                // row is marked reviewed and redrawn. If only one of the other two had been
                // reviewed, 2 entries would not equal 3, and the row would stay as it was.
                if (detail.size() == reviewedStatuses.size()) {
                    bean.setReview_status(2);
                    adapter.notifyItemChanged(i);
                }
            }

        }

    }

    /**
     * Builds the tab bar for the CommonNavigator from a private copy of the titles, which setList
     * fills.
     */
    private class TitleBaseAdepter extends CommonNavigatorAdapter {
        private final List<String> title_list = new ArrayList<>();

        @Override
        public int getCount() {
            return title_list.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
            SimplePagerTitleView titlerView = new ScaleTransitionPagerTitleView(context);
            titlerView.setText(title_list.get(index));
            titlerView.setTextSize(16);
            titlerView.setNormalColor(Color.parseColor("#333333"));
            titlerView.setSelectedColor(Color.parseColor("#416ce3"));
            titlerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the tab that is already selected is ignored, so the pager gets no
                    // redundant selection call.
                    if (index == vp_dish.getCurrentItem()) {
                        return;
                    }
                    vp_dish.setCurrentItem(index);
                }
            });
            // The scaling title view is wrapped in a badge container, which is what the navigator
            // receives.
            badgePagerTitleView.setInnerPagerTitleView(titlerView);
            badgePagerTitleView.setAutoCancelBadge(false);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setRoundRadius(UIUtil.dip2px(context, 2));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 3));
            indicator.setLineWidth(UIUtil.dip2px(context, 25));
            indicator.setColors(Color.parseColor("#416ce3"));
            return indicator;
        }

        /**
         * Copies the titles rather than keeping the caller's list, then notifies the navigator so
         * getCount and the title views use the new entries.
         */
        private void setList(List<String> list) {
            title_list.clear();
            title_list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
