/*
 * Hosts a two-tab pager for league member benefits: the first page is a coupon selection list and
 * the second a physical-voucher selection list, with a MagicIndicator tab strip bound to the
 * pager. initView must run before initVp, because initVp configures vp_coupon, which initView
 * looks up; the navigator is attached only after the pager has its adapter. The header add button
 * opens LeagueVipCouponSetActivity for a result, and an OK result refreshes both fragments so a
 * newly added coupon shows up on whichever tab is visible.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.view.fragment.LeagueVipCoponSelFragment;
import com.fenrimex.team.lexbst.ui.activity.league.view.fragment.LeagueVipLiftSelFragment;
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
 *联盟会员，会员福利
 */

public class LeagueVipCoponSelActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator mic_coupon;
    private ViewPager vp_coupon;

    /**
     * Request code that onActivityResult matches to recognise the return from
     * LeagueVipCouponSetActivity.
     */
    private final int REQUEST_ADDCOPON = 100;

    /**
     * Titles and fragments are paired by index: the adapter and the indicator both read them by
     * position, so they must stay the same length and order.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();
    //优惠券选择列表
    private LeagueVipCoponSelFragment leagueVipCoponSelFragment;
    //实物券选择列表
    private LeagueVipLiftSelFragment leagueVipLiftSelFragment;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_league_vip_coupon_list;
    }

    /**
     * Sets a dark status-bar font, then builds the views and the pager in that order.
     */
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();

        initView();
        initVp();
    }

    //页面初始化
    private void initView() {
        mic_coupon = findViewById(R.id.mic_coupon);
        vp_coupon = findViewById(R.id.vp_coupon);
        ((TextView) findViewById(R.id.title_text)).setText("联盟会员优惠");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    //设置ViewPage，内容填充
    private void initVp() {
        mTitles.add("优惠券");
        mTitles.add("实物券");

        // These fragment references are kept in fields so refreshAll can reach both pages later.
        leagueVipCoponSelFragment = LeagueVipCoponSelFragment.getInstance();
        leagueVipLiftSelFragment = LeagueVipLiftSelFragment.getInstance();
        mFragments.add(leagueVipCoponSelFragment);
        mFragments.add(leagueVipLiftSelFragment);

        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter(
                getSupportFragmentManager(),
                mFragments,
                mTitles);
        // The limit equals the page count (2), so ViewPager retains both pages when the user
        // switches tabs instead of destroying the hidden one.
        vp_coupon.setOffscreenPageLimit(mTitles.size());
        vp_coupon.setAdapter(myViewPagerAdapter);

        //初始化MagicIndicator
        initMagicIndicator();
    }

    //初始化MagicIndicator
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode, together with getTitleWeight returning 1 for every tab, gives each of the
        // two titles an equal share of the strip's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                // The index here is also the pager position, so title i always labels fragment i.
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(LeagueVipCoponSelActivity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(LeagueVipCoponSelActivity.this, R.color.themecolordark));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on a title moves the pager; the binding below then moves the
                        // indicator to match.
                        vp_coupon.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator commonPagerIndicator = new CommonPagerIndicator(context);
                commonPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                commonPagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // In exact mode the indicator drawable is drawn at the fixed 14dp by 6dp size set
                // below, converted to pixels for this screen.
                commonPagerIndicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                commonPagerIndicator.setDrawableHeight(UIUtil.dip2px(context, 6));
                commonPagerIndicator.setDrawableWidth(UIUtil.dip2px(context, 14));
                commonPagerIndicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return commonPagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int i) {
                return 1;
            }
        });
        mic_coupon.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator, so swiping pages also
        // updates the tab strip.
        ViewPagerHelper.bind(mic_coupon, vp_coupon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_add:
                startActivityForResult(new Intent(this, LeagueVipCouponSetActivity.class), REQUEST_ADDCOPON);
                break;
        }
    }

    //刷新所有列表
    private void refreshAll() {
        // Each fragment is refreshed only if its field is set, and both are refreshed whatever tab
        // is currently showing.
        if(leagueVipCoponSelFragment != null){
            leagueVipCoponSelFragment.refresh();
        }
        if(leagueVipLiftSelFragment != null){
            leagueVipLiftSelFragment.refresh();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed return leaves both lists as they are.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_ADDCOPON:  //优惠券添加
                refreshAll();
                break;
        }
    }

}
