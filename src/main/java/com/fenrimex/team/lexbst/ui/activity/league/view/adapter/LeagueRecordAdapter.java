/*
 * Binds payment records to item_league_payrecord rows, showing the goods amount, discount, amount
 * paid and creation date. The top row also shows the next discount held in discount_next.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeaguePayRecordBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LeagueRecordAdapter extends BaseQuickAdapter<LeaguePayRecordBean, BaseViewHolder> {

    /**
     * Set through setDiscount_next before rows bind. If it is still null, the top row shows the
     * text null followed by 折.
     */
    private String discount_next;

    public LeagueRecordAdapter() {
        super(R.layout.item_league_payrecord);
    }

    public void setDiscount_next(String discount_next) {
        this.discount_next = discount_next;

    }

    @Override
    protected void convert(BaseViewHolder holder, LeaguePayRecordBean bean) {
        if (holder.getAdapterPosition() == 0) {
            holder.setVisible(R.id.tv_next, true);
            holder.setVisible(R.id.tv_next_discount, true);
            holder.setText(R.id.tv_next_discount, discount_next + "折");
        } else {
            // Visibility is reset on the other rows because a recycled holder may still show the
            // top-row labels.
            holder.setVisible(R.id.tv_next, false);
            holder.setVisible(R.id.tv_next_discount, false);
        }
        holder.setText(R.id.tv_pay_amount,"¥" +bean.getGoods_amount());
        holder.setText(R.id.tv_discount, bean.getDiscount()+"折");
        holder.setText(R.id.tv_pay_real,"¥" + bean.getAmount());
        holder.setText(R.id.tv_time, bean.getCreate_date());
    }
}
