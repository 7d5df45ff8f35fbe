/*
 * Shows the user's videos in two swipeable pages, each a MyVideoFragment built with a different
 * argument, under a tab strip whose titles come from mTitles. beforeSetView looks up the views,
 * then fills the title and fragment lists in matching order and binds both the ViewPager adapter
 * and the MagicIndicator navigator to them, opening on the second page. Playback is stopped
 * through stop_video when the back row is pressed, when a tab title is tapped and when the
 * activity pauses.
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.fragment.MyVideoFragment;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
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
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrimex.team.lexbst.widge.MyViewPagerAdapter;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

import java.util.ArrayList;
import java.util.List;

public class My_Video_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * vp_video and mic_video are assigned in initView and must be non-null before iniVp and
     * initMic use them.
     */
    private ViewPager vp_video;
    private MagicIndicator mic_video;

    /**
     * mFragments and mTitles are parallel lists: index i in each belongs to the same page, so they
     * must be filled in the same order; the navigator's getCount reads the size of mTitles.
     */
    private final ArrayList<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my__video_;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true,0.2f).init();
        // initView has to run first because iniVp and initMic use the vp_video and mic_video it
        // looks up.
        initView();
        iniVp();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的视频");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        vp_video = (ViewPager) findViewById(R.id.vp_video);
        mic_video = (MagicIndicator) findViewById(R.id.mic_video);
    }

    @Override
    public void onClick(View v) {
        // Only the back row is registered with this listener; stopping playback before finish
        // releases the players so nothing keeps playing as the screen closes.
        switch (v.getId()) {
            case R.id.ll_back:
                stop_video();
                finish();
                break;
        }
    }

    private void iniVp() {
        mTitles.add("帮卖视频");
        mTitles.add("我的视频");

        // The first fragment pairs with the first title and the second with the second; the
        // argument strings are passed to MyVideoFragment as given.
        mFragments.add(MyVideoFragment.getInstance("3"));
        mFragments.add(MyVideoFragment.getInstance("4"));

        MyViewPagerAdapter adapter = new MyViewPagerAdapter(getSupportFragmentManager(), mFragments, mTitles);
        vp_video.setAdapter(adapter);
        // A limit of 2 covers both pages, so neither fragment is torn down when the user moves
        // between tabs.
        vp_video.setOffscreenPageLimit(2);
        initMic();
    }


    private void initMic() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode together with getTitleWeight returning 1 splits the strip width equally
        // between the titles.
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
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(My_Video_Activity.this, R.color.color_text_black));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(My_Video_Activity.this, R.color.color_tab_select));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title stops any playing video before switching; index is final
                        // so each listener keeps its own tab position. Swiping between pages goes
                        // through ViewPagerHelper and does not pass through this listener.
                        stop_video();
                        vp_video.setCurrentItem(index);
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
                // MODE_EXACTLY draws the line at the fixed 20dp width set below instead of the
                // title width; all sizes are converted from dp to px with UIUtil.dip2px.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setColors(ContextCompat.getColor(My_Video_Activity.this, R.color.color_tab_select));
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1;
            }
        });
        mic_video.setNavigator(commonNavigator);
        // bind keeps the indicator in step with page scrolling; the navigator is set on mic_video
        // just before it.
        ViewPagerHelper.bind(mic_video, vp_video);
        // Starts on index 1, the second title and fragment.
        vp_video.setCurrentItem(1);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here means playback also ends when another screen covers this one or the app
        // moves to the background.
        stop_video();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    //停止播放视频
    public void stop_video(){
        // Releases every player through the static JzvdStdVideo call, then clears saved playback
        // progress, passing null as the second argument to Jzvd.clearSavedProgress.
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this,null);
    }

}
