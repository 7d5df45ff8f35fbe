/*
 * Plays a list of videos received through the intent in a vertical pager, one page per item. A
 * single player view is moved into the current page each time playback starts. When a swipe
 * settles on a new page, the watched seconds of the previous video are posted with status "1"
 * before the next one starts. Natural completion posts the full length with status "2". Leaving by
 * the close button or back also posts progress and returns RESULT_OK, and onDestroy releases all
 * players.
 */
package com.fenrimex.team.lexbst.ui.activity.video;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.Model.LookVideoBean;
import com.fenrimex.team.lexbst.ui.activity.video.adapter.HomeVideoAdapter;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.widge.homevideo.VerticalViewPager;
import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.JZUserActionStd;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * function:首页点击视频进入视频详情--单的
 */
public class HomeSimpleVideoDetailActivity extends BaseActivity implements View.OnClickListener {
    private VerticalViewPager mVerticalViewpager;//竖直viewpger

    private SmallVideoJzvd smallVideoJzvd;//Jzvd:视频播放控件

    private List<LookVideoBean.InfoBean.DataBean> mList = new ArrayList<>();//视频的列表
    /**
     * Index of the video loaded in the player. It lags mCurrentItem during a swipe, which is how
     * the scroll listener knows the page changed and whose progress to save.
     */
    private int mPlayingPosition;//当前播放视频的位置
    private List<View> mViews = new ArrayList<>();//要显示的view的列表
    private int position;//当前设置显示的位置
    /**
     * Starts at the index passed in, or at 0 when that is -1.
     */
    private int mCurrentItem = 0;//保存当前的调整显示的位置
    private boolean isMute;//音频是否静音
    private ImageView homevideodetail_videovoice;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_homevideodetail_simple;
    }

    @Override
    protected void beforeSetView() {
        initIntent();
        initView();
        initVideo();
        initVp();
    }

    private void initIntent() {
        // The intent must carry the list under "mDatas", since addAll throws if the extra is
        // absent.
        ArrayList<LookVideoBean.InfoBean.DataBean> mDatas = (ArrayList<LookVideoBean.InfoBean.DataBean>) getIntent().getSerializableExtra("mDatas");
        position = getIntent().getIntExtra("position", -1);
        // A value of -1 means no start index was given.
        mCurrentItem = position == -1 ? 0 : position;
        mList.clear();
        mList.addAll(mDatas);
    }

    private void initView() {
        mVerticalViewpager = (VerticalViewPager) findViewById(R.id.verticalviewpager);
        homevideodetail_videovoice = (ImageView) findViewById(R.id.homevideodetail_videovoice);

        findViewById(R.id.close_videodetail).setOnClickListener(this);
        findViewById(R.id.voice_ll).setOnClickListener(this);
    }

    private void initVideo() {
        smallVideoJzvd = new SmallVideoJzvd(this);
    }

    private void initVp() {
        initVpItem();
        // Page views are built up front in list order, so mViews and mList share indices.
        HomeVideoAdapter adapter = new HomeVideoAdapter(mViews);
        mVerticalViewpager.setAdapter(adapter);
        // Skipped for -1, so the pager stays on its first page, which matches mCurrentItem being
        // 0.
        if (position != -1) mVerticalViewpager.setCurrentItem(position);
        mVerticalViewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A swipe that settles back on the playing page returns here, so nothing is saved
                // and playback is not restarted.
                if (mPlayingPosition == mCurrentItem) return;
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    //保存视频记录
                    int currentPosition = (int) (JZMediaManager.getCurrentPosition() / 1000);
                    // This must run before startPlay, because savaVideo finds the video id through
                    // mPlayingPosition, which still points at the page being left.
                    savaVideo(currentPosition + "", "1");

                    ViewParent parent = smallVideoJzvd.getParent();
                    if (parent != null && parent instanceof FrameLayout) {
                        ((FrameLayout) parent).removeView(smallVideoJzvd);
                    }
                    startPlay();
                }
            }
        });

        // Queued on the pager, so the first video starts after this setup returns, at
        // mCurrentItem.
        mVerticalViewpager.post(new Runnable() {
            @Override
            public void run() {
                startPlay();
            }
        });
    }

    private void initVpItem() {
        for (LookVideoBean.InfoBean.DataBean item : mList) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_homevideo_item_jz_simple, null);
            initVpView(view, item);
            mViews.add(view);
        }
    }

    /**
     * 设置viewpager每个界面的信息
     *
     * @param dataBean
     */
    private void initVpView(View view, LookVideoBean.InfoBean.DataBean dataBean) {
        try {
            ((TextView) view.findViewById(R.id.video_des)).setText(dataBean.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPlay() {
        // One player view is shared by all pages. It is taken out of its old parent, and
        // removeAllViews also clears any other children of that parent. It is then added to the
        // current page's video frame.
        FrameLayout fm = (FrameLayout) mViews.get(mCurrentItem).findViewById(R.id.video_fm);
        ViewGroup parent = (ViewGroup) smallVideoJzvd.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        fm.addView(smallVideoJzvd);

        LookVideoBean.InfoBean.DataBean dataBean = mList.get(mCurrentItem);
        Log.e("HomeVideoDetailActivity", "播放的视频url为:" + dataBean.getSrc());
        smallVideoJzvd.setUp(dataBean.getSrc(), "",
                Jzvd.SCREEN_WINDOW_NORMAL);
        smallVideoJzvd.startVideo();

        Jzvd.setJzUserAction(new MyUserActionStd());

        // Recorded last, so the scroll listener and savaVideo treat this page as the one now
        // playing.
        mPlayingPosition = mCurrentItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_videodetail:
                finishA();
                break;
            case R.id.voice_ll:
                // Toggles both the player's mute flag and the media volume between 0 and 1, and
                // swaps the icon to match. isMute starts false, so the first tap mutes.
                if (isMute) {
                    smallVideoJzvd.setVideoMute(false);
                    JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
                    isMute = false;
                    homevideodetail_videovoice.setImageResource(R.drawable.homevideodetail_videovoice);
                } else {
                    smallVideoJzvd.setVideoMute(true);
                    JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
                    isMute = true;
                    homevideodetail_videovoice.setImageResource(R.drawable.homevideodetail_ismute);
                }
                break;
        }
    }

    /**
     * 监听视频播放完成
     */
    private class MyUserActionStd implements JZUserActionStd {

        @Override
        public void onEvent(int type, Object url, int screen, Object... objects) {
            switch (type) {
                case ON_AUTO_COMPLETE:
                    //播放完成,保存视频记录
                    String duration = mList.get(mCurrentItem).getLength();
                    savaVideo(duration, "2");
                    break;
            }
        }
    }

    /**
     * 保存时间与状态
     *
     * @param viewTime
     * @param status:1：下拉，2：完成
     */
    private void savaVideo(String viewTime, String status) {
        try {
            Log.e("getCurrentPosition", viewTime);
            // Throws on an empty list. That exception, like any JSON or request error here, is
            // caught and printed.
            String tid = mList.get(mPlayingPosition).getId();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tid", tid);
            jsonObject.put("view_time", viewTime);
            jsonObject.put("status", status);//1：下拉，2：完成
            jsonObject.put("token", HUtils.getToken());

            // Posted with no callback, so the server's reply is not checked.
            BstRequestClient.getInstance().postNoFilt(this,
                    "videos/Operating/saveTime",
                    jsonObject.toString(),
                    "", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //视频资源停止释放
    public void stop_video() {
        // Runs from onDestroy, after the super call.
        Jzvd.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the activity and resumes in onResume.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stop_video();
    }


    @Override
    public void onBackPressed() {
        // Back is routed through finishA, so leaving this way also reports progress instead of
        // using the default back handling.
        finishA();
    }

    private void finishA() {
        // Progress is read before finish, while the player still holds a position.
        int currentPosition = (int) (JZMediaManager.getCurrentPosition() / 1000);
        savaVideo(currentPosition + "", "1");
        // RESULT_OK is set on every exit path through finishA.
        setResult(RESULT_OK);
        finish();
    }
}
