/*
 * Binds one customer service entry per ranking row, with the name, the form count and the summed
 * amount.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationFormTotalRankingBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DeclarationFormBranchRankingAdapter extends BaseQuickAdapter<DeclarationFormTotalRankingBean, BaseViewHolder> {
	
	public DeclarationFormBranchRankingAdapter() {
		super(R.layout.item_declaration_form_branch_ranking);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, DeclarationFormTotalRankingBean item) {
		// The rank comes from the row's place in the list, not from a bean field: layout position
		// minus header count plus one. For example, one header and layout position 3 give rank 3,
		// so ranks follow the order of the data set on the adapter.
		helper.setText(R.id.tv_ranking, (helper.getLayoutPosition() - getHeaderLayoutCount() + 1) + "");
		helper.setText(R.id.tv_customer_service_name, item.getUsername());
		helper.setText(R.id.tv_declaration_form_num, item.getTotal());
		helper.setText(R.id.tv_amount, item.getSums());
	}
}
