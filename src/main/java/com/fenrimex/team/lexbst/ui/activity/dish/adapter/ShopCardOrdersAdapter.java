/*
 * Supplies the item_shop_card_orders row layout to BaseQuickAdapter, which inflates it for every
 * DishGoodsBean in the list and hands each row's holder and item to convert.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShopCardOrdersAdapter extends BaseQuickAdapter<DishGoodsBean, BaseViewHolder> {
    public ShopCardOrdersAdapter() {
        super(R.layout.item_shop_card_orders);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishGoodsBean item) {

    }
}
