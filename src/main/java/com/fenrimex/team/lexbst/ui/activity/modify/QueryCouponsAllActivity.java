/*
 * Shows a coupon screen with two tabs in a ViewPager, each tab a MyCouponFragment given the status
 * string "0" or "1". A MagicIndicator bar shows the matching titles and follows the pager.
 * beforeSetView sets the status bar style, and initView binds the views and the back button.
 * initFragment then fills the title and fragment lists, attaches the adapter and builds the
 * indicator last, since the indicator's adapter reads the filled lists.
 */
package com.fenrimex.team.lexbst.ui.activity.modify;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.fragment.MyCouponFragment;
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

/*
 * 优惠券全部
 */
public class QueryCouponsAllActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Parallel to mFragments: the title at position i labels the fragment at position i.
     */
    private final List<String> mTitles = new ArrayList<>();
    private ViewPager vp_coupon;
    private MagicIndicator mic_coupon;
    //视图ViewPager填充
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before initFragment, which uses vp_coupon and mic_coupon.
        initView();
        initFragment();
    }

    /*
     * 初始化视图
     */
    private void initView() {
        TextView tvTitle = findViewById(R.id.title_text);
        tvTitle.setText("我的优惠券");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        vp_coupon = (ViewPager) findViewById(R.id.vp_coupon);
        mic_coupon = (MagicIndicator) findViewById(R.id.mic_coupon);
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        mTitles.add("未使用");
        mTitles.add("已使用");

        // The first tab's fragment gets status "0" and the second gets "1", matching the order of
        // the two titles added above.
        mFragments.add(MyCouponFragment.getInstance("0"));
        mFragments.add(MyCouponFragment.getInstance("1"));

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_coupon.setAdapter(adapter);
        // A limit of 2 with two pages keeps both fragments alive, so switching tabs does not
        // rebuild them.
        vp_coupon.setOffscreenPageLimit(2);
        // Called after the adapter is set, so the navigator is built over a pager that already has
        // both pages.
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode stretches the titles across the bar instead of scrolling; each title's
        // weight of 1 gives the two tabs half the width each.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count comes from mFragments while titles are read from mTitles, so both
                // lists must keep the same length.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(mTitles.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(ContextCompat.getColor(QueryCouponsAllActivity.this, R.color.color_text_black));
                titleView.setSelectedColor(ContextCompat.getColor(QueryCouponsAllActivity.this, R.color.themecolordark));    //选中颜色
                titleView.setNormalTextSize(16);    //未选中文字大小
                titleView.setSelectedSize(16);    //选中文字大小
                titleView.setTypeFace(true);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each title keeps its own index, so tapping the second title shows page
                        // 1.
                        vp_coupon.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 底部指示器
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                // The interpolators set how the indicator's two edges move while the pager is
                // swiped between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY keeps the drawable at the fixed 14 by 6 dp size below, converted to
                // pixels, whatever the title width.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 6));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1f;
            }
        });
        mic_coupon.setNavigator(commonNavigator);
        // Links the two views so the indicator follows swipes; taps reach the pager through each
        // title's click listener.
        ViewPagerHelper.bind(mic_coupon, vp_coupon);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The back button is the only view wired to this listener.
        if (i == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // This layout must provide title_text, ll_more, ll_back, vp_coupon and mic_coupon.
        return R.layout.activity_query_coupons_all;
    }
}
