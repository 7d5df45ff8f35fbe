/*
 * Renders each delivery menu day as a row whose label colors, background and underline all follow
 * the item's select flag, so selected days stand out.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DeliveryMenuBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DeliveryMenuAdapter extends BaseQuickAdapter<DeliveryMenuBean, BaseViewHolder> {


    public DeliveryMenuAdapter() {
        super(R.layout.item_delivery_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryMenuBean item) {
        // The label joins format_date and week with a single space.
        helper.setText(R.id.tv_day, item.getFormat_date() + " " + item.getWeek());
        // Selected rows get share-colored text on the bg_my_fragment background, and other rows
        // get black on white. Both states are set on every bind so recycled rows reset.
        helper.setTextColor(R.id.tv_day, ContextCompat.getColor(mContext, item.isSelect() ? R.color.color_info_share : R.color.color_text_black));
        helper.setBackgroundColor(R.id.tv_day, ContextCompat.getColor(mContext, item.isSelect() ? R.color.bg_my_fragment : R.color.white));
        helper.setVisible(R.id.v_line, item.isSelect());
    }
}
