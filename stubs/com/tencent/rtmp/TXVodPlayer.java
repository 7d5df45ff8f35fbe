// Stand-in for Tencent's live SDK (com.tencent.rtmp), a stream server that can't be had here:
// playing a recorded video starts and reports its first frame (PLAY_EVT_RCV_FIRST_I_FRAME on the
// main thread), with no picture and no progress.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXCloudVideoView playerView;
    private ITXVodPlayListener listener;
    private int renderRotation;
    private int renderMode;
    private boolean autoPlay = true;
    private boolean playing;
    private boolean paused;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int startPlay(String url) {
        playing = true;
        paused = !autoPlay;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && listener != null) {
                    listener.onPlayEvent(TXVodPlayer.this, TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPlay(boolean clearLastFrame) {
        playing = false;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This does nothing, whereas the SDK moves playback to the given second.
     */
    public void seek(int seconds) {
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
