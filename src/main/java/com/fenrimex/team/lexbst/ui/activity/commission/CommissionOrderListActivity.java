/*
 * Shows commission orders in three swipeable tabs with a tab strip above them. initView finds the
 * pager and indicator, and sets up the title bar. initVp then builds one CommissionOrderFragment
 * per title and gives both lists to MyViewPagerAdapter. initMagic attaches a CommonNavigator whose
 * TitleBaseAdepter draws the tabs. The titles list is read by both the pager adapter and the
 * navigator adapter, so its size sets the tab count on both sides. ViewPagerHelper.bind moves the
 * indicator as the pager swipes, and a title tap moves the pager to that tab.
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
import com.fenrimex.team.lexbst.ui.activity.commission.fragment.CommissionOrderFragment;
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

public class CommissionOrderListActivity extends BaseActivity  implements View.OnClickListener {
    /**
     * Holds the fragments in tab order, so the fragment at index i belongs to the title at index
     * i.
     */
    private final List<Fragment> mFragments = new  ArrayList<>();
    private ViewPager commission_order_pager;
    private MagicIndicator magic_indicator;
    /**
     * Stays null until initVp fills it; getCount treats null as zero tabs.
     */
    private List<String> titles;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_commission_order_list;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
       // initView must run first, because initVp and initMagic use the pager and indicator that
       // initView looks up.
       initView();
       initVp();
    }


    private void initView() {
        commission_order_pager = findViewById(R.id.commission_order_pager);
        magic_indicator = findViewById(R.id.magic_indicator);
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("我的订单");
        // Hides the title bar's extra action area; only the back area is wired, and it closes the
        // screen through onClick.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }


    private void initVp() {
        titles = new ArrayList<>();
        titles.add("所有订单");
        titles.add("有效订单");
        titles.add("失效订单");
        // Each tab index (0, 1, 2 for the three titles) goes to getInstence, so each fragment gets
        // the same position as its title.
        for (int i = 0; i < titles.size(); i++) {
            mFragments.add(CommissionOrderFragment.getInstence(i));
        }
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, titles);
        commission_order_pager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every page's fragment attached after it is built,
        // so switching tabs does not rebuild them.
        commission_order_pager.setOffscreenPageLimit(3);
        initMagic();
    }


    private void initMagic() {
        TitleBaseAdepter adepter = new TitleBaseAdepter();
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(adepter);
        // Adjust mode, together with the weight of 1.0 from getTitleWeight, spreads the titles
        // evenly across the strip's width.
        navigator.setAdjustMode(true);
        magic_indicator.setNavigator(navigator);
        // Binding after setNavigator lets pager scroll and selection events drive the indicator
        // that was just installed.
        ViewPagerHelper.bind(magic_indicator, commission_order_pager);
    }



    /**
     * Supplies tab views from the outer titles list on each call, so it must not be asked for
     * views before initVp fills that list.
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
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(CommissionOrderListActivity.this, R.color.color_text_black));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(CommissionOrderListActivity.this, R.color.themecolordark));
            simplePagerTitleView.setNormalTextSize(16);
            simplePagerTitleView.setSelectedSize(16);
            simplePagerTitleView.setTypeFace(true);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commission_order_pager.setCurrentItem(index);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }
}
