/*
 * Binds each team row of a performance list. The row holds its own RecyclerView, and every bind
 * builds a fresh member adapter for it from the item's child list. That adapter also carries an
 * inflated header showing the team's child name and count, and a footer showing the team's amount,
 * so all of a team's content is drawn by the nested adapter.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.PerformanceStatisticsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.Locale;

public class PerformanceStatisticsTeamAdapter extends BaseQuickAdapter<PerformanceStatisticsBean, BaseViewHolder> {
    public PerformanceStatisticsTeamAdapter() {
        super(R.layout.item_daily_declaration_team);
    }

    @Override
    protected void convert(BaseViewHolder helper, PerformanceStatisticsBean item) {
        // A new layout manager and adapter are created on every bind, so a recycled row drops
        // whatever list it showed for an earlier team.
        RecyclerView mRecyclerView = helper.getView(R.id.rv_member);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer one.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        PerformanceStatisticsMemberAdapter performanceStatisticsMemberAdapter = new PerformanceStatisticsMemberAdapter();
        performanceStatisticsMemberAdapter.bindToRecyclerView(mRecyclerView);
        View headView = getHeadView();
        TextView tvTeamCustomer = headView.findViewById(R.id.tv_team_customer);
        tvTeamCustomer.setText(String.format(Locale.CHINA, "%s客服（%d）", item.getChild_name(), item.getNum()));
        performanceStatisticsMemberAdapter.setHeaderView(headView);
        View footView = getFootView();
        TextView tvTeamAmount = footView.findViewById(R.id.tv_team_amount);
        performanceStatisticsMemberAdapter.setFooterView(footView);
        performanceStatisticsMemberAdapter.setNewData(item.getChild());
        tvTeamAmount.setText(String.format(Locale.CHINA, "%s", item.getAmount()));
    }

    private View getHeadView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_daily_declaration_member_head, null);
    }

    private View getFootView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_daily_declaration_member_foot, null);
    }
}
