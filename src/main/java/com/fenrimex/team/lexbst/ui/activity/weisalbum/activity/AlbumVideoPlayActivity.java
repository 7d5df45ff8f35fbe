/*
 * Plays one video, looping, from the "videoUrl" intent extra, using the "cover" extra as its
 * thumbnail. The URL is passed through the application proxy before it is handed to the player.
 * The pause and resume hooks hand playback state to the player, and onDestroy releases it.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.activity;

import android.view.View;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.video.widge.JzvdStdVideo;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.widge.videoview.JZDataSource;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

import java.util.LinkedHashMap;

public class AlbumVideoPlayActivity extends BaseActivity {

    private SmallVideoJzvd smallVideoJzvd;
    private String videoUrl;
    private String cover;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_album_player;
    }

    @Override
    protected void beforeSetView() {
        initView();
        initPlayer();
    }

    private void initView() {
        videoUrl = getIntent().getStringExtra("videoUrl");
        cover = getIntent().getStringExtra("cover");
        smallVideoJzvd = (SmallVideoJzvd) findViewById(R.id.smallVideoJzvd);
        findViewById(R.id.close_videodetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initPlayer() {
        LinkedHashMap map = new LinkedHashMap<>();
        // The data source holds one entry whose value is the proxied form of videoUrl.
        // currentUrlIndex 0 selects that entry.
        map.put("", ApplicationUtil.getProxy(AlbumVideoPlayActivity.this).getProxyUrl(videoUrl));
        JZDataSource jzDataSource = new JZDataSource(map, "");
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap.put("key", "value");
        smallVideoJzvd.setUp(jzDataSource,
                0);

        // The cover goes into the player's thumbnail view before playback starts, so it shows
        // while the video loads.
        Glide.with(AlbumVideoPlayActivity.this).load(cover).into(smallVideoJzvd.thumbImageView);
        smallVideoJzvd.startVideo();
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
        // Releases the players and clears saved progress when the screen closes.
        JzvdStdVideo.releaseAllVideos();
        Jzvd.clearSavedProgress(this, null);
    }
}
