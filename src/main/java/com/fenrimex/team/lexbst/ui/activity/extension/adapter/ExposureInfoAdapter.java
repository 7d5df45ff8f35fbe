/*
 * Binds one row per ExposureInfoBean in the item_exposure_info layout, copying the user name,
 * forward count and exposure count straight from the bean's getters with no formatting or
 * visibility logic.
 */
package com.fenrimex.team.lexbst.ui.activity.extension.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.extension.bean.ExposureInfoBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ExposureInfoAdapter extends BaseQuickAdapter<ExposureInfoBean, BaseViewHolder> {

    public ExposureInfoAdapter() {
        super(R.layout.item_exposure_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExposureInfoBean item) {
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_forward_times, item.getTransmit_num());
        helper.setText(R.id.tv_exposure_times, item.getExposure_num());
    }
}
