package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The progress web view used by the store, lottery, vote and web screens; it also lets pages
 * open windows from script.
 */
public class WebXFProgressView extends ProgressWebView {

    public WebXFProgressView(Context context) {
        this(context, null);
    }

    public WebXFProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
