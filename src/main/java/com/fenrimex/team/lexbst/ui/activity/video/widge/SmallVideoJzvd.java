package com.fenrimex.team.lexbst.ui.activity.video.widge;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrimex.team.lexbst.widge.videoview.JZMediaManager;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

/**
 * The player of the full-screen short-video pages, which can be muted: a muted player starts its
 * next video silent too.
 */
public class SmallVideoJzvd extends Jzvd {

    private boolean videoMute;

    public SmallVideoJzvd(Context context) {
        super(context);
    }

    public SmallVideoJzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    @Override
    public void startVideo() {
        float volume = videoMute ? 0 : 1;
        JZMediaManager.instance().jzMediaInterface.setVolume(volume, volume);
        super.startVideo();
    }
}
