/*
 * Shows each string item as an image loaded into the row's iv_img through
 * ImageUtil.loadImageMemory, with item_business_license as the row layout, so every item is
 * treated as an image source.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class BusinessLicenseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BusinessLicenseAdapter() {
        super(R.layout.item_business_license);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageUtil.loadImageMemory(mContext, item, (ImageView) helper.getView(R.id.iv_img));
    }

}
