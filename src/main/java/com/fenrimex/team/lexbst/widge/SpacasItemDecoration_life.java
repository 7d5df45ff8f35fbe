/*
 * Spaces a two-column grid: 12dp at the outer edges, 5dp on each inner side (a 10dp gap between
 * columns), and 10dp below each item. Items must use GridLayoutManager params, or the cast fails.
 */
package com.fenrimex.team.lexbst.widge;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

/**
 * 两列网格列表的 itemdecoration设置，列间距与底部间距较小
 */
public class SpacasItemDecoration_life extends RecyclerView.ItemDecoration {
    private int divider = DensityUtil.dp2px(12);
    /**
     * Used for both the bottom gap and the column gap, so the two stay equal.
     */
    private int divider_dip  = DensityUtil.dp2px(10);

    public SpacasItemDecoration_life() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        GridLayoutManager.LayoutParams params= (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int clumn=params.getSpanIndex();
        outRect.bottom=divider_dip;
        // Span index 0 gets the wide left edge; any other index is laid out as the right column.
        if (clumn==0){
            outRect.right=divider_dip/2;
            outRect.left=divider;
        }else {
            outRect.left=divider_dip/2;
            outRect.right=divider;
        }
    }

}
