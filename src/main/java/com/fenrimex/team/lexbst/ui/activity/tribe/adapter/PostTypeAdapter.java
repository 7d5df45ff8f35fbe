/*
 * Binds type items to item_post_type rows: the name is shown, the v_type marker is visible only
 * for checked items, and the name takes the selected color when checked and black otherwise.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 发布动态 动态类型
 *
 */
public class PostTypeAdapter extends BaseQuickAdapter<IndustryInBean, BaseViewHolder> {

    public PostTypeAdapter() {
        super(R.layout.item_post_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndustryInBean item) {
        helper.setText(R.id.tv_type_name, item.getName());
        helper.setVisible(R.id.v_type, item.isChecked());
        helper.setTextColor(R.id.tv_type_name, item.isChecked() ?
                ContextCompat.getColor(mContext, R.color.color_tab_select) :
                ContextCompat.getColor(mContext, R.color.color_text_black));
    }

    /**
     * Empties the backing list in place and redraws every row, leaving no items.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }
}
