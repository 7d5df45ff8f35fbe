package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

/**
 * A player of the album quick-start page's tutorial videos.
 */
public class AlbumKsrmPlayer extends Jzvd {

    public AlbumKsrmPlayer(Context context) {
        super(context);
    }

    public AlbumKsrmPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
