/*
 * Shows two tabs of point-detail lists, one from an income fragment and one from an expense
 * fragment, in a swipeable pager. The pager and the tab strip are tied together. A tab tap moves
 * the pager, and ViewPagerHelper.bind keeps the strip's highlight and indicator in step with page
 * changes. The title list and fragment list are filled in matching order, so each tab label sits
 * at the same index as its page.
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
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.IntegralDetailExpendFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.IntegralDetailIncomeFragment;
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
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class IntegralDetailActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp_detail;
    private MagicIndicator mic_detail;
    /**
     * Filled only in iniVp, in the same order as mTitles. The adapter pairs the two lists by
     * index.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    //顶部标题
    private final List<String> mTitles = new ArrayList<>();


    public static void getInstance(Context context) {
        Intent intent = new Intent(context, IntegralDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        iniVp();
    }


    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("积分明细");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        mic_detail = findViewById(R.id.mic_detail);
        vp_detail = findViewById(R.id.vp_detail);
    }

    /**
     * Both lists must be filled before the adapter is created. initMic must come after setAdapter,
     * because the navigator bind relies on the pager already having its pages.
     */
    private void iniVp() {
        mTitles.add("收入");
        mTitles.add("支出");
        mFragments.add(IntegralDetailIncomeFragment.getInstance());
        mFragments.add(IntegralDetailExpendFragment.getInstance());
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_detail.setAdapter(myViewPagerAdapter);
        initMic();

    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        // Adjust mode together with a weight of 1.0 for every title spreads the two tabs evenly
        // across the strip.
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from mTitles. It must match the number of fragments, or a
                // title tap could ask for a page the adapter lacks.
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ScaleTransitionPagerTitleView(context);
                titleView.setText(mTitles.get(index));
                titleView.setTextSize(17);
                titleView.setNormalColor(Color.parseColor("#999999"));
                titleView.setSelectedColor(Color.parseColor("#416CE3"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager to that index. The strip then follows
                        // through the pager binding below.
                        vp_detail.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // In MODE_EXACTLY the line uses the fixed width set below, rather than a width
                // based on the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setColors(Color.parseColor("#416CE3"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }
        });
        mic_detail.setNavigator(commonNavigator);
        // Forwards pager scroll and selection events to the indicator, so swiping also moves the
        // highlight.
        ViewPagerHelper.bind(mic_detail, vp_detail);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_integral_detail;
    }
}
