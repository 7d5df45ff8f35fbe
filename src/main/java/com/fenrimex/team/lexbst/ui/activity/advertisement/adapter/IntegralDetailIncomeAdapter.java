/*
 * Binds a point-earning entry with its operation type, time and amount, using the same bean type
 * as the spending list.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.IntegralDetailIncomeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class IntegralDetailIncomeAdapter extends BaseQuickAdapter<IntegralDetailIncomeBean, BaseViewHolder> {

    public IntegralDetailIncomeAdapter() {
        super(R.layout.item_integral_detail_income);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralDetailIncomeBean item) {
        helper.setText(R.id.tv_title, item.getOperation_type());
        helper.setText(R.id.tv_time, item.getCreate_time());
        // The plus sign is prefixed here, so a stored amount of 20 is shown as "+20".
        helper.setText(R.id.tv_money, "+" + item.getAmount());
    }
}
