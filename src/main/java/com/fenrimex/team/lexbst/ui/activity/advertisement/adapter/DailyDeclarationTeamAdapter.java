/*
 * Middle level of the daily declaration report: each team row builds its own member list with
 * DailyDeclarationMemberAdapter. The list gets a header with the company name and member count,
 * and a footer with the team total. Both views are inflated fresh on every bind and attached
 * before setNewData, so the member rows sit between them.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DailyDeclarationTeamBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.Locale;

/**
 * @description 描述：日申报报表 团队
 */
public class DailyDeclarationTeamAdapter extends BaseQuickAdapter<DailyDeclarationTeamBean, BaseViewHolder> {
    public DailyDeclarationTeamAdapter() {
        super(R.layout.item_daily_declaration_team);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyDeclarationTeamBean item) {
        RecyclerView rv_member = helper.getView(R.id.rv_member);
        LinearLayoutManager memberLM = new LinearLayoutManager(mContext);
        rv_member.setHasFixedSize(true);
        rv_member.setNestedScrollingEnabled(false);
        rv_member.setLayoutManager(memberLM);
        DailyDeclarationMemberAdapter memberAdapter = new DailyDeclarationMemberAdapter();
        memberAdapter.bindToRecyclerView(rv_member);
        // The header text follows "%s客服（%d）"; for example, a company name A with num 3 gives
        // "A客服（3）". Locale.CHINA fixes the number format whatever the device locale is.
        View headView = getHeadView();
        ((TextView) headView.findViewById(R.id.tv_team_customer)).setText(String.format(Locale.CHINA, "%s客服（%d）", item.getCompanyname(), item.getNum()));
        memberAdapter.setHeaderView(headView);
        View footView = getFootView();
        // The footer's amount view is found before the footer is attached and is filled after the
        // data is set; the reference stays on the same view throughout.
        TextView tv_team_amount = footView.findViewById(R.id.tv_team_amount);
        memberAdapter.setFooterView(footView);
        memberAdapter.setNewData(item.getArr());
        // 金额
        tv_team_amount.setText(String.format(Locale.CHINA, "%d", item.getAmount()));
    }

    /**
     * Inflating with a null parent means the layout params declared on the layout's root element
     * are not applied.
     */
    private View getHeadView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_daily_declaration_member_head, null);
    }

    private View getFootView() {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_daily_declaration_member_foot, null);
    }
}
