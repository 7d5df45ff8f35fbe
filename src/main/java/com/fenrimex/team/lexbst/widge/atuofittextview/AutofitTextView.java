/*
 * Keeps one line of text within the view's width by recomputing the size whenever the text or the
 * width changes, stepping down from the size the view started with.
 */
package com.fenrimex.team.lexbst.widge.atuofittextview;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text view that shrinks its text (down to 8sp) until the text fits its width.
 */
public class AutofitTextView extends AppCompatTextView {

    private float mMaxTextSize;
    private final float mMinTextSize;

    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        // Captured once, in pixels; each refit starts again from it, so shorter text grows back
        // toward this size.
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Changes to the height alone leave the fitted size as it is.
        if (w != oldw) {
            refitText();
        }
    }

    private void refitText() {
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout the width is 0, so nothing is fitted until onSizeChanged reports a width.
        if (available <= 0 || mMaxTextSize == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        String text = getText().toString();
        paint.setTextSize(size);
        // Steps down 1 px at a time and stops once the size is no longer above the minimum, even
        // if the text still overflows. For example, at 48 px a text measuring 600 px in 500 px of
        // room shrinks to about 40 px.
        while (size > mMinTextSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
