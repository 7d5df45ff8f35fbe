/*
 * Declares view type 111 and the item_dish_refund_goods layout for the type 1 goods rows of
 * DishRefundDetailAdapter. Its convert is empty because that adapter's convert fills the image,
 * name, fee, quantity and spec of these rows.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishViewRefundDetailBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class DishRefundGoodsProvider extends BaseItemProvider<DishViewRefundDetailBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 111;
    }

    @Override
    public int layout() {
        return R.layout.item_dish_refund_goods;
    }

    @Override
    public void convert(BaseViewHolder helper, DishViewRefundDetailBean data, int position) {

    }
}
