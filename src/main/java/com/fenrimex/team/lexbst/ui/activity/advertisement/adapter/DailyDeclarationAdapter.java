/*
 * Top level of the daily declaration report: each row is a branch company with its count, team
 * name and total amount. Each row holds a nested team list bound by DailyDeclarationTeamAdapter,
 * which in turn nests the member rows. Every bind builds a new inner adapter from getChild. isOpen
 * both shows or hides that list and switches the operation label, so a row expands or collapses
 * when isOpen flips and the row is bound again.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DailyDeclarationBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * @description 描述：日申报报表
 */
public class DailyDeclarationAdapter extends BaseQuickAdapter<DailyDeclarationBean, BaseViewHolder> {
    public DailyDeclarationAdapter() {
        super(R.layout.item_daily_declaration);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyDeclarationBean item) {
        RecyclerView rv_team = helper.getView(R.id.rv_team);
        LinearLayoutManager memberLM = new LinearLayoutManager(mContext);
        // Fixed size and disabled nested scrolling keep the inner list laid out inside the outer
        // row instead of scrolling by itself.
        rv_team.setHasFixedSize(true);
        rv_team.setNestedScrollingEnabled(false);
        rv_team.setLayoutManager(memberLM);
        DailyDeclarationTeamAdapter dailyDeclarationTeamAdapter = new DailyDeclarationTeamAdapter();
        dailyDeclarationTeamAdapter.bindToRecyclerView(rv_team);
        dailyDeclarationTeamAdapter.setNewData(item.getChild());
        rv_team.setVisibility(item.isOpen() ? View.VISIBLE : View.GONE);

        // 收起 is shown while the row is open and 展开 while it is closed, matching the list
        // visibility set above.
        helper.setText(R.id.tv_operation, item.isOpen() ? "收起" : "展开");
        helper.setText(R.id.tv_branch_office, item.getCompanyname());
        // The count is appended to an empty string so it is passed as text.
        helper.setText(R.id.tv_singular_number, item.getNum() + "");
        helper.setText(R.id.tv_team, item.getChild_name());
        helper.setText(R.id.tv_total_amount, item.getAmount());
    }
}
