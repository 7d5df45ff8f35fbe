// Stand-in for Tencent's live SDK (com.tencent.rtmp): live pusher settings.
package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Nothing here reads these, unlike the SDK, where they shape the pushed stream.
 */
public class TXLivePushConfig {
    private int videoResolution;
    private Bitmap pauseImg;
    private int pauseFlag;

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setPauseImg(Bitmap image) {
        pauseImg = image;
    }

    public void setPauseFlag(int flag) {
        pauseFlag = flag;
    }
}
