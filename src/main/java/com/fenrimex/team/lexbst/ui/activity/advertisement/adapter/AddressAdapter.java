/*
 * Binds each shipping address bean to a row with the name, the phone, the address and detail
 * joined, and a check mark on the default address.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.AddressBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * @description 描述：收货地址
 */
public class AddressAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {
    public AddressAdapter() {
        super(R.layout.layout_item_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tv_user_name, item.getName());
        helper.setText(R.id.tv_user_phone, item.getPhone());
        // Address and detail are concatenated with no separator between them.
        helper.setText(R.id.tv_address, item.getAddress() + item.getDetail());
        // The check icon shows only when is_default equals 1; any other value hides it.
        helper.setVisible(R.id.iv_check, item.getIs_default() == 1);
    }
}
