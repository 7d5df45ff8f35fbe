/*
 * Declares view type 104 and the item_dish_order layout for goods orders, matching what
 * DishOrderAdapter.getViewType returns for type "1". Its convert is empty because that adapter's
 * convert fills these rows.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class DishOrderGoodsProvider extends BaseItemProvider<DishGoodsBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 104;
    }

    @Override
    public int layout() {
        return R.layout.item_dish_order;
    }

    @Override
    public void convert(BaseViewHolder helper, DishGoodsBean data, int position) {

    }
}
