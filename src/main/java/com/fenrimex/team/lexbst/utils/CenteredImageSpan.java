/*
 * Draws an ImageSpan's drawable centered on the middle of the text line's ascent and descent, not
 * with ImageSpan's default vertical alignment.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int source) {
        super(context, source);
    }
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
    {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // With baseline y=100, ascent -40, descent 10 and bounds bottom 20: (110+60)/2 - 20/2 =
        // 75, so the image covers 75 to 95 around the line midpoint 85.
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);

        // save and restore keep the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
