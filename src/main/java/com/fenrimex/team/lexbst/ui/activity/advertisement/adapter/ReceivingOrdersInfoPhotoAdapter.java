/*
 * Shows one photo per row: each item is an image string handed to the image loader for the row's
 * single image view, with nothing else bound.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ReceivingOrdersInfoPhotoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ReceivingOrdersInfoPhotoAdapter() {
        super(R.layout.item_receiving_orders_info_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.loadImageMemory(mContext, item, (ImageView) helper.getView(R.id.iv_photo));
    }
}
