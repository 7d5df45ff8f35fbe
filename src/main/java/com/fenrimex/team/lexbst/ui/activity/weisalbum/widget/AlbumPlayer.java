package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

/**
 * The video of an album entry in a list: once a container listener is set, a tap goes to it (which
 * opens the full-screen player) instead of playing in the row.
 */
public class AlbumPlayer extends Jzvd {

    public AlbumPlayer(Context context) {
        super(context);
    }

    public AlbumPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContainerListner(final VideoContainerListner containerListner) {
        setOnClickListener(v -> containerListner.containerClick());
    }

    public interface VideoContainerListner {
        void containerClick();
    }
}
