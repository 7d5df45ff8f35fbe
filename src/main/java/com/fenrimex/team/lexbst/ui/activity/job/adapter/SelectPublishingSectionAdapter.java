/*
 * Lists ChildCateItemBean categories as selectable labels. When isSel is true a label is white on
 * the tab-select background, and otherwise it is black on a gray stroke.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ChildCateItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class SelectPublishingSectionAdapter extends BaseQuickAdapter<ChildCateItemBean, BaseViewHolder> {
    public SelectPublishingSectionAdapter() {
        super(R.layout.item_select_publishing_section);
    }

    @Override
    protected void convert(BaseViewHolder holder, ChildCateItemBean item) {
        holder.setText(R.id.tv_type, item.getName());
        // Background and text color both read isSel, so they always switch together on each bind.
        holder.setBackgroundRes(R.id.tv_type, item.isSel() ? R.drawable.bg_radius_4_tab_select : R.drawable.bg_radius_4_stroke_gray);
        holder.setTextColor(R.id.tv_type, item.isSel() ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.color_text_black));
    }
}
