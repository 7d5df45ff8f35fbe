// Stand-in for Tencent's live SDK (com.tencent.rtmp), a stream server that can't be had here:
// playing a live stream starts and reports that it began (PLAY_EVT_RTMP_STREAM_BEGIN on the main
// thread), with no picture.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXLivePlayConfig config;
    private TXCloudVideoView playerView;
    private ITXLivePlayListener listener;
    private int renderMode;
    private boolean playing;

    public TXLivePlayer(Context context) {
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public int startPlay(String url, int type) {
        playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && listener != null) {
                    listener.onPlayEvent(TXLiveConstants.PLAY_EVT_RTMP_STREAM_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }
}
