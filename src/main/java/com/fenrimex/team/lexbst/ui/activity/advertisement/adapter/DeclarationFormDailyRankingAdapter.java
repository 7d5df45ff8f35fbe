/*
 * Binds the company ranking rows; the rank comes from the bean's sort field rather than the row
 * position, and company name, count and total amount fill the other columns.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationFormDailyRankingBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DeclarationFormDailyRankingAdapter extends BaseQuickAdapter<DeclarationFormDailyRankingBean, BaseViewHolder> {
	
	public DeclarationFormDailyRankingAdapter() {
		super(R.layout.item_declaration_form_daily_ranking);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, DeclarationFormDailyRankingBean item) {
		helper.setText(R.id.tv_ranking, item.getSort() + "");
		// The view named for the customer service name shows the company name in this list.
		helper.setText(R.id.tv_customer_service_name, item.getCompany_name());
		helper.setText(R.id.tv_declaration_form_num,item.getNum()+"");
		helper.setText(R.id.tv_amount, item.getTotal_amount()+"");
	}
}
