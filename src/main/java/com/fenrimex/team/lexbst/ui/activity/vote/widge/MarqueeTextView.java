/*
 * A text view that always reports itself as focused, so a marquee-ellipsized line keeps scrolling
 * even when another view holds focus.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.widge;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;    //始终视为获得焦点，使跑马灯持续滚动
    }
}
