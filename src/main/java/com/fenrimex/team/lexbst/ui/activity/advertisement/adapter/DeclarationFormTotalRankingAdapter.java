/*
 * Binds each total-ranking bean to one row of the ranking list, writing its rank, branch company
 * name, user name, form count and summed amount into the row's text views.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationFormTotalRankingBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DeclarationFormTotalRankingAdapter extends BaseQuickAdapter<DeclarationFormTotalRankingBean, BaseViewHolder> {

    public DeclarationFormTotalRankingAdapter() {
        super(R.layout.item_declaration_form_total_ranking);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeclarationFormTotalRankingBean item) {
        // The empty-string concatenation turns the sort value into text before it is shown.
        helper.setText(R.id.tv_ranking, item.getSort() + "");
        helper.setText(R.id.tv_branch_office_name, item.getCompanyname());
        helper.setText(R.id.tv_customer_service_name, item.getUsername());
        helper.setText(R.id.tv_declaration_form_num, item.getTotal());
        helper.setText(R.id.tv_amount, item.getSums());
    }
}
