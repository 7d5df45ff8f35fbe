/*
 * Hosts a two-tab pager of receipt lists, "未接单" with status 0 and "已接单" with status 1, under a tab
 * indicator with a back button. The pager, the tabs and the EventBus registration are all set up
 * lazily in onFragmentFirstVisible, and the registration is undone in onDestroy. While registered,
 * an OrderRefreshEvent with status 3 makes every tab reload. mTitles and mFragments are filled in
 * parallel, so index i of one matches index i of the other.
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
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CustomerReceiptFragment extends LazyLoadFragment implements View.OnClickListener {
    public static CustomerReceiptFragment getInstance(){
        return new CustomerReceiptFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_customer_receipt;
    }

    @Override
    public void init(View view) {
        initView(view);
    }

    /**
     * Filled only by iniVp; the pager adapter, the tab navigator and the event handler all read
     * these two lists by index.
     */
    private  final ArrayList<Fragment> mFragments = new ArrayList<>();
    private  final List<String> mTitles = new ArrayList<>();

    private MagicIndicator mic_receipt;
    private ViewPager vp_receipt;

    /**
     * Only finds views here; the child fragments are created later, in iniVp.
     */
    private void initView(View view) {
        view.findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.title_text)).setText("接单列表");
        mic_receipt = view.findViewById(R.id.mic_receipt);
        vp_receipt = view.findViewById(R.id.vp_receipt);
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Registering here rather than in init means events posted before the fragment is first
        // shown are not received.
        EventBus.getDefault().register(this);
        iniVp();
    }

    /**
     * Appends to both lists, so it must run only once per instance or the tabs would repeat.
     */
    private void iniVp() {
        mTitles.add("未接单");
        mTitles.add("已接单");
        //接单状态，0未接单，1已接单
        mFragments.add(ReceiptListFragment.getInstance(0));
        mFragments.add(ReceiptListFragment.getInstance(1));
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        vp_receipt.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both list pages alive while switching tabs.
        vp_receipt.setOffscreenPageLimit(2);
        initMic();
    }

    private  void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Adjust mode with equal title weights splits the bar width evenly between the two tabs.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416ce3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final, so each title's click selects its own page.
                        vp_receipt.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // The indicator is a fixed 34dp by 4dp line with 3dp rounded corners in the
                // selected title colour; MODE_EXACTLY uses that width rather than the title's.
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 34));
                linePagerIndicator.setColors(Color.parseColor("#416ce3"));
                return linePagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                //设置tab宽度相等
                return 1f;
            }
        });

        mic_receipt.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with pager swipes; the title clicks above drive the
        // pager the other way.
        ViewPagerHelper.bind(mic_receipt, vp_receipt);
    }

    @Override
    public void onClick(View v) {
        // Back closes the host activity, which requires mContext to be an Activity.
        if (v.getId() == R.id.ll_back) {
            ((Activity) mContext).finish();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderRefreshEvent event) {
        // Only status 3 triggers a reload and other statuses are ignored; this runs on the main
        // thread, and the loop skips anything that is not a ReceiptListFragment.
        if (event.getStatus() == 3){
            if (mFragments.size()>0){
                for (Fragment fragment:mFragments){
                    if (fragment instanceof ReceiptListFragment){
                        ((ReceiptListFragment)fragment).refreshData();
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onFragmentFirstVisible.
        EventBus.getDefault().unregister(this);

    }
}
