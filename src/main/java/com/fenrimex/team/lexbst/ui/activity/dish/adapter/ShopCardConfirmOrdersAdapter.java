/*
 * Lists the shop card specifications of an order being confirmed, one row per card with cover,
 * name, face value and quantity.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardSpecificationBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShopCardConfirmOrdersAdapter extends BaseQuickAdapter<ShopCardSpecificationBean, BaseViewHolder> {

    public ShopCardConfirmOrdersAdapter() {
        super(R.layout.item_shop_card_confirm_orders);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCardSpecificationBean item) {

        ImageUtil.loadImageMemory(mContext, item.getCover_photo(), (ImageView) helper.getView(R.id.riv_bg));

        helper.setText(R.id.tv_card_name, item.getName());

        // The face value is shown as given after a fixed label. ShopCardSpecificationAdapter, by
        // contrast, rounds it to two decimals.
        helper.setText(R.id.tv_card_amount, "面额：" + item.getFace_value());

        // The quantity reads as x followed by the count, e.g. x2.
        helper.setText(R.id.tv_card_num, "x" + item.getNum());

    }
}
