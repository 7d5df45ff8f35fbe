package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing around every item of a list: one space on all four sides, or one for each side.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mLeft;

    public SpaceItemDecoration(int space) {
        this(space, space, space, space);
    }

    public SpaceItemDecoration(int top, int right, int bottom, int left) {
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
        this.mLeft = left;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = mTop;
        outRect.right = mRight;
        outRect.bottom = mBottom;
        outRect.left = mLeft;
    }
}
