package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;

/**
 * The picked-media grid for a video: Glide shows each video's first frame.
 */
public class GridImageVideoAdapter extends GridImageAdapter {

    public GridImageVideoAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        super(context, mOnAddPicClickListener);
    }

    @Override
    protected String addText() {
        return "添加视频";
    }
}
