/*
 * Shows image URLs as square tiles in a three-column grid. The tile side is computed once, from
 * the screen width when the adapter is built, and every bound view is set to that size before its
 * image loads. resetImgParams instead fits an image's own width and height into a 450 by 450 box,
 * and falls back to the square side if the sizes cannot be parsed.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.smartrefresh.util.DensityUtil;

public class TribeImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Tile side in pixels, fixed at construction: (screen width − dp2px(40)) / 3. For example,
     * 1080 px wide with dp2px(40) at 120 gives 320.
     */
    private int imgAlumCWith;

    public TribeImageAdapter(int layoutResId) {
        super(layoutResId);
        DisplayMetrics dm = ApplicationUtil.getContext().getResources().getDisplayMetrics();
        imgAlumCWith = (dm.widthPixels - DensityUtil.dp2px(40f)) / 3;
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {

        ImageView ivHead = holder.getView(R.id.img_fc_child);
        ViewGroup.LayoutParams lp = ivHead.getLayoutParams();
        // Width and height are set on the existing params object to the same value, which makes
        // the tile square whatever the source image's shape.
        lp.width = imgAlumCWith;
        lp.height = imgAlumCWith;
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item, ivHead);
    }


    /**
     * For a portrait image, the width is scaled by 450/nh; otherwise the height is scaled by
     * 450/nw. For example, 300×600 becomes 225×450 and 900×300 becomes 450×150. Zero or negative
     * sizes return early and leave the params as they are.
     */
    private void resetImgParams(ImageView ivHead, String naturalWidth, String naturalHeight) {

        try {
            int nw = Integer.parseInt(naturalWidth);
            int nh = Integer.parseInt(naturalHeight);

            //防止宽高为0，宽度一直重置造成的不必要麻烦
            if (nw <= 0 || nh <= 0) return;
            //显示容器宽度
            ViewGroup.LayoutParams param = ivHead.getLayoutParams();
            int containerWidth = 450;
            int containerHeight = 450;
            param.width = containerWidth;
            param.height = containerHeight;
            float wradio = param.width / (float) nw;//得到宽的缩放比例
            float hradio = param.height / (float) nh;
            float pradio;
            if (nw < nh) {
                //竖图
                pradio = hradio;
                param.width = (int) (nw * pradio);
            } else {
                pradio = wradio;
                param.height = (int) (nh * pradio);
            }
        } catch (Exception e) {
            //显示容器宽度
            ViewGroup.LayoutParams param = ivHead.getLayoutParams();
            param.width = imgAlumCWith;
            param.height = imgAlumCWith;
            e.printStackTrace();
        }


    }
}
