/*
 * Image span that draws its drawable centred vertically in the line box rather than on the
 * baseline.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class HotelListImageSpan extends ImageSpan {

    public HotelListImageSpan(Context context , int resourceId){
        super(context, resourceId);
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();

        canvas.save();

        //计算y平移
        int transY = (bottom - top - drawable.getBounds().bottom)/2+top;
        // Uses the drawable bounds' bottom as its height. For example, top 0, bottom 60 and height
        // 40 give (60-40)/2+0 = 10.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
