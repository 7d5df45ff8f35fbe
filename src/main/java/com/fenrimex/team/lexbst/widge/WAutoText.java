package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls its text sideways (marquee) when it is longer than the view.
 */
public class WAutoText extends TextView {

    public WAutoText(Context context) {
        this(context, null);
    }

    public WAutoText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public WAutoText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    // Marquee runs only in a focused view, so the view always reports focus.
    @Override
    public boolean isFocused() {
        return true;
    }
}
