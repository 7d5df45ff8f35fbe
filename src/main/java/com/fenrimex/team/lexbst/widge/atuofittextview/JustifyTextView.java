package com.fenrimex.team.lexbst.widge.atuofittextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line label spread evenly across the width of another label, so two rows of titles line up.
 */
public class JustifyTextView extends AppCompatTextView {

    public JustifyTextView(Context context) {
        this(context, null);
    }

    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    /**
     * Takes the title's width and spaces this text's letters to fill it.
     */
    public void setTitleWidth(final TextView title) {
        title.post(() -> {
            int width = title.getWidth();
            if (width <= 0) {
                return;
            }
            setWidth(width);
            CharSequence text = getText();
            float textWidth = getPaint().measureText(text, 0, text.length());
            if (text.length() > 1 && textWidth < width) {
                float gap = (width - getPaddingLeft() - getPaddingRight() - textWidth) / text.length();
                setLetterSpacing(Math.max(0, gap / getTextSize()));
            }
        });
    }
}
