/*
 * Binds the innermost rows of the daily declaration report: one team customer per row, with the
 * advertisement detail and the declared amount. These rows sit between the header and footer that
 * DailyDeclarationTeamAdapter adds.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DailyDeclarationMemberBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * @description 描述：团队客户 具体广告内容
 */
public class DailyDeclarationMemberAdapter extends BaseQuickAdapter<DailyDeclarationMemberBean, BaseViewHolder> {
    public DailyDeclarationMemberAdapter() {
        super(R.layout.item_daily_declaration_member);
    }

    @Override
    protected void convert(BaseViewHolder helper, DailyDeclarationMemberBean item) {
        helper.setText(R.id.tv_team_customer, item.getUsername());
        helper.setText(R.id.tv_ad_content, item.getDetail());
        helper.setText(R.id.tv_declaration_amount, item.getAmount());
    }
}
