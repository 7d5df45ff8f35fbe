/*
 * Shows StoreActivityTypeBean entries as menu chips. The item whose type equals the selected id
 * gets the selected colour and background; the rest are drawn gray on white.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class StoreActivityMenuAdapter extends BaseQuickAdapter<StoreActivityTypeBean, BaseViewHolder> {
    /**
     * Holds a type value, not a list position. It defaults to 0, so an item of type 0 looks
     * selected before setSelectItem runs.
     */
    private int selectId;

    public StoreActivityMenuAdapter() {
        super(R.layout.item_store_goods_menu);
    }

    @Override
    protected void convert(BaseViewHolder holder, StoreActivityTypeBean item) {
        holder.setText(R.id.tv_title, item.getName());
        if (selectId == item.getType()) {
            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_tab_select));
            holder.setBackgroundRes(R.id.tv_title, R.drawable.bg_radius_4_recommend_select);
        } else {
            holder.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_text_gray));
            holder.setBackgroundRes(R.id.tv_title, R.drawable.bg_radius_4_white);
        }
    }

    /**
     * Rebinds every row, because both the previously highlighted row and the new one must change.
     */
    public void setSelectItem(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }
}
