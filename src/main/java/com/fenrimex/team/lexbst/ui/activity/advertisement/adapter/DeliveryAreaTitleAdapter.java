/*
 * Renders the province titles and highlights the one whose area code equals the stored code. That
 * row gets a white background and the withdrawal color; the rest get the page background color and
 * black text.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaProvinceBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DeliveryAreaTitleAdapter extends BaseQuickAdapter<DeliveryAreaProvinceBean, BaseViewHolder> {

    /**
     * Area code of the highlighted title. It must not become null, since convert calls equals on
     * it.
     */
    private String defItem = "";

    public DeliveryAreaTitleAdapter() {
        super(R.layout.item_delivery_area_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAreaProvinceBean item) {
        helper.setText(R.id.tv_title, item.getArea_name());
        // Each row compares its own code with the stored one, so more than one row is highlighted
        // if several share the code.
        if (defItem.equals(item.getArea_code())) {
            helper.setBackgroundColor(R.id.fl_item, ContextCompat.getColor(mContext, R.color.white));
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.withdrawal_color));
        } else {
            helper.setBackgroundColor(R.id.fl_item, ContextCompat.getColor(mContext, R.color.colorBg));
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.app_txt_black));
        }
    }

    /**
     * Redraws every row, because both the previously highlighted row and the new one need new
     * colors.
     */
    public void setDefSelect(String str) {
        defItem = str;
        notifyDataSetChanged();
    }
}
