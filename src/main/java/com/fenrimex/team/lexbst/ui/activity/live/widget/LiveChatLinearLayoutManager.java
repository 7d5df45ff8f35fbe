/*
 * A LinearLayoutManager that can switch off user scrolling through setScrollEnabled while keeping
 * the orientation rules of the base class. Its smoothScrollToPosition uses a custom
 * LinearSmoothScroller whose speed depends on screen density, giving the chat list a slower, even
 * scroll.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class LiveChatLinearLayoutManager extends LinearLayoutManager {
    private boolean isScrollEnabled;

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    public LiveChatLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Scrolling starts enabled, so a new manager behaves like a plain LinearLayoutManager
        // until setScrollEnabled(false) is called.
        isScrollEnabled = true;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Scrolling in either direction is only allowed when isScrollEnabled is true and the base
        // class allows it for the layout's orientation.
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            // 每像素滑动耗时，数值越大滑动越慢
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // At 480 dpi this gives about 0.31 ms per pixel, so a 1000 px scroll takes about
                // 312 ms. At 240 dpi the time per pixel doubles.
                return 150f / (float) displayMetrics.densityDpi;
            }

        };

        smoothScroller.setTargetPosition(position);

        startSmoothScroll(smoothScroller);
    }
}
