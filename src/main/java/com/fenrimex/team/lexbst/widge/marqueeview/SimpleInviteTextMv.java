/*
 * Makes one white 12sp line per CharSequence, centred both ways and kept to one line. Because
 * setText takes a CharSequence, styled text such as spans keeps its styling.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One centred line per invite reward message.
 */
public class SimpleInviteTextMv<E extends CharSequence> extends MarqueeFactory<TextView, E> {

    public SimpleInviteTextMv(Context mContext) {
        super(mContext);
    }

    @Override
    protected TextView generateMarqueeItemView(E data) {
        TextView textView = new TextView(mContext);
        textView.setText(data);
        textView.setTextSize(12);
        textView.setTextColor(Color.WHITE);
        // One line is needed for the end ellipsis to cut long messages.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
