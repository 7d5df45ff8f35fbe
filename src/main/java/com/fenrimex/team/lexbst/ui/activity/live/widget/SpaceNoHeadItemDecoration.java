/*
 * Item decoration that spaces list items using four margins. Position 0 gets only its left and
 * right margins. Later items get top and bottom, and by parity either the right margin (even
 * positions) or the left margin (odd positions) is doubled. For example, with left = right = 10,
 * position 2 gets right 20 and left 10, and position 3 gets right 10 and left 20.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rv RecycleView item 分割线
 *
 *
 */

public class SpaceNoHeadItemDecoration extends RecyclerView.ItemDecoration {
    private int mTop;
    private int mRight;
    private int mBottom;
    private int mLeft;

    public SpaceNoHeadItemDecoration(int top, int right, int bottom, int left) {
        this.mTop = top;
        this.mRight = right;
        this.mBottom = bottom;
        this.mLeft = left;
    }

    //获取Item的补充距离
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item gets no top or bottom spacing.
        if(parent.getChildLayoutPosition(view) == 0){
            outRect.right = mRight;
            outRect.left = mLeft;
        }else{
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.right = mRight + mRight;
                outRect.left = mLeft;
            }else{
                outRect.right = mRight;
                outRect.left = mLeft + mLeft;
            }
            outRect.bottom = mBottom;
            outRect.top = mTop;
        }
    }
}
