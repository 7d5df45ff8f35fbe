/*
 * Binds a point-spending entry with its operation type, time and amount. It reuses
 * IntegralDetailIncomeBean, the same bean as the income list, and differs only in its layout and
 * sign.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.IntegralDetailIncomeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class IntegralDetailExpendAdapter extends BaseQuickAdapter<IntegralDetailIncomeBean, BaseViewHolder> {

    public IntegralDetailExpendAdapter() {
        super(R.layout.item_integral_detail_expend);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralDetailIncomeBean item) {
        helper.setText(R.id.tv_title, item.getOperation_type());
        helper.setText(R.id.tv_time, item.getCreate_time());
        // The minus sign is added here, so the amount is expected to arrive unsigned; an amount
        // that already carries a sign would show as "--5".
        helper.setText(R.id.tv_money, "-" + item.getAmount());
    }
}
