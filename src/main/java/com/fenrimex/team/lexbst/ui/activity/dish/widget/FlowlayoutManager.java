/*
 * Places RecyclerView items left to right and wraps to a new row when the next item would pass the
 * right edge, so each row is as tall as its tallest item. Every layout pass scraps all attached
 * views and lays out every adapter item again from the top-left. With auto-measure enabled, a
 * wrap-content RecyclerView takes its size from the rows this produces.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FlowlayoutManager extends RecyclerView.LayoutManager{
    public FlowlayoutManager() {
        setAutoMeasureEnabled(true);
    }
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items default to wrap_content in both directions.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 先把所有的View先从RecyclerView中detach掉，然后标记为"Scrap"状态，表示这些View处于被回收状态
        // 但是还可以被重新使用，在后面的代码里，将它们一个一个重新attach
        detachAndScrapAttachedViews(recycler);

        // start、top分别表示每个View的ItemView矩形区域的最左边和最顶边
        int start = 0;
        int top = 0;
        // currentLineMaxHeight 用于记录当前行中，所有View的最大高度
        int currentLineMaxHeight = 0;

        // Every adapter item is placed on each pass, not only the ones on screen.
        for (int i = 0; i < getItemCount(); i++) {
            // 依次从回收池中获取View
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            // 获取处理了ItemDecoration之后View实际的尺寸和方向上的占用空间尺寸
            addView(view);
            // Items are measured with their decorations and margins before their sizes are read
            // below.
            measureChildWithMargins(view, 0, 0);

            // Widths and heights include margins, so start and top move past each item's full
            // footprint.
            int width = getDecoratedMeasuredWidth(view) +
                    params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) +
                    params.topMargin + params.bottomMargin;

            // With a width of 300 and three items 120 wide, the first two go at x 0 and 120; the
            // third needs 240 + 120 > 300, so it wraps to a new row.
            if (start + width <= getWidth()) { // 如果水平方向上还可以继续放下该View

                // 在当前行中布置该View的位置
                layoutDecorated(view, start + params.leftMargin, top + params.topMargin,
                        start + width - params.rightMargin, top + height - params.bottomMargin);

                // 由于该View添加了之后，水平方向上剩余空间变小了，但是可能还能继续放下后面的View
                // 因此只更新start的位置
                start += width;

                // currentLineMaxHeight 更新为当前行中所有View的最大高度（如果当前View不是高度最大的，它的上部或者下部会预留一些空间）
                currentLineMaxHeight = Math.max(currentLineMaxHeight, height);
            } else { // 如果水平方向上不足以再放下新的View了，只能换一行

                // 换行的行首的ItemVew矩形区域最左边和最顶边的坐标
                start = 0;

                // 如果是第一个View就超出了一行的宽度，那么currentLineMaxHeight高度就用该View的高
                if (currentLineMaxHeight == 0) {
                    currentLineMaxHeight = height;
                }

                // 新行的顶边位置为上一行的底边位置
                top += currentLineMaxHeight;

                // Since start was just reset to 0, the right edge is simply the item's width minus
                // its right margin.
                layoutDecorated(view, start + params.leftMargin,
                        top + params.topMargin,
                        width - params.rightMargin,
                        top + height - params.bottomMargin);

                // 由于换行了，水平方向上的剩余空间还是满的，因此只更新start的位置
                start += width;

                // 由于换行了，当前行的最大高度自然应该更新为当前行中View的最大高度，作为下一行的计算的基准高度
                currentLineMaxHeight = height;
            }
        }
    }
}
