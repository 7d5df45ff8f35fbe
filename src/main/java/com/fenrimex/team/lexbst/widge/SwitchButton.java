/*
 * Keeps one boolean state, draws it, and flips it on each click through its own click listener.
 * setChecked is the only place the state changes: it ignores a value equal to the current one,
 * otherwise it stores the value, redraws and notifies the listener. Taps and calls from code
 * therefore reach the listener the same way. The size defaults to 52 by 32 dp unless the parent's
 * measure specs say otherwise.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb; a tap toggles it, and every change
 * of state is reported to the listener.
 */
public class SwitchButton extends View implements View.OnClickListener {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // The view registers itself as its click listener through super; calling
        // setOnClickListener from outside would replace it and stop taps from toggling.
        super.setOnClickListener(this);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so the listener never hears the same value
        // twice in a row.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 52x32 dp unless an exact size or a smaller limit is given; at density
        // 2.0 the wanted size is 104x64 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        // Half the height serves as the track's corner radius, giving it rounded ends, and as the
        // thumb's radius.
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The thumb centre sits one radius in from the right edge when on and from the left edge
        // when off; a 104x64 view puts it at x 72 or 32.
        float thumbX = checked ? getWidth() - radius : radius;
        // Shrinking the thumb by 2px leaves a thin ring of track colour around it.
        canvas.drawCircle(thumbX, radius, radius - 2, paint);
    }
}
