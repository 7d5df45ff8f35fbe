/*
 * Grid layout manager that reports no vertical scrolling until setScrollEnabled(true) is called.
 * Even then it scrolls only when the grid itself could.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGrideLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = false;

    public NoScrollGrideLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGrideLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public NoScrollGrideLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Only vertical scrolling is overridden, so a horizontal grid still scrolls as usual.
        return isScrollEnabled && super.canScrollVertically();
    }
}
