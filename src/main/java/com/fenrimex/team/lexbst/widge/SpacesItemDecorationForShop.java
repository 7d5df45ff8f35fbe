/*
 * Spaces a two-column staggered grid: 13dp at the outer edges, 6dp on each inner side (integer
 * half of 12dp), and 13dp below each item. Item params must come from StaggeredGridLayoutManager,
 * or the cast fails.
 */
package com.fenrimex.team.lexbst.widge;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

/**
 * 瀑布流列表的 itemdecoration设置
 */
public class SpacesItemDecorationForShop extends  RecyclerView.ItemDecoration {

    private int divider = DensityUtil.dp2px(13);
    private int divider_lr = DensityUtil.dp2px(12);
    private int divider_b = DensityUtil.dp2px(13);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // A staggered item's span index is the column it was placed in, which can differ from its
        // position's parity.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        //获取Item的index
        int spanIndex = lp.getSpanIndex(); //来设置 item左右的间距
        outRect.bottom=divider_b;
        // Index 0 is the left column; any other index gets the right-column offsets.
        if (spanIndex == 0) {// 第一列
            outRect.right = divider_lr/2;
            outRect.left = divider;
        } else {  // 第二列
            outRect.left = divider_lr/2;
            outRect.right = divider;

        }
    }
}
