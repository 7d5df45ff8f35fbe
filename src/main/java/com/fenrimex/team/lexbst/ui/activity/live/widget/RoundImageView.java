/*
 * Draws an image clipped to a rounded rectangle the size of the view, with a corner radius of 5
 * dp.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners: the picture is clipped to a rounded rectangle of the view's size.
 */
public class RoundImageView extends AppCompatImageView {
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius in pixels is 5 dp times the screen density; for example, 5 × 3.0 gives 15 px
        // on a density-3 screen.
        mRadius = 5 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it matches the current size. Calling reset clears
        // the old rectangle; without it, shapes would pile up in the path.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Calling save before the clip and restore after it limits the clip to this image, so
        // anything drawn later on the same canvas is not cut.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
