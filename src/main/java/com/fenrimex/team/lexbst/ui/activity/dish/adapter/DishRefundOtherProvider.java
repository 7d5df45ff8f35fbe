/*
 * Supplies a fixed view type and row layout for refund-detail items in a multi-type list, without
 * binding any item data into that layout.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishViewRefundDetailBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class DishRefundOtherProvider extends BaseItemProvider<DishViewRefundDetailBean, BaseViewHolder> {


    @Override
    public int viewType() {
        return 112;
    }

    @Override
    public int layout() {
        return R.layout.item_dish_refund_other;
    }

    /**
     * No fields of the bean are written, so every such row looks exactly like the inflated layout.
     */
    @Override
    public void convert(BaseViewHolder helper, DishViewRefundDetailBean data, int position) {

    }
}
