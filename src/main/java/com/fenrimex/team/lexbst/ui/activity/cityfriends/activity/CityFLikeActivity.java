/*
 * Shows a two-page ViewPager of CityLikeListFragment instances, with two radio buttons acting as
 * tabs. beforeSetView sets a dark status bar font and then wires the views, which builds the
 * pages. Tapping a button moves the pager to its page, and the inner listener checks the matching
 * button when the page changes by swiping, keeping both in step. The back area finishes the
 * activity.
 */
package com.fenrimex.team.lexbst.ui.activity.cityfriends.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.MyCommonPagerAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.fragment.CityLikeListFragment;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class CityFLikeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page list handed to the pager adapter; indexes 0 and 1 must match the button order used in
     * onClick and onPageSelected.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private ViewPager likes_viewpager;
    public RadioButton radiobtn_like_me;
    public RadioButton radiobtn_me_like;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_city_dating_friend;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
    }

    private void initView() {
        TextView title_text = findViewById(R.id.title_text);
        title_text.setText("同城交友");

        radiobtn_like_me = findViewById(R.id.radiobtn_like_me);
        radiobtn_me_like = findViewById(R.id.radiobtn_me_like);
        likes_viewpager = findViewById(R.id.likes_viewpager);


        findViewById(R.id.ll_back).setOnClickListener(this);

        radiobtn_like_me.setOnClickListener(this);
        radiobtn_me_like.setOnClickListener(this);

        initFragment();
    }

    private void initFragment() {
        // The string argument is all that tells the two fragments of the same class apart.
        CityLikeListFragment mFragment1 = CityLikeListFragment.getInstance("1");
        CityLikeListFragment mFragment2 = CityLikeListFragment.getInstance("2");

        mFragments.add(mFragment1);
        mFragments.add(mFragment2);
        MyCommonPagerAdapter mPagerAdapter = new MyCommonPagerAdapter(this.getSupportFragmentManager(), mFragments, null);
        likes_viewpager.setAdapter(mPagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate them.
        likes_viewpager.setOffscreenPageLimit(2);
        likes_viewpager.setCurrentItem(0);

        likes_viewpager.addOnPageChangeListener(new DriverPageChangeListener());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.radiobtn_like_me) {
            likes_viewpager.setCurrentItem(0);
        } else if (v.getId() == R.id.radiobtn_me_like) {
            likes_viewpager.setCurrentItem(1);
        }
    }

    /**
     * Only onPageSelected does work. Swiping from page 0 to 1 calls it with 1, which checks
     * radiobtn_me_like. A button click also lands here after setCurrentItem and re-checks the
     * button that is already checked.
     */
    public class DriverPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    radiobtn_like_me.setChecked(true);
                    break;

                case 1:
                    radiobtn_me_like.setChecked(true);
                    break;
                // With two pages no other position occurs, so nothing is done.
                default:
                    break;
            }
        }
    }
}
