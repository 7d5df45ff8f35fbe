/*
 * Makes one marquee line per string: a 12sp grey TextView showing the text as given on one line,
 * vertically centred. Text wider than the ticker is cut with an end ellipsis.
 */
package com.fenrimex.team.lexbst.widge.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One line per home page earnings message.
 */
public class SimpleHomeTextMv extends MarqueeFactory<TextView, String> {

    public SimpleHomeTextMv(Context mContext) {
        super(mContext);
    }

    @Override
    protected TextView generateMarqueeItemView(String data) {
        TextView textView = new TextView(mContext);
        textView.setText(data);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor("#666666"));
        // One line is what lets the end ellipsis shorten long text.
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }
}
