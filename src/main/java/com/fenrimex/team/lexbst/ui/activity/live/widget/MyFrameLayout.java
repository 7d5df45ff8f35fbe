/*
 * Takes over horizontal drags from its children. Once a move has gone further sideways than the
 * touch slop, and further sideways than vertically, it intercepts the gesture so its own touch
 * handling receives the events.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MyFrameLayout extends FrameLayout {
    private float startX;
    private float startY;
    /**
     * The scaled system touch slop in pixels, the minimum sideways travel before intercepting.
     */
    private int touchSlop;

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dY = ev.getY();
                float dX = ev.getX();
                float diffX = Math.abs(dX - startX);
                float diffY = Math.abs(dY - startY);
                // Example: with a slop of 8, a move of 12 across and 5 down is intercepted, while
                // 12 across and 20 down leaves the event to the children.
                if (diffX > touchSlop) {
                    if (diffX > diffY) {
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
