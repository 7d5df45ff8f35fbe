/*
 * Draws a run of text with a vertical two-colour linear gradient in place of its normal colour.
 * getSize reports the width of the text with the span's paint and copies that paint's font
 * metrics, so the line is laid out as if the text were plain. draw then paints the same characters
 * at the given baseline with a gradient shader.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

public class LinearGradientFontSpan extends ReplacementSpan {
    private int mSize;

    private int startColor, endColor;

    public LinearGradientFontSpan(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The reported width is the measured text width, so the span takes exactly the space of
        // its characters. Copying top, ascent, descent and bottom keeps the line height the same
        // as for unreplaced text.
        mSize = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();
        if (fm != null) {
            fm.top = fmInt.top;
            fm.ascent = fmInt.ascent;
            fm.descent = fmInt.descent;
            fm.bottom = fmInt.bottom;
        }
        return mSize;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        // The gradient runs along y from 0 to the text height (descent minus ascent) in canvas
        // coordinates and repeats beyond that range, so the colour at a given glyph depends on
        // where the line sits on the canvas. The shader is set on the paint passed in by the text
        // layout.
        Shader shader = new LinearGradient(0, 0, 0, (paint.descent() - paint.ascent()), startColor, endColor, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        canvas.drawText(text, start, end, x, y, paint);
    }
}
