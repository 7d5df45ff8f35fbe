/*
 * Shows a two-tab ranking screen: a ViewPager of RankingListFragment pages with a MagicIndicator
 * tab bar bound to it. beforeSetView must call initView first, because it assigns magic_rank and
 * vp_rank, which initVp and initMagicIndicator then use. mVpTitle is shared by the pager adapter
 * and the navigator adapter, so both see the same titles in the same order. Tapping a title or
 * swiping the pager moves the other through the ViewPagerHelper binding.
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
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.RankingListFragment;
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

public class RankingListActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator magic_rank;
    private ViewPager vp_rank;
    /**
     * These titles hold the tab text and set the page count for both adapters. They are filled
     * once in initVp.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    /**
     * Fragments are stored in the same index order as mVpTitle.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    public static void getInstance(Context context){
        Intent intent = new Intent(context, RankingListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initVp();
        initMagicIndicator();
    }
    private void initVp() {
        mVpTitle.add("总榜");
        mVpTitle.add("月榜");

        // The loop counts down from the title count to 1. With two titles, page 0 ("总榜") gets
        // RankingListFragment.getInstance(2) and page 1 ("月榜") gets getInstance(1).
        for (int i = mVpTitle.size(); i > 0; i--) {
            mFragments.add(RankingListFragment.getInstance(i));
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        vp_rank.setAdapter(adapter);
        // The limit equals the page count, so both ranking fragments stay alive when swiping
        // between tabs.
        vp_rank.setOffscreenPageLimit(mFragments.size());
    }
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the bar. Because getTitleWeight returns 1 for
        // every index, each of the two titles takes half the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mVpTitle == null ? 0 : mVpTitle.size();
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
                    public void onClick(View v) {
                        // index is captured per title view, so each title jumps the pager to its
                        // own page.
                        vp_rank.setCurrentItem(index);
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
                // MODE_EXACTLY draws the line at the fixed 20dp width set below, not at the width
                // of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context,4));
                indicator.setLineWidth(UIUtil.dip2px(context,20));
                indicator.setColors(Color.parseColor("#4470E4"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        magic_rank.setNavigator(commonNavigator);
        // The binding must come after setNavigator, so the navigator exists when pager scroll and
        // selection changes are forwarded to it.
        ViewPagerHelper.bind(magic_rank, vp_rank);
    }
    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText("排行榜");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        magic_rank = findViewById(R.id.magic_rank);
        vp_rank = findViewById(R.id.vp_rank);
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ranking_list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back){
            finish();
        }
    }
}
