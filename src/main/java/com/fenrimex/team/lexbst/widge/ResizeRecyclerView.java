package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that takes the full height of all its rows, for a list inside a scrolling page.
 */
public class ResizeRecyclerView extends RecyclerView {

    public ResizeRecyclerView(Context context) {
        super(context);
    }

    public ResizeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
