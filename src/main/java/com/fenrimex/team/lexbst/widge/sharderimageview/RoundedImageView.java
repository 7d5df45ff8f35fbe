/*
 * Draws the image through a clip. Each onDraw rebuilds a path over the full view bounds, either an
 * oval or a rectangle rounded by riv_corner_radius, clips the canvas to it, lets the parent draw,
 * then restores. The attributes are read once in the constructor and fixed from then on.
 */
package com.fenrimex.team.lexbst.widge.sharderimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenrimex.team.lexbst.R;

/**
 * An image view clipped to rounded corners (riv_corner_radius) or to an oval (riv_oval).
 */
public class RoundedImageView extends AppCompatImageView {

    private final float mCornerRadius;
    private final boolean mOval;
    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // riv_corner_radius defaults to 0, which gives square corners; when riv_oval is true, the
        // radius is ignored.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        mCornerRadius = a.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        mOval = a.getBoolean(R.styleable.RoundedImageView_riv_oval, false);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path object is reused, so without this reset, shapes from earlier draws would pile
        // up in the clip.
        mClipPath.reset();
        mBounds.set(0, 0, getWidth(), getHeight());
        if (mOval) {
            mClipPath.addOval(mBounds, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mBounds, mCornerRadius, mCornerRadius, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
