/*
 * Lays out a grid as two columns with even spacing: every item gets a bottom gap, items in span 0
 * get a wide left margin and a half gap on the right, and items in any other span get the mirror
 * image.
 */
package com.fenrimex.team.lexbst.widge;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

/**
 *  vote 列表分割线
 */
public class SpacesItemDecorationForVote extends RecyclerView.ItemDecoration {

    private int divider=DensityUtil.dp2px(12);
    private int divider_lr=DensityUtil.dp2px(7);
    private int divider_b=DensityUtil.dp2px(11);

    public SpacesItemDecorationForVote(){

    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // The cast requires a GridLayoutManager; with any other layout manager it throws
        // ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int spanIndex = layoutParams.getSpanIndex();

        outRect.bottom = divider_b;
        if(spanIndex==0){
            // Neighbouring items each take half of divider_lr, so the column gap is about
            // divider_lr; if dp2px(7) were 21, integer division would give 10 on each side.
            outRect.right=divider_lr/2;
            outRect.left=divider;
        }else {
            outRect.left=divider_lr/2;
            outRect.right=divider;
        }

    }
}
