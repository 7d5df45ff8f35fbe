/*
 * Renders one branch company per row, with its ranking and totals and a nested list of monthly
 * figures bound by BranchPerformanceSummaryReportAdapter. Each bind creates a fresh inner adapter
 * for the row's month_data. The bean's isOpen flag decides whether that list is visible and which
 * arrow icon is drawn, so a row expands or collapses when isOpen flips and the row is bound again.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.BranchPerformanceSummaryBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 分公司业绩汇总
 */
public class BranchPerformanceSummaryAdapter extends BaseQuickAdapter<BranchPerformanceSummaryBean, BaseViewHolder> {
	
	public BranchPerformanceSummaryAdapter() {
		super(R.layout.item_branchper_formance_summary);
	}
	
	@Override
	protected void convert(BaseViewHolder helper, BranchPerformanceSummaryBean item) {
		RecyclerView rv_branch_per = helper.getView(R.id.rv_summary);
		rv_branch_per.setLayoutManager(new LinearLayoutManager(mContext));
		rv_branch_per.setHasFixedSize(true);
		// With nested scrolling off, the inner list does not scroll on its own inside the outer
		// row.
		rv_branch_per.setNestedScrollingEnabled(false);
		
		BranchPerformanceSummaryReportAdapter adapter = new BranchPerformanceSummaryReportAdapter();
		adapter.bindToRecyclerView(rv_branch_per);
		adapter.setNewData(item.getMonth_data());
		
		// The sort number is appended to an empty string so it is passed as text and shown as
		// digits.
		helper.setText(R.id.tv_ranking, item.getSort() + "");
		helper.setText(R.id.tv_company_name, item.getCompany_name());
		helper.setText(R.id.tv_summary, item.getTotal());
		helper.setText(R.id.tv_average_achievement, item.getAvg());
		helper.setText(R.id.tv_increase, item.getAdd());
		
		helper.setImageResource(R.id.iv_down, item.isOpen() ? R.drawable.icon_branch_performance_summary_up : R.drawable.icon_branch_performance_summary_down);
		helper.setVisible(R.id.rv_summary, item.isOpen());
	}
}
