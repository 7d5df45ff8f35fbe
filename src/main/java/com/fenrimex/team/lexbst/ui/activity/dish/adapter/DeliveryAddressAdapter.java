/*
 * Binds each delivery address item into an item_delivery_address row, with the name as the text
 * and the item's select flag driving the check icon.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DeliveryAddressBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DeliveryAddressAdapter extends BaseQuickAdapter<DeliveryAddressBean, BaseViewHolder> {
    public DeliveryAddressAdapter() {
        super(R.layout.item_delivery_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAddressBean item) {
        helper.setText(R.id.tv_address, item.getName());
        // Visibility is set from isSelect on every bind, so a recycled row never keeps the
        // previous item's check mark.
        helper.setInVisible(R.id.iv_address, item.isSelect());
    }
}
