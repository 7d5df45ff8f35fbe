/*
 * Plays one video in a normal window, using the path taken from the intent, with a cover image
 * loaded into the player's thumbnail. A close button ends the screen. The activity's pause, resume
 * and destroy steps call Jzvd's static pause, resume and release methods, so playback follows the
 * screen's lifecycle.
 */
package com.fenrimex.team.lexbst.ui.activity.imactivity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

/**
 * Plays a chat message's video ("path"), showing its first frame ("fmPath") until it starts.
 */
public class VideoActivity extends BaseActivity {

    private Jzvd videoView;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_im_video;
    }

    @Override
    protected void beforeSetView() {
        // Either extra may be null if the starter leaves it out; nothing here checks for that.
        String path = getIntent().getStringExtra("path");
        String fmPath = getIntent().getStringExtra("fmPath");
        videoView = findViewById(R.id.video_view);
        findViewById(R.id.close_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // setUp registers the source that startVideo later plays, so it has to run first. The
        // thumbnail is loaded between the two calls.
        videoView.setUp(path, "", Jzvd.SCREEN_WINDOW_NORMAL);
        Glide.with(this).load(fmPath).into(videoView.thumbImageView);
        videoView.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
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
        // Runs on every destroy, including the one caused by the close button's finish().
        Jzvd.releaseAllVideos();
    }
}
