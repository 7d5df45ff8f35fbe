/*
 * Shows the balance history in three swipeable tabs (all, spending and top-ups), each a
 * DishBalanceDetailsFragment created with the key "all", "cost" or "income". beforeSetView finds
 * the views, builds the pager from two parallel lists of titles and fragments, and then builds the
 * tab strip from the same titles and binds it to the pager. Both lists must keep the same length
 * and order, because tab index, title and fragment are matched by position.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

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
import com.fenrimex.team.lexbst.ui.activity.dish.fragment.DishBalanceDetailsFragment;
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
 * 余额明细
 */
public class DishBalanceDetailsActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator mic_balance;
    private ViewPager vp_balance;
    /**
     * 存储顶部title的集合
     */
    private final List<String> mVpTitle = new ArrayList<>();

    /**
     * Same order as mVpTitle: index 0 is "all", 1 is "cost" and 2 is "income".
     */
    private final List<Fragment> mFragments = new ArrayList<>();

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, DishBalanceDetailsActivity.class));
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_balance_details;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        // initView must run first because initVp and initMic use vp_balance and mic_balance.
        // initVp must come next because it fills mVpTitle, which initMic's adapter reads for its
        // count and titles.
        initView();
        initVp();
        initMic();
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("余额明细");
        findViewById(R.id.ll_back).setOnClickListener(this);
        mic_balance = findViewById(R.id.mic_balance);
        vp_balance = findViewById(R.id.vp_balance);
    }

    private void initVp() {
        mVpTitle.add("全部");
        mVpTitle.add("消费");
        mVpTitle.add("充值");
        mFragments.add(DishBalanceDetailsFragment.getInstance("all"));
        mFragments.add(DishBalanceDetailsFragment.getInstance("cost"));
        mFragments.add(DishBalanceDetailsFragment.getInstance("income"));
        MyViewPagerAdapter mAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        vp_balance.setAdapter(mAdapter);
        // The limit equals the page count (3), so every tab's fragment stays alive once created
        // instead of being torn down when the user moves away.
        vp_balance.setOffscreenPageLimit(mFragments.size());
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode, with a weight of 1.0 returned for each title, spreads the three tabs evenly
        // across the width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(DishBalanceDetailsActivity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(DishBalanceDetailsActivity.this,R.color.color_info_share));
                //默认状态下，字体大小
                simplePagerTitleView.setNormalTextSize(16);
                //选择状态下，字体大小
                simplePagerTitleView.setSelectedSize(16);
                //设置是否加粗
                simplePagerTitleView.setTypeFace(true);
                // Tapping a title moves the pager to that index; swipes move the indicator through
                // ViewPagerHelper.bind below.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_balance.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 2d));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the line at the fixed 34 dp width set below rather than at
                // the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4d));
                indicator.setLineWidth(UIUtil.dip2px(context, 34d));
                indicator.setColors(ContextCompat.getColor(DishBalanceDetailsActivity.this,R.color.color_info_share));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

        });
        mic_balance.setNavigator(commonNavigator);
        // Binding after setNavigator keeps the tab strip in step with page scrolls and selection.
        ViewPagerHelper.bind(mic_balance, vp_balance);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other view id is ignored.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
