/*
 * Shows commission records in two swipeable tabs: one fragment for commission that can be
 * withdrawn and one for commission already withdrawn. initView finds the pager, indicator and
 * title bar. initVp fills titles and mFragments in matching order and hands both to
 * MyViewPagerAdapter. initMagic attaches a CommonNavigator whose TitleBaseAdepter builds tab views
 * from the same titles list. ViewPagerHelper.bind keeps the indicator in step with swipes, and a
 * tab tap sets the pager's current item directly.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.commission.fragment.CommissionCompleteFragment;
import com.fenrimex.team.lexbst.ui.activity.commission.fragment.CommissionFragment;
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

public class CommissionRecordActivity extends BaseActivity  implements View.OnClickListener {
    /**
     * Fragments in tab order: index 0 is CommissionFragment and index 1 is
     * CommissionCompleteFragment, matching the two titles.
     */
    private final List<Fragment> mFragments = new  ArrayList<>();
    private ViewPager commission_view_pager;
    private MagicIndicator magic_indicator;
    /**
     * Stays null until initVp runs; the adapter's getCount returns 0 in that case instead of
     * failing.
     */
    private List<String> titles;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_commission_record;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // Order matters: initVp and initMagic use commission_view_pager and magic_indicator, which
        // are only set inside initView.
        initView();
        initVp();
    }

    private void initView() {
        commission_view_pager = findViewById(R.id.commission_view_pager);
        magic_indicator = findViewById(R.id.magic_indicator);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("佣金记录");
        // Hides the title bar's extra action area; the back area is wired to this activity's
        // onClick.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
    private void initVp() {
        titles = new ArrayList<>();
        titles.add("可提现返佣");
        titles.add("已提现");
        // Each of the two lists gets one entry per title, keeping pager positions and tab indices
        // aligned.
        mFragments.add(CommissionFragment.getInstence());
        mFragments.add(CommissionCompleteFragment.getInstence());
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, titles);
        commission_view_pager.setAdapter(adapter);
        // A limit of 2 is at least the number of pages minus one, so both fragments stay attached
        // once created.
        commission_view_pager.setOffscreenPageLimit(2);
        initMagic();
    }

    private void initMagic() {
        TitleBaseAdepter adepter = new TitleBaseAdepter();
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(adepter);
        // Adjust mode uses getTitleWeight's equal weights, so each of the two tabs takes half of
        // the strip.
        navigator.setAdjustMode(true);
        magic_indicator.setNavigator(navigator);
        // Called after the navigator is installed, so pager page changes reach the navigator and
        // move its indicator.
        ViewPagerHelper.bind(magic_indicator, commission_view_pager);
    }



    /**
     * Reads the outer titles list each time it is asked for a count or a view, so the tab strip
     * follows whatever initVp put there.
     */
    private class TitleBaseAdepter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return titles == null ? 0 : titles.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(titles.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(CommissionRecordActivity.this, R.color.color_text_black));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(CommissionRecordActivity.this, R.color.themecolordark));
            simplePagerTitleView.setNormalTextSize(16);
            simplePagerTitleView.setSelectedSize(16);
            simplePagerTitleView.setTypeFace(true);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commission_view_pager.setCurrentItem(index);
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
            indicator.setDrawableHeight(UIUtil.dip2px(context,6));
            indicator.setDrawableWidth(UIUtil.dip2px(context,14));
            indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
            return indicator;
        }

        @Override
        public float getTitleWeight(Context context, int index) {
            return 1.0f;
        }
    }




}
