/*
 * Adds a RecyclerView item decoration that reserves a fixed pixel gap below every item and paints
 * a divider drawable in it. The drawable spans the parent's width inside its left and right
 * padding. When no drawable is given, the line_divider resource is used.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    /**
     * Given in pixels; it sets both the reserved gap and the painted strip's height.
     */
    private int mDividerHeight;//分割线高度

    public SimpleDividerItemDecoration(Context mContext,int dividerHeight) {
        mDivider = ContextCompat.getDrawable(mContext, R.drawable.line_divider);
        mDividerHeight = dividerHeight;
    }

    /**
     * A null drawable falls back to the default line_divider resource.
     */
    public SimpleDividerItemDecoration(Context mContext, Drawable mDivider,int dividerHeight) {
        if (mDivider == null)
            this.mDivider = ContextCompat.getDrawable(mContext, R.drawable.line_divider);
        else
            this.mDivider = mDivider;
        mDividerHeight = dividerHeight;
    }




    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
            // Only the bottom offset is set, and this replaces the zero offsets from super. Every
            // item, including the last, gets the gap.
            outRect.set(0, 0, 0, mDividerHeight);

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
       int left=parent.getPaddingLeft();
       int right=parent.getWidth()-parent.getPaddingRight();

       int childSize=parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The strip starts below the child's bottom margin: a child ending at 200 px with a 0
            // margin and a height of 2 fills 200 to 202.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top +mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
