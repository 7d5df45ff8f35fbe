/*
 * Makes one 13sp dark grey marquee line per CharSequence, kept to one line and vertically centred.
 * Spans in the text are kept because it goes to setText unchanged.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One line of text per item.
 */
public class SimpleTextMv<E extends CharSequence> extends MarqueeFactory<TextView, E> {

    public SimpleTextMv(Context mContext) {
        super(mContext);
    }

    @Override
    protected TextView generateMarqueeItemView(E data) {
        TextView textView = new TextView(mContext);
        textView.setText(data);
        textView.setTextSize(13);
        textView.setTextColor(Color.parseColor("#333333"));
        // Single line so that long text ends in an ellipsis instead of wrapping.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }
}
