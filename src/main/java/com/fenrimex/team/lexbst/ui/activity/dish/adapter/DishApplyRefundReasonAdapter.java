/*
 * Binds refund reason choices, with each row showing the reason name and a check drawable that
 * reflects whether that reason is selected.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishApplyRefundReasonBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 申请退款原因 Adapter
 */
public class DishApplyRefundReasonAdapter extends BaseQuickAdapter<DishApplyRefundReasonBean, BaseViewHolder> {

    public DishApplyRefundReasonAdapter() {
        super(R.layout.item_dish_apply_refund_reason);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishApplyRefundReasonBean item) {
        helper.setText(R.id.tv_refund_reason, item.getReason_name());
        // The Is_select flag swaps the background between the selected and normal market_cat
        // drawables, and it is applied on every bind.
        helper.setBackgroundRes(R.id.iv_status, item.isIs_select() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
    }
}
