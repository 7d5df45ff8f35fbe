/*
 * Supplies the item_dish_goods_manager row layout to BaseQuickAdapter, which inflates it for each
 * DishGoodsBean and passes the row's holder and item to convert.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishGoodsManagerAdapter extends BaseQuickAdapter<DishGoodsBean, BaseViewHolder> {
    public DishGoodsManagerAdapter() {
        super(R.layout.item_dish_goods_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishGoodsBean item) {

    }
}
