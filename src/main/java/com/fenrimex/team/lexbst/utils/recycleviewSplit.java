/*
 * Item decoration that gives each RecyclerView child left and bottom gaps of space pixels.
 */
package com.fenrimex.team.lexbst.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class recycleviewSplit extends RecyclerView.ItemDecoration {

    private int space;

    public recycleviewSplit(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space;

        // Positions 0, 3, 6 and so on get no left gap.
        if (parent.getChildLayoutPosition(view) % 3 == 0) {
            outRect.left = 0;
        }
    }
}
