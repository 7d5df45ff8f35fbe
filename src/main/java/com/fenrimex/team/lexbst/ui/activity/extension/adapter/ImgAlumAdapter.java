/*
 * Puts one image URL into each grid cell, sizing every cell as a square whose side is computed
 * once from the screen width when the adapter is built.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.adapter;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

/**
 * Describe:图片适配器
 */
public class ImgAlumAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Side length in pixels shared by every cell; it is set only in the constructor.
     */
    private int imgAlumCWith;

    public ImgAlumAdapter(int layoutId) {
        super(layoutId);
        DisplayMetrics dm = ApplicationUtil.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // The screen width minus 82 dp is split three ways with integer division; a 1080 px screen
        // at density 3 gives (1080 - 246) / 3 = 278 px. A later width change, such as a rotation,
        // is not picked up by an existing adapter.
        imgAlumCWith = (screenWidth - DensityUtil.dp2px(82f)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imgIv = helper.getView(R.id.img_fc_child);
        ViewGroup.LayoutParams params = imgIv.getLayoutParams();
        // Width and height are both overwritten with the same value, so each cell is square
        // whatever size the item layout declares.
        params.width = imgAlumCWith;
        params.height = imgAlumCWith;
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item, imgIv);
    }
}
