/*
 * Shows a four-tab screen with a search field, where each tab hosts its own AdExtensionFragment
 * built with a different code. beforeSetView wires it up in order: initView finds the views and
 * hooks the search box, initVp fills the titles and fragments and installs the pager adapter, and
 * initMic builds the tab bar from those titles and binds it to the pager. Editing the search text
 * pushes keywords into the fragment on the visible page. An AdExtensionRefreshEvent on the event
 * bus makes every fragment refresh.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.AdExtensionRefreshEvent;
import com.fenrimex.team.lexbst.ui.activity.extension.fragment.AdExtensionFragment;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdExtensionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab titles, kept index-aligned with mFragments so that title i labels fragment i; the tab
     * bar reads its count and its text from this list.
     */
    private final List<String> mVpTitle = new ArrayList<>();
    /**
     * Fragments in pager order; searchData and onMoonEvent cast each entry to AdExtensionFragment,
     * so no other fragment type may be added.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private MagicIndicator mic_extension;
    private ViewPager vp_extension;
    private EditText edt_search;

    /**
     * Launches this activity with an explicit intent from the given context and returns nothing;
     * the intent adds no new-task flag, so callers pass an Activity context.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, AdExtensionActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ad_extension;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Paired with the unregister in onDestroy; without this registration onMoonEvent never
        // receives events.
        EventBus.getDefault().register(this);

        // Order matters: initVp and initMic dereference vp_extension and mic_extension, which
        // initView assigns, and initMic's navigator takes its count and titles from the list that
        // initVp fills.
        initView();
        initVp();
        initMic();
    }

    private void initVp() {
        mVpTitle.add("未转发");
        mVpTitle.add("已转发");
        mVpTitle.add("已超时");
        mVpTitle.add("全部");
        // Codes are added in tab order "2", "1", "3", "0", so the first title "未转发" is paired with
        // the fragment built from "2", and "全部" with "0".
        mFragments.add(AdExtensionFragment.getInstance("2"));
        mFragments.add(AdExtensionFragment.getInstance("1"));
        mFragments.add(AdExtensionFragment.getInstance("3"));
        mFragments.add(AdExtensionFragment.getInstance("0"));
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mVpTitle);
        vp_extension.setAdapter(adapter);
        // A limit equal to the page count, here 4, keeps every page created instead of dropping
        // off-screen ones as the user swipes.
        vp_extension.setOffscreenPageLimit(mFragments.size());
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode combined with getTitleWeight returning 1 spreads the tabs in equal shares
        // across the bar's width.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mVpTitle == null ? 0 : mVpTitle.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(mVpTitle.get(index));
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(AdExtensionActivity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(AdExtensionActivity.this, R.color.themecolordark));
                simplePagerTitleView.setNormalTextSize(16);
                simplePagerTitleView.setSelectedSize(16);
                simplePagerTitleView.setTypeFace(true);
                // Tapping a title moves the pager to that tab's index, which is captured as final
                // for the listener; the indicator then follows through the ViewPagerHelper
                // binding.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vp_extension.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator commonPagerIndicator = new CommonPagerIndicator(context);
                commonPagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                commonPagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY draws the indicator drawable at the fixed 14 by 6 dp size set below
                // rather than fitting it to the title width.
                commonPagerIndicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                commonPagerIndicator.setDrawableHeight(UIUtil.dip2px(context, 6.0));
                commonPagerIndicator.setDrawableWidth(UIUtil.dip2px(context, 14.0));
                commonPagerIndicator.setIndicatorDrawable(getResources().getDrawable(R.drawable.icon_indicator));
                return commonPagerIndicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });

        mic_extension.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection callbacks to the indicator, so the highlight
        // tracks swipes as well as taps.
        ViewPagerHelper.bind(mic_extension, vp_extension);
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        edt_search = findViewById(R.id.edt_search);
        mic_extension = findViewById(R.id.mic_extension);
        vp_extension = findViewById(R.id.vp_extension);

        // TextWatcher requires all three callbacks; only afterTextChanged acts, and it fires on
        // every edit, deletions included, so the keywords are resent on each keystroke.
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchData();
            }
        });
    }

    /**
     * Sends the full search text only to the fragment on the current page. Example: after typing
     * on the first tab and then switching to the third, the third keeps its old keywords until the
     * text changes again.
     */
    private void searchData() {
        int index = vp_extension.getCurrentItem();
        AdExtensionFragment fragment = (AdExtensionFragment) mFragments.get(index);
        fragment.setKeywords(edt_search.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Only ll_back is registered with this listener in initView; any other id matches no case.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Delivered on the main thread whatever thread posted the event, so every refresh call below
     * runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(AdExtensionRefreshEvent refreshEvent) {
        if (mFragments != null) {
            for (Fragment fragment : mFragments) {
                ((AdExtensionFragment) fragment).refresh();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here means no refresh event reaches the activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
