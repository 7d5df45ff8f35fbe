/*
 * Shows the winning records of the user's shop as three swipeable tabs for all, pending and issued
 * records. beforeSetView sets dark status-bar text, finds the views, then builds the pages.
 * setFtagmentData fills Mfragments and strings in step, so a tab index picks the same entry in
 * both. The pager and the MagicIndicator tab strip are then bound together. CommonAdepter builds
 * each title and the underline from strings, and tapping a title moves the pager.
 */
package com.fenrimex.team.lexbst.ui.activity.lottery.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.lottery.fragment.LotteryFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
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

public class MerchatWinningRecordActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator magicindicator;
    private ViewPager frag_vp;
    private List<String> strings = new ArrayList<>();
    private List<Fragment> Mfragments = new ArrayList<>();
    /**
     * The shop id is read once, when the activity instance is created, and the same value goes to
     * every LotteryFragment.
     */
    private String shop_id = HUtils.getShop_id();
    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first, because setFtagmentData uses frag_vp and magicindicator, which
        // it looks up.
        initView();
        setFtagmentData();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchat_winning_record;
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("中奖记录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        magicindicator = (MagicIndicator) findViewById(R.id.magicindicator);
        frag_vp = (ViewPager) findViewById(R.id.frag_vp);

    }

    private void setFtagmentData() {
        // Each fragment gets the shop id and a status filter: "0" for all, "1" for pending, "2"
        // for issued. Its title is added right after it so both lists keep the same index.
        Mfragments.add(LotteryFragment.getInstence(shop_id, "0"));
        strings.add("全部");
        Mfragments.add(LotteryFragment.getInstence(shop_id, "1"));
        strings.add("待发放");
        Mfragments.add(LotteryFragment.getInstence(shop_id, "2"));
        strings.add("已发放");
        MyViewPagerAdapter pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), Mfragments, strings);
        frag_vp.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, so all three fragments stay alive and
        // switching tabs does not rebuild them.
        frag_vp.setOffscreenPageLimit(Mfragments.size());
        CommonNavigator commonNavigator = new CommonNavigator(this);
        CommonAdepter commenAdepter = new CommonAdepter();
        // In adjust mode the titles share the strip width by their weight; with getTitleWeight
        // returning 1.0 each of the three tabs gets a third.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commenAdepter);
        magicindicator.setNavigator(commonNavigator);
        // Binding makes swipes on the pager move the indicator and the selected title.
        ViewPagerHelper.bind(magicindicator, frag_vp);
    }
    public class CommonAdepter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            // The tab count comes from the titles list, which must stay as long as Mfragments for
            // every title to have a page.
            return strings.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
            simplePagerTitleView.setText(strings.get(index));
            simplePagerTitleView.setTextSize(16);
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(MerchatWinningRecordActivity.this, R.color.color_text_black));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(MerchatWinningRecordActivity.this, R.color.themecolordark));
            simplePagerTitleView.setNormalTextSize(16);
            simplePagerTitleView.setSelectedSize(16);
            simplePagerTitleView.setTypeFace(true);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a title selects the page at the same index, and ViewPagerHelper then
                    // updates the indicator.
                    frag_vp.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            CommonPagerIndicator indicator = new CommonPagerIndicator(context);
            // The two interpolators shape how the indicator image eases as it slides from one tab
            // to the next.
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
            // MODE_EXACTLY together with the set width and height draws the indicator image at a
            // fixed 14 by 6 dp size.
            indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);

            indicator.setDrawableHeight(UIUtil.dip2px(context, 6));
            indicator.setDrawableWidth(UIUtil.dip2px(context, 14));
            indicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
            return indicator;
        }

        @Override
        public float getTitleWeight(Context context, int index) {
            // Every tab gets the same weight, so the titles are spaced evenly.
            return 1.0f;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
