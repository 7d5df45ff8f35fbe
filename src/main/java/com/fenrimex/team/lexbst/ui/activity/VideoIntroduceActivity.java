/*
 * Plays a single video full-screen, with its URL taken from the "video" intent extra.
 * beforeSetView reads the URL, builds a SmallVideoJzvd player, adds it to fl_video and starts it.
 * The Jzvd static helpers pause and resume playback with the activity's lifecycle. On destroy,
 * stop_video releases every player and clears the saved progress.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

/*
 * 视频介绍
 * */

public class VideoIntroduceActivity extends BaseActivity implements View.OnClickListener {
    private String videoUrl;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_video_introduce;
    }

    /**
     * Launcher: callers pass the URL here instead of building the Intent themselves, so the extra
     * key stays "video".
     */
    public static void getInstance(Context context, String videoUrl) {
        Intent intent = new Intent(context, VideoIntroduceActivity.class);
        intent.putExtra("video", videoUrl);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        videoUrl = getIntent().getStringExtra("video");
        initView();
    }

    private void initView() {
        findViewById(R.id.ll_close).setOnClickListener(this);
        FrameLayout fl_video = findViewById(R.id.fl_video);
        // A new player is built on each creation and attached in code, because the layout supplies
        // only the FrameLayout container.
        SmallVideoJzvd mStandardGSYVideoPlayer = new SmallVideoJzvd(this);

        ViewParent viewParent = mStandardGSYVideoPlayer.getParent();
        if (viewParent != null) {
            ViewGroup parent = (ViewGroup) viewParent;
            parent.removeAllViews();
        }

        fl_video.addView(mStandardGSYVideoPlayer);

        // The player is set up with the URL, an empty title and the normal window mode before
        // startVideo begins playback.
        mStandardGSYVideoPlayer.setUp(videoUrl, "", Jzvd.SCREEN_WINDOW_NORMAL);
        mStandardGSYVideoPlayer.startVideo();         //使它播放视频
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_close:
                finish();
                break;
        }
    }

    public void stop_video() {
// 视频结束时释放所有的播放器播放它的内存
        Jzvd.releaseAllVideos();
        JzvdStdVideo.releaseAllVideos();

// 清除缓存视频进度信息
        Jzvd.clearSavedProgress(this, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the current player while the screen is hidden; onResume continues it.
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
        // Releasing here frees both player classes' static players once the screen is gone.
        stop_video();
    }
}
