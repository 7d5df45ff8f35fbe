/*
 * Binds league coupon beans to item_league_coupon rows, showing a logo, a name, a threshold offer
 * line and a fixed validity note.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueCouponBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LeagueCouponAdapter extends BaseQuickAdapter<LeagueCouponBean, BaseViewHolder> {

    public LeagueCouponAdapter() {
        super(R.layout.item_league_coupon);
    }

    @Override
    protected void convert(BaseViewHolder holder, LeagueCouponBean bean) {
        ImageUtil.loadImage(ApplicationUtil.getContext(), bean.getLogo(), (ImageView) holder.getView(R.id.riv_logo));
        holder.setText(R.id.tv_title, bean.getName());
        // Type "1" reads as spend the amount, then subtract the discount. Any other type,
        // including null, falls through to the percentage-style wording ending in 折.
        if ("1".equals(bean.getType())) {
            holder.setText(R.id.tv_amount, "消费满" + bean.getAmount() + "减" + bean.getDiscount());
        } else {
            holder.setText(R.id.tv_amount, "消费满" + bean.getAmount() + "打" + bean.getDiscount()+ "折");
        }
        // The same text is written for every coupon, whatever the bean holds.
        holder.setText(R.id.tv_time, "限时优惠·全店通用");
    }
}
