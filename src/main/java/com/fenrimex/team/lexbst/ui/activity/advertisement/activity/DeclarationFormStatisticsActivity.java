/*
 * Shows a screen with five statistics tabs: a ViewPager holds one fragment per tab, and a
 * MagicIndicator strip above it shows the matching titles with a sliding underline. beforeSetView
 * first looks up the views, then fills the title and fragment lists and sets the pager adapter,
 * then builds the indicator, whose adapter reads that same title list, so the lists must be filled
 * before the navigator asks for its count. ViewPagerHelper.bind keeps the strip in step with
 * swipes, while tapping a title moves the pager directly. The back row closes the screen and the
 * ranking frame opens the ranking activity.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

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
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.BranchPerformanceSummaryFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DailyDeclarationFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.HeadquartersCompanyFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.PerformanceStatisticsFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.PersonalStatisticsFragment;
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
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DeclarationFormStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator magic_statistics;
    private ViewPager vp_statistics;

    /**
     * mVpTitle and mFragments are parallel lists: index i of each is the same tab, because the
     * pager adapter pairs them by position and the strip looks titles up by pager index.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    /**
     * Starts this activity from any Context with a bare Intent, so the screen reads no extras.
     */
    public static void getInstance(Context context) {
        Intent intent = new Intent(context, DeclarationFormStatisticsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        // The status bar is styled before the views are wired, and the init steps below must keep
        // their order: the lists filled in initVp are read by the navigator built in
        // initMagicIndicator.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initVp();
        initMagicIndicator();
    }

    private void initView() {
        findViewById(R.id.fl_ranking).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        // The shared title bar's more button is hidden because this screen gives it no action.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("报单统计");
        magic_statistics = findViewById(R.id.magic_statistics);
        vp_statistics = findViewById(R.id.vp_statistics);
    }

    private void initVp() {
        mVpTitle.add("总公司");
        mVpTitle.add("每日报单");
        mVpTitle.add("本公司业绩统计");
        mVpTitle.add("个人统计");
        mVpTitle.add("各分公司业绩总结");

        // Each fragment gets its own int argument through its factory, and the order of adds must
        // match the title order above, since both the pager and the strip go by index.
        mFragments.add(HeadquartersCompanyFragment.getInstance(1));
        mFragments.add(DailyDeclarationFragment.getInstance(2));
        mFragments.add(PerformanceStatisticsFragment.getInstance(3));
        mFragments.add(PersonalStatisticsFragment.getInstance(4));
        mFragments.add(BranchPerformanceSummaryFragment.getInstance(8));

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        vp_statistics.setAdapter(adapter);
        // A limit equal to the page count, here 5, keeps every created fragment alive, so
        // switching tabs does not destroy and rebuild them.
        vp_statistics.setOffscreenPageLimit(mFragments.size());
    }

    private void initMagicIndicator() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is 16 sp, gray when unselected and blue when selected, and the
                // navigator switches between the two colours as the page changes.
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(mVpTitle.get(index));
                titleView.setTextSize(16);
                titleView.setNormalColor(Color.parseColor("#333333"));
                titleView.setSelectedColor(Color.parseColor("#4470E4"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final index captured from getTitleView makes a tap jump the pager
                        // straight to that tab; the binding below then updates the strip.
                        vp_statistics.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY gives the line a fixed 20 dp width, set below, instead of the
                // title's width. The start and end interpolators move the line's two edges at
                // different speeds during a swipe.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4.0f));
                indicator.setLineWidth(UIUtil.dip2px(context, 20.0f));
                indicator.setColors(Color.parseColor("#4470E4"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // The navigator reads weights only in adjust mode, which is left off here, so each
                // title keeps its own width.
                return 1.0f;
            }
        });
        magic_statistics.setNavigator(navigator);
        // Binding after setNavigator makes the pager's scroll and selection events reach the
        // navigator that is now attached.
        ViewPagerHelper.bind(magic_statistics, vp_statistics);
    }

    @Override
    public void onClick(View view) {
        // The back row and the ranking frame share this handler; any other clicked view is
        // ignored.
        if (view.getId() == R.id.ll_back) {
            finish();
        } else if (view.getId() == R.id.fl_ranking) {//公司排名
            DeclarationFormRankingActivity.getInstance(this);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_declaration_form_statistics;
    }
}
