/*
 * Shows earnings rankings as two pages, a day list and a week list, each a ShareMoneyRankFragment
 * (types 0 and 1) in a ViewPager with a MagicIndicator tab strip bound to it. beforeSetView runs
 * initView first, so the pager and indicator fields exist before initViewPager attaches the
 * adapter and navigator. As the app bar collapses, the toolbar background and title fade in with
 * the scroll offset and the back icon switches from white to black. Selecting a page moves a
 * highlight background between the day and week marker views. The buttons close the screen, open
 * daily sign-in with JpushManager.signStatus, or open the invite-friends screen.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.DaySignedActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.fragment.ShareMoneyRankFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.JpushManager;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.magicindicator.MagicIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.ViewPagerHelper;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 赚钱排行榜
 */
public class MoneyMakingRankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field because the app bar listener recolors it on every offset change.
     */
    private TextView title_text;
    private MagicIndicator mic_money_rank;
    private ViewPager vp_money_rank;
    private View tl_bar,v_day,v_week;
    /**
     * Parallel lists: the title at index i labels the fragment at index i, and both are filled in
     * initViewPager.
     */
    private final List<String> mTitles = new ArrayList<>();
    private final List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_money_making_rank;
    }

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, MoneyMakingRankActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        initViewPager();
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        title_text.setText("赚钱排行榜");
        findViewById(R.id.ll_back).setOnClickListener(this);

        mic_money_rank = findViewById(R.id.mic_money_rank);
        vp_money_rank = findViewById(R.id.vp_money_rank);
        findViewById(R.id.iv_money_making_share).setOnClickListener(this);
        findViewById(R.id.iv_money_making_sign).setOnClickListener(this);
        findViewById(R.id.iv_money_making_take_in).setOnClickListener(this);

        AppBarLayout appBar = findViewById(R.id.ac_appbar);
        tl_bar = findViewById(R.id.tl_bar);
        // A colour background gives tl_bar a drawable whose alpha TitleAlphaChange can change
        // later; without it TitleAlphaChange returns early.
        tl_bar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        // Final so the anonymous offset listener can swap its icon.
        final ImageView btn_back = findViewById(R.id.btn_back);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The height is read on each callback rather than once, since it is only known
                // after layout; the offset i is zero or negative as the bar collapses, hence
                // Math.abs.
                int mToolBarHeight = tl_bar.getHeight();
                title_text.setVisibility(View.VISIBLE);

                // With a 150px toolbar, an offset of -100 keeps the white icon, while -150 or
                // beyond switches to the black one.
                if (Math.abs(i) < mToolBarHeight) {
                    btn_back.setImageResource(R.drawable.icon_back_white);
                } else {
                    btn_back.setImageResource(R.drawable.icon_back_black);
                }

                // At exactly the toolbar height the fade path gives alpha 255; past it, the full
                // white background and black title are set directly.
                if (Math.abs(i) <= mToolBarHeight) {
                    //设置透明渐变
                    TitleAlphaChange(Math.abs(i), mToolBarHeight);
                } else {
                    tl_bar.setBackgroundColor(ContextCompat.getColor(MoneyMakingRankActivity.this, R.color.white));
                    title_text.setTextColor(ContextCompat.getColor(MoneyMakingRankActivity.this, R.color.color_text_black));
                }
            }
        });

        //初始化
        v_day = findViewById(R.id.v_day);
        v_week = findViewById(R.id.v_week);
        // Only page selection matters here; the scroll callbacks are left empty.
        vp_money_rank.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With just two pages, position 0 is the day list and anything else the week list.
                if (position == 0) {
                    v_day.setBackgroundResource(R.drawable.bg_convenience_query_search);
                    // Resource id 0 clears the background, so only the selected marker keeps the
                    // highlight.
                    v_week.setBackgroundResource(0);
                } else {
                    v_week.setBackgroundResource(R.drawable.bg_convenience_query_search);
                    v_day.setBackgroundResource(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 透明渐变
     */
    private void TitleAlphaChange(int distance, float mToolBarHeight) {
        // The try keeps any drawable or colour error from reaching the scroll listener; it is only
        // logged.
        try {
            if (tl_bar.getBackground() == null) {
                return;
            }

            // mToolBarHeight is a float, so this is float division: distance 75 over height 150
            // gives 0.5 × 255 = 127.5, truncated to 127. With height 0 and distance 0, 0/0 is NaN,
            // which the int cast turns into 0.
            int bili = (int) ((Math.abs(distance) / Math.abs(mToolBarHeight)) * 255.0f);
            tl_bar.getBackground().setAlpha(bili);
            // Color.argb applies the same alpha to a fixed dark gray, so the title fades in with
            // the bar.
            title_text.setTextColor(Color.argb(bili, 51, 51, 51));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化日榜和周榜
     */
    private void initViewPager() {
        // Title order must match fragment order: day first, week second.
        mTitles.add("日榜");
        mTitles.add("周榜");

        // The int argument selects the ranking type, paired here with the day (0) and week (1)
        // titles.
        ShareMoneyRankFragment dayFragment = ShareMoneyRankFragment.getInstance(0);
        ShareMoneyRankFragment weekFragment = ShareMoneyRankFragment.getInstance(1);
        mFragments.add(dayFragment);
        mFragments.add(weekFragment);

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        // The limit equals the page count (2), so both fragments stay alive while the user
        // switches tabs.
        vp_money_rank.setOffscreenPageLimit(mTitles.size());
        vp_money_rank.setAdapter(adapter);

        // Run after the adapter is set, so the navigator and ViewPagerHelper bind to a populated
        // pager.
        initMac();
    }

    private void initMac() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode with a weight of 1 for every title splits the strip evenly between the two
        // tabs.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setScrollPivotX(0.15F);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows mFragments while getTitleView reads mTitles, so both lists
                // must stay the same length or the lookup goes out of range.
                return mFragments == null ? 0 : mFragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(MoneyMakingRankActivity.this, R.color.color_text_gray));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(MoneyMakingRankActivity.this, R.color.color_rank_type_select));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                // Tapping a tab moves the pager to that index, which then fires onPageSelected to
                // move the highlight.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp_money_rank.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        mic_money_rank.setNavigator(commonNavigator);
        // Binds the indicator to the pager so swiping the pages updates the selected tab.
        ViewPagerHelper.bind(mic_money_rank, vp_money_rank);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // The share icon closes the screen just like the back button.
            case R.id.iv_money_making_share:
                finish();
                break;
            case R.id.iv_money_making_sign:
                //每日签到
                Intent signIntent = new Intent(MoneyMakingRankActivity.this, DaySignedActivity.class);
                // Passes the static signStatus read at tap time, so the sign-in screen sees its
                // current value.
                signIntent.putExtra("signStatus", JpushManager.signStatus);
                startActivity(signIntent);
                break;
            case R.id.iv_money_making_take_in:
                //分享邀请好友获得收入
                ShareFriendActivity.getInstance(this);
                break;
        }
    }
}
