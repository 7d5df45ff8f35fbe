/*
 * Shows the user's ad orders as five swipeable tabs, each a MyAdOrderFragment whose type is its
 * tab index, with a MagicIndicator tab strip kept in step with a ViewPager. init only looks up
 * views. The titles, pages, adapter and indicator are built the first time the fragment becomes
 * visible, which is also when it registers on EventBus. Certain OrderRefreshEvent statuses make
 * every child page reload, and the subscription is dropped in onDestroy.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.event.OrderRefreshEvent;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.UIUtil;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAdFragment extends LazyLoadFragment implements View.OnClickListener {

    private MagicIndicator magic_report;
    private ViewPager vp_report;

    /**
     * Tab labels in display order; the position of each label is also the type given to the
     * matching child page, and both the pager adapter and the navigator read this list.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    /**
     * Child pages in the same order as mVpTitle; onMoonEvent casts every entry to
     * MyAdOrderFragment, so only that type may be added.
     */
    private final List<Fragment> mFragments = new ArrayList<>();

    public static MyAdFragment getInstance() {
        return new MyAdFragment();
    }

    @Override
    public void init(View view) {
        initView(view);
    }

    /**
     * Only finds views and wires the back button; the pager stays empty until
     * onFragmentFirstVisible.
     */
    private void initView(View view) {
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.title_text)).setText("我的广告");
        magic_report = view.findViewById(R.id.magic_report);
        vp_report = view.findViewById(R.id.vp_report);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        EventBus.getDefault().register(this);
        // initVp must run before initMagicIndicator, because the navigator takes its tab count
        // from mVpTitle and is bound to a pager that already has its adapter.
        initVp();
        initMagicIndicator();
    }

    /**
     * Appends to both lists rather than replacing them, so a second call would duplicate all five
     * tabs and pages.
     */
    private void initVp(){
        mVpTitle.add("全部");
        mVpTitle.add("待付款");
        mVpTitle.add("接单中");
        mVpTitle.add("待评价");
        mVpTitle.add("已完成");

        // Index i becomes the child's type, so the tabs get types 0 to 4 in label order.
        for (int i = 0; i < mVpTitle.size() ; i++) {
            mFragments.add(MyAdOrderFragment.getInstance(i));
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragments, mVpTitle);

        vp_report.setAdapter(adapter);
        // A limit equal to the page count (5) is larger than the 4 neighbours any page can have,
        // so the pager keeps every child page alive and refreshData can reach each one.
        vp_report.setOffscreenPageLimit(mFragments.size());
    }

    private void initMagicIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // With adjust mode on and every title weight at 1.0, the five tabs split the strip's width
        // equally.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4470E4"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tab tap moves the pager; ViewPagerHelper.bind below carries swipes
                        // back to the indicator.
                        vp_report.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY keeps the underline at the fixed 20dp width set below, whatever the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(Color.parseColor("#4470E4"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        magic_report.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magic_report, vp_report);
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host context is an Activity; the back button closes that whole
        // Activity.
        if(v.getId() == R.id.ll_back){
            ((Activity)mContext).finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderRefreshEvent event) {
        // Only statuses 4, 0, 5 and 6 cause a reload, and any other status is ignored.
        // MyAdOrderFragment posts status 4 after a successful payment.
        if(event.getStatus() == 4 || event.getStatus() == 0 || event.getStatus() == 5 || event.getStatus() == 6){
            if(mFragments.size() > 0){
                // Each child reloads through its refresh layout, so every child's view must
                // already be set up.
                for (Fragment fragment: mFragments ) {
                    ((MyAdOrderFragment)fragment).refreshData();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_ad;
    }

}
