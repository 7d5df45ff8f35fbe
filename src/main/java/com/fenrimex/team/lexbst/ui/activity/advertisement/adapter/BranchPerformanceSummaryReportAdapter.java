/*
 * Binds one month's line in a branch's performance breakdown: the month label, the amount, and an
 * amount color chosen by color_type, with the divider hidden below the last line.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.BranchPerformanceSummaryReportBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class BranchPerformanceSummaryReportAdapter extends BaseQuickAdapter<BranchPerformanceSummaryReportBean, BaseViewHolder> {
	
	public BranchPerformanceSummaryReportAdapter() {
		super(R.layout.item_branchper_formance_summary_report);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, BranchPerformanceSummaryReportBean item) {
		// A single row hides its divider outright. Otherwise a row hides it only when its data
		// index plus one equals the size; for example, with 3 items and no header, layout position
		// 2 gives 2 - 0 + 1 = 3, so that last row hides its line.
		if (mData.size() == 1) {
			helper.setVisible(R.id.v_line, false);
		} else {
			// 最后一项不显示分割线
			helper.setVisible(R.id.v_line, (helper.getLayoutPosition() - getHeaderLayoutCount() + 1) != mData.size());
		}
		
		helper.setText(R.id.tv_time, item.getMonth());
		helper.setText(R.id.tv_amount, item.getBodyTrTd());
		// A color_type of 1 uses the green achievement color; any other value uses the goods price
		// color.
		helper.setTextColor(R.id.tv_amount, ContextCompat.getColor(mContext, item.getColor_type() == 1 ? R.color.color_achievement_green : R.color.color_goods_price));
	}
}
