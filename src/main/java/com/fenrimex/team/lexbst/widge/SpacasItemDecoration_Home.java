/*
 * Spaces a two-column grid: outer edges get 13dp, each inner side gets 6dp so the columns are 12dp
 * apart, and every item gets 13dp below. The item's layout params must come from a
 * GridLayoutManager, or the cast fails.
 */
package com.fenrimex.team.lexbst.widge;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

/**
 * 两列网格列表的 itemdecoration设置
 */
public class SpacasItemDecoration_Home extends RecyclerView.ItemDecoration {
    private int divider = DensityUtil.dp2px(13);
    private int divider_lr = DensityUtil.dp2px(12);
    /**
     * dp2px results are integers, so halving 12dp at density 3 gives 36 / 2 = 18 px.
     */
    private int divider_b  = DensityUtil.dp2px(13);

    public SpacasItemDecoration_Home() {
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        GridLayoutManager.LayoutParams params= (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int clumn=params.getSpanIndex();
        outRect.bottom=divider_b;
        // Span index 0 is the left column; any other index is treated as the right column.
        if (clumn==0){
            outRect.right=divider_lr/2;
            outRect.left=divider;
        }else {
            outRect.left=divider_lr/2;
            outRect.right=divider;
        }
    }

}
