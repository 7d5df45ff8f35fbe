/*
 * Clips the image's drawing to a path rebuilt on every draw from the current size and padding, so
 * the shape follows any resize. The radius is converted from dp at the current density.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with only its top-left and bottom-left corners rounded by 5dp, for a picture at the start of a list row.
 */
public class RoundAngleImageNewView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundAngleImageNewView(Context context) {
        super(context);
    }

    public RoundAngleImageNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundAngleImageNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The clip follows the content box inside the padding, so the padding area falls outside
        // the rounded shape.
        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        float radius = 5 * getResources().getDisplayMetrics().density;
        // Radii come as x,y pairs for top-left, top-right, bottom-right and bottom-left; at
        // density 3.0 each rounded corner is 15px.
        clipPath.addRoundRect(bounds, new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, Path.Direction.CW);
        // Saving before the clip and restoring to that count keeps the clip limited to this
        // image's own drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
