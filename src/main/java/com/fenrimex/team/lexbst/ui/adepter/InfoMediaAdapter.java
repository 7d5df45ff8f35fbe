/*
 * Shows each string item as a picture, passing it to ImageUtil.loadImageMemory for the img_icon
 * view of item_info_photo.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class InfoMediaAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public InfoMediaAdapter() {
        super(R.layout.item_info_photo);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.loadImageMemory(mContext, item, (ImageView) helper.getView(R.id.img_icon));
    }
}
