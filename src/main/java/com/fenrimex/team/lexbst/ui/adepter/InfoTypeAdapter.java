/*
 * Renders each HomeMenuBean as a single text label, writing its name into tv_type of
 * item_info_type.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class InfoTypeAdapter extends BaseQuickAdapter<HomeMenuBean, BaseViewHolder> {

    public InfoTypeAdapter() {
        super(R.layout.item_info_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMenuBean item) {
        helper.setText(R.id.tv_type, item.getName());
    }
}
