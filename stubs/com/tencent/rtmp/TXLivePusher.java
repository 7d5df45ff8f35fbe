// Stand-in for Tencent's live SDK (com.tencent.rtmp), a camera and stream server that can't be
// had here: pushing starts and reports that it began (PUSH_EVT_PUSH_BEGIN on the main thread),
// with no camera and no picture.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXLivePushConfig config;
    private TXCloudVideoView previewView;
    private ITXLivePushListener listener;
    private boolean pushing;
    private boolean paused;
    private boolean frontCamera = true;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public int startPusher(String url) {
        pushing = true;
        paused = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pushing && listener != null) {
                    listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    /**
     * No camera, so no picture to apply the beauty filter to; answers that the filter was set.
     */
    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }
}
