/*
 * Arranges children in rows. Each child joins the current row until its width plus margins would
 * pass the space inside the padding, and then a new row starts. onMeasure takes the widest row and
 * the sum of row heights for its size. onLayout repeats the same split from the measured sizes and
 * places each child at the row's running left edge plus its margins. A row is as tall as its
 * tallest child with margins, and every child needs MarginLayoutParams, which the layout-params
 * overrides supply.
 */
package com.fenrimex.team.lexbst.widge.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right, starting a new line when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Holds the children of each row and is rebuilt in every onLayout, together with mLineHeight
     * at the same index.
     */
    private final List<List<View>> mAllViews = new ArrayList<>();
    private final List<Integer> mLineHeight = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int available = sizeWidth - getPaddingLeft() - getPaddingRight();
        // With no width limit, nothing wraps and all children share one row.
        boolean unbounded = modeWidth == MeasureSpec.UNSPECIFIED;

        int width = 0;
        int height = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // measureChild deducts this layout's padding but not the child's margins, which are
            // added to the child's size just below.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 stops a child wider than the space from leaving an empty row behind;
            // it takes a row alone. Example: with 300 of space, children 120, 120 and 100 wide
            // give rows of 240 and 100, so the content width is 240.
            if (!unbounded && lineWidth + childWidth > available && lineWidth > 0) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The loop closes a row only when the next one starts, so the last row is counted here.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        // An exact spec keeps its size; any other mode takes the rows' size plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mAllViews.clear();
        mLineHeight.clear();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> lineViews = new ArrayList<>();
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Applies the same wrap rule as onMeasure, so the rows match the measured ones when
            // the width here equals the measured width.
            if (lineWidth + childWidth > width && !lineViews.isEmpty()) {
                mLineHeight.add(lineHeight);
                mAllViews.add(lineViews);
                lineViews = new ArrayList<>();
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }
        // Closes the last row; with no visible child, this is one empty row of height 0.
        mLineHeight.add(lineHeight);
        mAllViews.add(lineViews);

        int top = getPaddingTop();
        for (int line = 0; line < mAllViews.size(); line++) {
            int left = getPaddingLeft();
            for (View child : mAllViews.get(line)) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                // Children keep their measured size, and only their margins shift them, so every
                // child in a row aligns to the row's top.
                child.layout(lc, tc, lc + child.getMeasuredWidth(), tc + child.getMeasuredHeight());
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            top += mLineHeight.get(line);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When this returns false, adding a child converts its params through
        // generateLayoutParams(LayoutParams), which keeps the MarginLayoutParams casts in measure
        // and layout valid.
        return p instanceof MarginLayoutParams;
    }
}
