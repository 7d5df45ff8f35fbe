/*
 * Shows the user's physical gift coupons in three swipeable tabs, one CouponRelaFragment per tab
 * title, with a tab bar kept in step with the pager. beforeSetView finds the views, then builds
 * the fragments and pager adapter, then the tab bar, and finally wires the back button. Each
 * fragment gets a one-based status number matching its tab position.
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
import com.fenrimex.team.lexbst.ui.activity.modify.fragment.CouponRelaFragment;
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
import java.util.Arrays;
import java.util.List;

/**
 * 实物礼品券
 */
public class LeagueCouponRealGiftActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Three tab titles; their order fixes which status number each fragment receives.
     */
    private final String[] CHANNELS = {"\u672a\u4f7f\u7528", "\u5df2\u4f7f\u7528", "\u5df2\u8fc7\u671f"};
    /**
     * Fixed-size list view of CHANNELS, used for both the pager titles and the tab bar titles.
     */
    private final List<String> mDataList = Arrays.asList(CHANNELS);

    private MagicIndicator mic_coupon;
    private ViewPager vp_coupon;
    /**
     * One fragment per tab title, so its size always equals mDataList's size and tab indexes line
     * up.
     */
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void beforeSetView() {
        // initView must run first, because initFragment uses vp_coupon and mic_coupon.
        initView();
        initFragment();
        click();
    }

    /**
     * 获取页面布局文件
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coupon_real_gift;
    }

    private void initView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        ((TextView)findViewById(R.id.title_text)).setText("\u6211\u7684\u5b9e\u7269\u793c\u54c1\u5238");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        mic_coupon = (MagicIndicator) findViewById(R.id.mic_coupon);
        vp_coupon = (ViewPager) findViewById(R.id.vp_coupon);
    }

    private void click() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    //添加相对应的Fragment
    private void initFragment() {
        for (int i = 0; i < mDataList.size(); i++) {
            // Tab index i gets status i + 1, so the three tabs receive 1, 2 and 3.
            mFragments.add(CouponRelaFragment.getInstence(i + 1));
        }
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mDataList);
        vp_coupon.setAdapter(myViewPagerAdapter);
        // With three pages, a limit of 3 keeps every tab's fragment view alive instead of
        // recreating it when swiping away.
        vp_coupon.setOffscreenPageLimit(3);
        initMagicIndicator();
    }

    //自定义ViewPage指示器
    private void initMagicIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the bar; with the equal weights from
        // getTitleWeight each gets a third of the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns the fragment count, which equals the number of titles.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                // Normal and selected sizes are both 16, so selection changes only the color, not
                // the size.
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(LeagueCouponRealGiftActivity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(LeagueCouponRealGiftActivity.this, R.color.themecolordark));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a title switches the pager to that tab; the indicator follows
                        // through ViewPagerHelper.bind.
                        vp_coupon.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                // MODE_EXACTLY draws the indicator drawable at this fixed size, 14 dp wide and 6
                // dp high, rather than matching the title width.
                indicator.setDrawableHeight( UIUtil.dip2px(context,6));
                indicator.setDrawableWidth( UIUtil.dip2px(context,14));
                indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // Equal weight 1.0 for every title gives each tab the same share of the bar.
                return 1.0f;
            }

        });

        mic_coupon.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection events to the indicator so it moves while
        // swiping.
        ViewPagerHelper.bind(mic_coupon, vp_coupon);
    }
}
