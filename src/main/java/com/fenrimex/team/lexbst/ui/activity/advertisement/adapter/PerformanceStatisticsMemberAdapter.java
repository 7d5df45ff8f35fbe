/*
 * Binds one member row of performance statistics with the username, ad detail and declared amount,
 * reusing the daily-declaration member layout and its view ids.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.PerformanceStatisticsMemberBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class PerformanceStatisticsMemberAdapter extends BaseQuickAdapter<PerformanceStatisticsMemberBean, BaseViewHolder> {

    public PerformanceStatisticsMemberAdapter() {
        super(R.layout.item_daily_declaration_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, PerformanceStatisticsMemberBean item) {
        helper.setText(R.id.tv_team_customer, item.getUsername());
        helper.setText(R.id.tv_ad_content, item.getDetail());
        // The amount is set as the bean's string unchanged, with no unit or number formatting
        // added.
        helper.setText(R.id.tv_declaration_amount, item.getAmount());
    }
}
