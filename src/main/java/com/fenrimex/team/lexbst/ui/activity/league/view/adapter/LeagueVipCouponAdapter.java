/*
 * Binds coupons for a member payment to item_league_pay_copon rows. Type "3" is a display-only
 * discount entry, and other types are selectable threshold coupons.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueVipCouponBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LeagueVipCouponAdapter extends BaseQuickAdapter<LeagueVipCouponBean, BaseViewHolder> {

    public LeagueVipCouponAdapter() {
        super(R.layout.item_league_pay_copon);
    }

    @Override
    protected void convert(BaseViewHolder holder, LeagueVipCouponBean bean) {
        String name;
        // Type "3" shows its title, type "1" an amount-off line, and any other type a
        // percentage-style line ending in 折.
        if ("3".equals(bean.getType())) {
            name = bean.getTitle();
        } else if ("1".equals(bean.getType())) {
            name = "满" + bean.getAmount() + "减" + bean.getDiscount();
        } else {
            name = "满" + bean.getAmount() + "打" + bean.getDiscount() + "折";
        }
        holder.setText(R.id.tv_title, name);
        holder.setText(R.id.tv_discount, "3".equals(bean.getType()) ? bean.getDiscount() + "折" : "");
        // Only non-type-3 rows show the selection icon and only type-3 rows show the discount
        // label, so exactly one of the two is visible on each row.
        holder.setVisible(R.id.iv_select, !"3".equals(bean.getType()));
        holder.setVisible(R.id.tv_discount, "3".equals(bean.getType()));
        holder.setImageResource(R.id.iv_select, "3".equals(bean.getType()) ? R.drawable.market_cat_select_normal : (bean.isSelect() ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal));
        // Type-3 or useable coupons get color_text_gray, and all others get color_tribe_follow.
        holder.setTextColor(R.id.tv_title, "3".equals(bean.getType()) || bean.isUseable() ? ContextCompat.getColor(mContext, R.color.color_text_gray) : ContextCompat.getColor(mContext, R.color.color_tribe_follow));
    }

}
