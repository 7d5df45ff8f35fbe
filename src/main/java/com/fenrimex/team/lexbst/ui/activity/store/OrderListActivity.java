/*
 * Shows a merchant's orders in four tabs: paid, shipped, completed and refund/after-sale. Each tab
 * is a MerchantOrderFragment page in a ViewPager, with a MagicIndicator tab strip above it.
 * beforeSetView runs setup in a fixed order: look up views, build titles and pages, then build the
 * indicator from those titles and bind it to the pager. mTitles and mFagments are shared by the
 * pager adapter and the navigator adapter, so index i of one always matches index i of the other.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.fragment.MerchantOrderFragment;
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
 * 订单列表界面
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator magicIndicator;
    private ViewPager indent_vp;

    private final ArrayList<Fragment> mFagments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run first because initVp and initMagicIndicator use indent_vp and
        // magicIndicator. initMagicIndicator must come after initVp because its adapter reads the
        // filled mTitles list.
        initView();
        initVp();
        initMagicIndicator();
    }

    /**
     * 页签的初始化
     */
    private void initVp() {
        mTitles.add("已支付");
        mTitles.add("已发货");
        mTitles.add("已完成");
        mTitles.add("退款/售后");
        // The loop starts at 1, so each fragment gets its 1-based tab position as a string: "已支付"
        // gets "1", "已发货" "2", "已完成" "3" and "退款/售后" "4".
        for (int i = 1; i <= mTitles.size(); i++) {
            mFagments.add(MerchantOrderFragment.getInstance("" + i));
        }

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFagments, mTitles);

        indent_vp.setAdapter(adapter);
        // With four pages the farthest neighbour is three pages away, so a limit of 4 keeps every
        // page attached and none is rebuilt while swiping.
        indent_vp.setOffscreenPageLimit(4);
    }

    private void initView() {
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.title_text)).setText("订单列表");
        findViewById(R.id.ll_back).setOnClickListener(this);
        indent_vp = findViewById(R.id.indent_vp);
        magicIndicator = findViewById(R.id.magic_indicator);
    }

    /**
     * 初始化标签
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width. Because getTitleWeight returns 1.0
        // for every index, each of the four tabs gets an equal quarter.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#4470E4"));
                simplePagerTitleView.setNormalTextSize(14);
                simplePagerTitleView.setSelectedSize(14);
                simplePagerTitleView.setTypeFace(true);

                //点击事件
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the page and then asks that page to reload. The
                        // cast holds because every entry in mFagments came from
                        // MerchantOrderFragment.getInstance. Tapping the tab that is already
                        // selected still reloads, while swiping between pages goes through no
                        // refreshData call here.
                        indent_vp.setCurrentItem(index);
                        MerchantOrderFragment fragment = (MerchantOrderFragment) mFagments.get(index);
                        fragment.refreshData();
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
                // MODE_EXACTLY uses the fixed 25dp width set below instead of the title's width,
                // so the underline stays the same length under every tab.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 25));
                indicator.setColors(Color.parseColor("#4470E4"));
                return indicator;
            }

            /**
             * 设置标签显示的比重
             */
            @Override
            public float getTitleWeight(Context context, int index) {
                //设置标签宽度比重
                return 1.0f;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards pager scroll and selection to the indicator, so swiping moves the
        // underline and the highlighted title.
        ViewPagerHelper.bind(magicIndicator, indent_vp);
    }

    /**
     * view的点击回调处理
     */
    @Override
    public void onClick(View v) {
        // ll_back is the only view this activity registers as a click target, so the single case
        // covers every click it receives.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_order_list;
    }
}
