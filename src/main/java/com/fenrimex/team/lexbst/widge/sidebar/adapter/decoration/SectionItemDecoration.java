/*
 * Draws a grey header band with a section label above each row that starts a new section of the
 * city list, and reserves the room for it. getItemOffsets pushes such a row down by the header
 * height, and onDraw paints the band and label into that gap. Both use startsSection, which
 * compares a row's section with the row before it in the same list the adapter shows.
 */
package com.fenrimex.team.lexbst.widge.sidebar.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.widge.sidebar.model.City;

import java.util.List;

/**
 * Draws a header with the section ("A", "B", ...) above the first city of each section.
 */
public class SectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Indexed by adapter position, so it must hold the adapter's cities in the same order.
     */
    private final List<City> mData;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mSectionHeight;
    private final int mTextOffsetX;

    public SectionItemDecoration(Context context, List<City> data) {
        this.mData = data;
        float density = context.getResources().getDisplayMetrics().density;
        mBgPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(14 * density);
        // Sizes scale with density: at density 3 the header is 84 px tall, the text 42 px and the
        // left inset 48 px.
        mSectionHeight = (int) (28 * density);
        mTextOffsetX = (int) (16 * density);
    }

    /**
     * True for position 0 or where the section differs from the previous row. For sections A, A, B
     * this gives positions 0 and 2. A position outside the list, such as -1 for a view being
     * removed, gives false.
     */
    private boolean startsSection(int position) {
        return position >= 0 && position < mData.size()
                && (position == 0 || !TextUtils.equals(mData.get(position).getSection(), mData.get(position - 1).getSection()));
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only attached children are visited, so only headers of rows on screen are drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                int bottom = child.getTop();
                // The band fills the gap that getItemOffsets left between this row's top and the
                // row above, inside the horizontal padding.
                c.drawRect(parent.getPaddingLeft(), bottom - mSectionHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mBgPaint);
                // The text baseline sits a third of the header height above the row: with an 84 px
                // header it is 28 px above the row's top.
                c.drawText(mData.get(position).getSection(), mTextOffsetX, bottom - mSectionHeight / 3f, mTextPaint);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the top edge gets an offset, and only for a row that starts a section.
        outRect.set(0, startsSection(parent.getChildAdapterPosition(view)) ? mSectionHeight : 0, 0, 0);
    }
}
