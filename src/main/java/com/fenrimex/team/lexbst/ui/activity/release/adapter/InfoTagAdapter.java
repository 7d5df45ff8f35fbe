/*
 * Lists tag beans as item_info_tag rows, showing each bean's name in tv_tag.
 */
package com.fenrimex.team.lexbst.ui.activity.release.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseReleaseTagBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class InfoTagAdapter extends BaseQuickAdapter<HouseReleaseTagBean, BaseViewHolder> {

    public InfoTagAdapter() {
        super(R.layout.item_info_tag);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseReleaseTagBean item) {
        // Only the name is read, and the bean's type, id and son list are ignored here.
        helper.setText(R.id.tv_tag, item.getName());
    }
}
