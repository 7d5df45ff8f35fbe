/*
 * Shows a screen of three tabs, one page per entry in CHANNELS, each page a CouponReceiveFragment
 * created with its tab position. A MagicIndicator title bar above the ViewPager lets the user
 * switch pages by swiping or tapping a title. beforeSetView fixes the setup order: views are
 * looked up first, then the fragment list is filled and given to the pager, and only then is the
 * indicator built, because its adapter sizes itself from mFragments.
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
import com.fenrimex.team.lexbst.ui.activity.modify.fragment.CouponReceiveFragment;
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

public class LeagueGrantActivity extends BaseActivity implements View.OnClickListener {

    private final String[] CHANNELS = new String[]{"全部", "待发放", "已发放"};
    /**
     * A fixed-size list backed by CHANNELS; its size decides how many fragments initVp creates,
     * and entry i becomes the title of page i.
     */
    private final List<String> mDataList = Arrays.asList(CHANNELS);
    private MagicIndicator magic_indicator;
    private ViewPager coupons_view_pager;
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void beforeSetView() {
        // initView must run first, since initVp and initMagic use the pager and indicator fields
        // it assigns; initVp must precede initMagic so getCount sees three fragments rather than
        // zero.
        initView();
        click();
        initVp();
        initMagic();
    }

    private void initView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("实物礼品发放记录");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        magic_indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        coupons_view_pager = (ViewPager) findViewById(R.id.coupons_view_pager);
    }

    private void click() {
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    private void initVp() {
        for (int i = 0; i < mDataList.size(); i++) {
            // The loop index is the tab position (0, 1, 2), so each fragment's argument matches
            // the title at the same position in mDataList.
            mFragments.add(CouponReceiveFragment.getInstence(i));
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mDataList);
        coupons_view_pager.setAdapter(adapter);
        // A limit of 3 with only three pages keeps every page alive, so switching tabs does not
        // destroy and rebuild the fragments.
        coupons_view_pager.setOffscreenPageLimit(3);
    }

    /*
     * 标题指示器
     */
    private void initMagic() {
        TitleBaseAdepter adepter = new TitleBaseAdepter();
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(adepter);
        // Adjust mode spreads the titles across the full bar width instead of scrolling them; with
        // getTitleWeight returning 1 for each, the three titles get equal thirds.
        commonNavigator.setAdjustMode(true);
        magic_indicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, so the
        // highlight follows swipes; taps go the other way through each title's click listener.
        ViewPagerHelper.bind(magic_indicator, coupons_view_pager);
    }

    private class TitleBaseAdepter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // The title count comes from mFragments while titles are read from mDataList, so the
            // two lists must stay the same length or getTitleView indexes past mDataList.
            return mFragments == null ? 0 : mFragments.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView titleView = new SimplePagerTitleView(context);
            titleView.setText(mDataList.get(index));
            titleView.setTextSize(16);
            titleView.setNormalColor(ContextCompat.getColor(LeagueGrantActivity.this, R.color.color_text_black));
            titleView.setSelectedColor(ContextCompat.getColor(LeagueGrantActivity.this, R.color.themecolordark));    //选中颜色
            titleView.setNormalTextSize(16);    //未选中文字大小
            titleView.setSelectedSize(16);    //选中文字大小
            titleView.setTypeFace(true);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // index is captured per title, so tapping title 2 moves the pager to page 2.
                    coupons_view_pager.setCurrentItem(index);
                }
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // 底部指示器
            CommonPagerIndicator indicator = new CommonPagerIndicator(context);
            // The two interpolators shape how the indicator's edges move between tabs while the
            // pager is swiped.
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            // MODE_EXACTLY draws the drawable at the fixed 14 by 6 dp size set below, converted to
            // pixels for the screen density, rather than stretching it to the title's width.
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
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Only the back button is registered with this listener, so any other id is ignored.
        if (i == R.id.ll_back) {
            finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        // This layout must contain every id that initView and click look up.
        return R.layout.activity_league_grant;
    }
}
