/*
 * Binds ExposureInfoBean rows in the item_exposure_post_info layout, showing only each bean's user
 * name and forward count; the exposure count is not displayed in this list.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.ExposureInfoBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ExposurePostInfoAdapter extends BaseQuickAdapter<ExposureInfoBean, BaseViewHolder> {

    public ExposurePostInfoAdapter() {
        super(R.layout.item_exposure_post_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExposureInfoBean item) {
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_forward_times, item.getTransmit_num());
    }
}
