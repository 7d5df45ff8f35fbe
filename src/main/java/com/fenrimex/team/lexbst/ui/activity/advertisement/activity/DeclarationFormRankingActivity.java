/*
 * Screen showing three ranking lists as swipeable pages under a tab strip. initVp fills the title
 * list and the fragment list in the same order, so title i names page i, and hands both lists to
 * the pager adapter. initMagicIndicator then builds tabs from the same title list and binds them
 * to the pager, so swipes and tab taps stay in step. initView must run first because both later
 * steps use the views it looks up.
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
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DeclarationFormBranchRankingFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DeclarationFormDailyRankingFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.DeclarationFormTotalRankingFragment;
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

public class DeclarationFormRankingActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator magic_rank;
    private ViewPager vp_rank;
    /**
     * Tab titles and pages share indices; adding to one list without the other would misalign tabs
     * and pages.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    public static void getInstance(Context context){
        context.startActivity(new Intent(context,DeclarationFormRankingActivity.class));
    }
    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        initView();
        initVp();
        initMagicIndicator();
    }

    private void initVp() {
        mVpTitle.add("客服报单排名");
        mVpTitle.add("本公司排名");
        mVpTitle.add("公司每日业绩排行");
        // Each ranking fragment's factory receives a different int argument.
        mFragments.add(DeclarationFormTotalRankingFragment.getInstance(5));
        mFragments.add(DeclarationFormBranchRankingFragment.getInstance(6));
        mFragments.add(DeclarationFormDailyRankingFragment.getInstance(7));
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(),mFragments,mVpTitle);
        vp_rank.setAdapter(myViewPagerAdapter);
        // A limit equal to the page count keeps all three fragments alive off screen, so switching
        // tabs does not rebuild them.
        vp_rank.setOffscreenPageLimit(mFragments.size());
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows the title list, which initVp has filled before this navigator
                // is created.
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // index matches the pager position, so the click listener below jumps straight to
                // that page.
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4470E4"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp_rank.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // A rounded underline 20dp wide and 4dp high in the selected-title color;
                // MODE_EXACTLY makes the set line width apply instead of the title's width.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // The start edge accelerates and the end edge decelerates, so the line stretches
                // and then shrinks as it moves between tabs.
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);//MODE_WRAP_CONTENT,MODE_MATCH_EDGE,MODE_EXACTLY
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4));
                linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 20));
                linePagerIndicator.setColors(Color.parseColor("#4470E4"));
                return linePagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // The navigator reads weights only in adjust mode, which is left off here, so each
                // title keeps its own width.
                return 1.0f;
            }
        });
        magic_rank.setNavigator(commonNavigator);
        // Binding links pager scrolling to the indicator, so swipes move the underline and change
        // which title is colored as selected.
        ViewPagerHelper.bind(magic_rank, vp_rank);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText("排名");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        magic_rank = findViewById(R.id.magic_rank);
        vp_rank = findViewById(R.id.vp_rank);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_declaration_form_ranking;
    }

    @Override
    public void onClick(View v) {
        // Only back is handled here; the more button was hidden in initView.
        if (v.getId() == R.id.ll_back){
            finish();
        }
    }
}
