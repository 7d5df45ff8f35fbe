package com.fenrimex.team.lexbst.ui.activity.video.widge;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

/**
 * The standard video view of the video lists; {@link #releaseAllVideos()} stops whichever of them
 * plays.
 */
public class JzvdStdVideo extends Jzvd {

    public JzvdStdVideo(Context context) {
        super(context);
    }

    public JzvdStdVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
