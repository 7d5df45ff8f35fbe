/*
 * Computes each cell's offsets from its adapter position, splitting the gap between neighbours so
 * every column keeps the same width.
 */
package com.fenrimex.team.lexbst.ui.activity.colony.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the same space between the cells of a grid: below every row but the last and between
 * the columns, none at the outer edges.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Any other layout manager counts as one column, so left and right both come out 0 and
        // only the bottom gap remains.
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int column = position % spanCount;
        // Integer maths with space 30 and 3 columns gives left/right of 0/20, 10/10 and 20/0, so
        // each gap sums to 30. Each item is taken as one cell wide.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 7 items in 3 columns the last row starts at 6, and with 6 items at 3; positions
        // from there get no bottom gap.
        int lastRowStart = count - 1 - (count - 1) % spanCount;
        outRect.bottom = position < lastRowStart ? space : 0;
    }
}
