/*
 * Shows two coupon-list fragments in a ViewPager with a MagicIndicator tab strip above it, titled
 * from CHANNELS. Setup runs from beforeSetView. initView reads the cType extra and finds the
 * views, and initVp then builds the pager and the tab strip on top of those views, so the two must
 * run in that order. After the tab strip is bound to the pager, cType picks the page shown first.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.view.fragment.LeagueMoreCoponFragment;
import com.fenrimex.team.lexbst.ui.activity.league.view.fragment.LeagueMoreLiftFragment;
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
 * 优惠券更多
 */
public class LeagueMoreCoponActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_coupon;
    private MagicIndicator mic_coupon;

    /**
     * Tab titles are looked up by position, so this order must match the order in which initVp
     * adds the fragments: coupons first, gifts second.
     */
    private final String[] CHANNELS = new String[]{"商家优惠", "实物礼品"};
    private final List<String> mDataList = Arrays.asList(CHANNELS);
    private final List<Fragment> mFragments = new ArrayList<>();

    //要直接显示的界面
    private String cType = "1";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_league_copon_lift_more;
    }

    @Override
    protected void beforeSetView() {
        // initView must come first, because initVp uses vp_coupon and mic_coupon, which are only
        // assigned there.
        initView();
        initVp();
    }

    private void initView() {
        cType = getIntent().getStringExtra("cType");
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();//初始化沉浸式
        ((TextView) findViewById(R.id.title_text)).setText("联盟优惠券");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);

        mic_coupon = findViewById(R.id.mic_coupon);
        vp_coupon = findViewById(R.id.vp_coupon);
    }


    private void initVp() {
        // Index 0 is the coupon fragment and index 1 the gift fragment; the cType values "1" and
        // "2" select these two indices.
        mFragments.add(LeagueMoreCoponFragment.getInstance());
        mFragments.add(LeagueMoreLiftFragment.getInstance());

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mDataList);
        vp_coupon.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the user switches
        // between tabs.
        vp_coupon.setOffscreenPageLimit(2);

        initMagicIndicator();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode together with a weight of 1.0 for every title splits the strip's width
        // equally between the two tabs.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the fragment list, so the number of tabs and pages stays
                // equal.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(mDataList.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(ContextCompat.getColor(LeagueMoreCoponActivity.this, R.color.color_text_black));
                titleView.setSelectedColor(ContextCompat.getColor(LeagueMoreCoponActivity.this, R.color.themecolordark));

                // Normal and selected sizes are both 16, so selecting a tab changes only its
                // color, not its size.
                titleView.setNormalTextSize(16);
                titleView.setSelectedSize(16);
                titleView.setTypeFace(true);

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is final so that the click listener jumps to the page whose tab
                        // was tapped.
                        vp_coupon.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator commonPagerIndicator = new CommonPagerIndicator(context);
                //设置动画开始插值器
                commonPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                //设置动画结束插值器
                commonPagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                //设置指示器的绘制模式
                commonPagerIndicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                //设置绘制特殊线Drawable的高度
                commonPagerIndicator.setDrawableHeight(UIUtil.dip2px(context, 6d));
                //设置绘制特殊线Drawable的宽度
                commonPagerIndicator.setDrawableWidth(UIUtil.dip2px(context, 14d));
                commonPagerIndicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return commonPagerIndicator;
            }
        });

        mic_coupon.setNavigator(commonNavigator);
        // Binding keeps the indicator in step with pager scrolls, so the page selection below also
        // moves the indicator.
        ViewPagerHelper.bind(mic_coupon, vp_coupon);

        // The page is selected only after binding, so the indicator starts under the chosen tab.
        if ("1".equals(cType))
            vp_coupon.setCurrentItem(0, true);
        else if ("2".equals(cType))
            vp_coupon.setCurrentItem(1, true);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener; it closes the screen.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
