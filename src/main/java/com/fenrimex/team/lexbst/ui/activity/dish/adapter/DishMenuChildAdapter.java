/*
 * Binds child menu entries as plain text rows, with selected ones in share color on white and the
 * rest in black on the color_bg background.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMenuBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishMenuChildAdapter extends BaseQuickAdapter<DishMenuBean, BaseViewHolder> {
    public DishMenuChildAdapter() {
        super(R.layout.item_dish_menu_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishMenuBean item) {
        TextView tvItem=helper.getView(R.id.tv_item);
        tvItem.setTextColor(item.isSelect() ? ContextCompat.getColor(mContext, R.color.color_info_share) : ContextCompat.getColor(mContext, R.color.color_text_black));
        // Colors are applied for both states on every bind, so recycled rows lose any earlier
        // highlight. The text is set last and does not depend on selection.
        tvItem.setBackgroundColor(item.isSelect() ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.color_bg));
        tvItem.setText(item.getName());
    }
}
