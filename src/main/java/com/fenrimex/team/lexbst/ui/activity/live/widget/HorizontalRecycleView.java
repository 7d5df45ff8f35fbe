/*
 * A RecyclerView that stops its parent from intercepting touches while the gesture is horizontal,
 * or vertical in a direction it can still scroll. It only sends requestDisallowInterceptTouchEvent
 * hints to the parent and always hands the event on to normal RecyclerView handling.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalRecycleView extends RecyclerView {

    private int startX;
    private int startY;

    public HorizontalRecycleView(Context context) {
        this(context, null);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) ev.getX();
                startY = (int) ev.getY();
                //通知父容器不要拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are measured from the ACTION_DOWN point, not from the previous move. A
                // tie counts as vertical.
                int endX = (int) ev.getX();
                int endY = (int) ev.getY();
                //水平滑动时由自身处理；垂直滑动时仅在自身还能垂直滚动时阻止父容器拦截
                if ((Math.abs(endX - startX)) > Math.abs(endY - startY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // startY - endY is positive when the finger moves up. For example, moving from
                    // 500 to 400 calls canScrollVertically(100), which asks whether content
                    // remains further down.
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(startY - endY));
                }
                break;
            case MotionEvent.ACTION_UP:
                //允许父容器重新拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

}
