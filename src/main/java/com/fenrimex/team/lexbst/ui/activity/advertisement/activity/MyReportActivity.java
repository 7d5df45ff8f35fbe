/*
 * Shows the user's reports as two swipeable tabs, with a tab bar above them. initView finds the
 * views, initVp fills the title and fragment lists and sets the pager adapter, and
 * initMagicIndicator builds the tab bar from the same title list and binds it to the pager. The
 * order matters: the navigator adapter reads mVpTitle, so the titles must be filled before the
 * indicator is built. Every tab is a MyReportFragment created with an integer argument.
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
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.MyReportFragment;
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

/**
 * @Description: 我的报单
 */
public class MyReportActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator magic_report;
    private ViewPager vp_report;

    /**
     * Parallel lists: the title at index i labels the fragment at index i, and the pager adapter
     * and the tab bar both read them.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    public static void getInstance(Context context) {
        Intent toAty = new Intent(context, MyReportActivity.class);
        context.startActivity(toAty);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initVp();
        initMagicIndicator();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("我的报单");

        findViewById(R.id.ll_more).setVisibility(View.GONE);

        magic_report = findViewById(R.id.magic_report);
        vp_report = findViewById(R.id.vp_report);
    }

    private void initVp() {
        mVpTitle.add("未评价");
        mVpTitle.add("已评价");

        // The loop counts down from the list size. With two titles, index 0 ("未评价") gets argument
        // 2 and index 1 ("已评价") gets argument 1.
        for (int i = mVpTitle.size(); i > 0; i--) {
            mFragments.add(MyReportFragment.getInstance(i));
        }

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        vp_report.setAdapter(myViewPagerAdapter);
        // The offscreen limit equals the fragment count (2), so both pages stay alive when the
        // user switches tabs.
        vp_report.setOffscreenPageLimit(mFragments.size());
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // In adjust mode the titles share the bar's width, and with the weight of 1.0 from
        // getTitleWeight each of the two tabs takes half.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4470E4"));
                // A tap on a title moves the pager to that title's index, which the bound
                // indicator then follows.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_report.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // dip2px converts dp to pixels, giving a 2dp corner radius, a 4dp line height and
                // a 20dp line width.
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY makes the underline the fixed 20dp line width rather than the width
                // of the title.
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
        // Binding passes the pager's scroll and selection to the indicator, so the underline
        // tracks swipes as well as taps.
        ViewPagerHelper.bind(magic_report, vp_report);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_report;
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
