/*
 * Shows a list of image addresses, one image per row, passing each item string straight to
 * ImageUtil.loadImageMemory.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 商品详情图
 */
public class GoodsInfoImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public GoodsInfoImageAdapter() {

        super(R.layout.item_goods_info_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        // The item is the image address itself; a row holds no other data.
        ImageUtil.loadImageMemory(mContext, item, (ImageView) helper.getView(R.id.img_icon));
    }
}
