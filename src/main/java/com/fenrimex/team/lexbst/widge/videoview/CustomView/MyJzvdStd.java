package com.fenrimex.team.lexbst.widge.videoview.CustomView;

import android.content.Context;
import android.util.AttributeSet;

import com.fenrimex.team.lexbst.widge.videoview.Jzvd;

/**
 * The video view that detail screens place in their layouts.
 */
public class MyJzvdStd extends Jzvd {

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
