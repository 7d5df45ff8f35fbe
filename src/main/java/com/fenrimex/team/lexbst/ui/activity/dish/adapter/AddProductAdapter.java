/*
 * Supplies the item_add_product row layout to BaseQuickAdapter, which inflates it for each
 * DishGoodsBean and hands that row's holder and item to convert.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class AddProductAdapter extends BaseQuickAdapter<DishGoodsBean, BaseViewHolder> {
    public AddProductAdapter() {
        super(R.layout.item_add_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishGoodsBean item) {

    }
}
