/*
 * Shows a two-tab merchant list with a keyword box. Each tab is a MerchantEntryFragment created
 * with index 0 or 1, paged by a ViewPager and titled by a MagicIndicator bound to it. Typing
 * triggers a delayed refresh of the current tab. An EventBean arriving through EventBus refreshes
 * the first tab. The add button opens SelectIndustryActivity. The fragment and title lists share
 * indexes, so the adapter, the indicator and the refresh calls all rely on mFragments.get(i)
 * matching mTitles.get(i).
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.fragment.MerchantEntryFragment;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantEntryActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private MagicIndicator mic_receipt;
    private ViewPager vp_receipt;
    /**
     * Holds the two MerchantEntryFragment instances at index 0 and 1; the casts elsewhere assume
     * every element is one.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private EditText edit_keyword;

    /**
     * Starts this screen from any Context; nothing is returned.
     */
    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, MerchantEntryActivity.class));
    }

    @Override
    protected void beforeSetView() {
        // Registration with EventBus here is paired with unregister in onDestroy. iniVp must run
        // after initView because it uses vp_receipt and mic_receipt.
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        EventBus.getDefault().register(this);
        initView();
        iniVp();
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("录入商户");
        mic_receipt = (MagicIndicator) findViewById(R.id.mic_receipt);
        vp_receipt = (ViewPager) findViewById(R.id.vp_receipt);
        findViewById(R.id.fl_add).setOnClickListener(this);
        edit_keyword = (EditText) findViewById(R.id.edit_keyword);
        edit_keyword.addTextChangedListener(this);
    }

    private void iniVp() {
        // Titles are added in the same order as the fragments below, so tab i shows fragment i.
        mTitles.add("未领取");
        mTitles.add("已领取");

        mFragments.add(MerchantEntryFragment.getInstance(0));
        mFragments.add(MerchantEntryFragment.getInstance(1));
        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_receipt.setAdapter(adapter);
        // A limit of 2 with only two pages keeps both fragments alive, so a refresh can reach
        // either tab.
        vp_receipt.setOffscreenPageLimit(2);
        initMic();
    }

    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode, together with getTitleWeight returning 1, splits the width evenly between
        // the two titles.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mTitles.get(index));
                simplePagerTitleView.setTextSize(17);
                simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#416ce3"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title moves the pager, and the bind call below keeps the
                        // indicator following swipes.
                        vp_receipt.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                // MODE_EXACTLY is used together with the fixed 34 dp line width set below.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 34));
                indicator.setColors(Color.parseColor("#416ce3"));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });

        mic_receipt.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mic_receipt, vp_receipt);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_merchant_entry;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.fl_add) {
            Intent intent = new Intent(this, SelectIndustryActivity.class);
            intent.putExtra("settle", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any EventBean reloads the first tab with an empty keyword, whatever is in the search box or
     * whichever tab is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBean object) {
        if (null != mFragments) {
            ((MerchantEntryFragment) mFragments.get(0)).refreshData("");
        }
    }

    /**
     * Debounces typing: each change cancels the pending refresh and reschedules it 500 ms later.
     * Typing a at 0 ms and b at 300 ms gives one refresh at 800 ms with ab.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (null != delayRun) {
            edit_keyword.removeCallbacks(delayRun);
        }
        edit_keyword.postDelayed(delayRun, 500);
    }

    /**
     * Created with the activity, before any text listener can fire. It reads the shown page and
     * the box text when it runs, not when the key was typed.
     */
    private final Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            int idx = vp_receipt.getCurrentItem();
            ((MerchantEntryFragment) mFragments.get(idx)).refreshData(edit_keyword.getText().toString());
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
