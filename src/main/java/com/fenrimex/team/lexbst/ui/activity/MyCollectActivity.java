/*
 * Shows the user's saved items in three swipeable tabs, information, shops and goods, each backed
 * by its own fragment. beforeSetView makes the status bar translucent, reads the "mid" extra in
 * initView, then initVp builds the fragments and adapter. initMagicIndicator binds a tab strip to
 * the pager so swiping and tapping a title stay in step. mTitles and mFagments are parallel lists
 * matched by index.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.fragment.CollectedGoodsFragment;
import com.fenrimex.team.lexbst.ui.fragment.CollectedInformationBrandFragment;
import com.fenrimex.team.lexbst.ui.fragment.CollectedStoreBrandFragment;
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
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:我的收藏
 */

public class MyCollectActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_collect;
    }

    private ViewPager indentVp;
    /**
     * Tab titles; getCount and getTitleView in the navigator adapter read this list, so it must be
     * filled before initMagicIndicator runs.
     */
    private List<String> mTitles;
    private final ArrayList<Fragment> mFagments = new ArrayList<>();
    private String mid;

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        initView();
        initVp();
    }

    private void initView() {
        // mid comes from the launching intent and is passed to the first two fragments unchanged,
        // null included when the extra is missing.
        mid = getIntent().getStringExtra("mid");
        indentVp = (ViewPager) findViewById(R.id.indent_vp);
        TextView title = (TextView) findViewById(R.id.title_text);
        ImageView imageRight = (ImageView) findViewById(R.id.btn_right);
        View back = findViewById(R.id.btn_back);
        back.setOnClickListener(this);
        title.setText("我的收藏");
        imageRight.setVisibility(View.GONE);
    }

    private void initVp() {

        mTitles = new ArrayList<>();
        mTitles.add("收藏的信息");
        mTitles.add("收藏的商户");
        mTitles.add("收藏的商品");

        // Fragment order must match mTitles: index 0 information, 1 shops, 2 goods. The goods
        // fragment is created without mid.
        mFagments.add(CollectedInformationBrandFragment.getInstance(mid));
        mFagments.add(CollectedStoreBrandFragment.getInstance(mid));
        mFagments.add(CollectedGoodsFragment.getInstance());

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFagments, mTitles);
        indentVp.setAdapter(adapter);

        // With three pages a limit of 2 keeps every fragment alive, so switching tabs does not
        // recreate them or reload their data.
        indentVp.setOffscreenPageLimit(2);
        initMagicIndicator();
    }

    private void initMagicIndicator() {
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator1);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles over the full width, and getTitleWeight returning 1 for
        // each gives all three equal shares.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Guards against the navigator asking for the count before the title list exists.
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is grey when idle and blue when selected, scaling as the pager moves
                // between pages.
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416ce3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager; the pager's scroll then drives the
                        // indicator through the binding at the end.
                        indentVp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                //设置线段的mode
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                //设置线段的高度
                indicator.setLineHeight(UIUtil.dip2px(context, 1));
                //设置线段的宽度
                indicator.setLineWidth(UIUtil.dip2px(context, 100));
                //设置线段的颜色
                indicator.setColors(Color.parseColor("#416ce3"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1f;
            }
        });
        magicIndicator.setNavigator(commonNavigator);

        // Forwards the pager's scroll and selection events to the indicator, so the underline and
        // colours follow swipes as well as taps.
        ViewPagerHelper.bind(magicIndicator, indentVp);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The header back button only finishes; unlike the notification screen, no result is
            // set.
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
