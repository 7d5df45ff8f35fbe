/*
 * Renders each category attribute of an info detail as a text chip, writing the attribute name
 * into tv_mask of item_info_video_mask.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.InfoDetailData;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class InfoVideoMaskAdapter extends BaseQuickAdapter<InfoDetailData.InfoDetailBean.CateAttrBean, BaseViewHolder> {

    public InfoVideoMaskAdapter() {
        super(R.layout.item_info_video_mask);
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoDetailData.InfoDetailBean.CateAttrBean item) {
        helper.setText(R.id.tv_mask, item.getName());
    }
}
