/*
 * Declares view type 105 and the item_shop_card_orders layout for card orders in DishOrderAdapter.
 * Its convert leaves the row untouched, because that adapter's own convert fills card rows.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class DishOrderCardProvider extends BaseItemProvider<DishGoodsBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 105;
    }

    @Override
    public int layout() {
        return R.layout.item_shop_card_orders;
    }

    @Override
    public void convert(BaseViewHolder helper, DishGoodsBean data, int position) {
    }
}
