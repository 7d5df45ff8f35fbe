/*
 * Binds league-plus-gift entries to item_league_home_copon_all rows, capped at six rows. Each row
 * shows the league's logo, its name and an offer line chosen by league type. A second block,
 * cl_coupon, shows the gift material's image, logo, phone, address, title with its value, and
 * requirement. That block appears only when the material's not_empty flag is "1" and is hidden
 * otherwise.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.adapter;

import android.util.TypedValue;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeagueAllLiftBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.WAutoText;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class UnionCouponAdapter extends BaseQuickAdapter<LeagueAllLiftBean.DataBean, BaseViewHolder> {

    public UnionCouponAdapter() {
        super(R.layout.item_league_home_copon_all);
    }

    @Override
    protected void convert(BaseViewHolder holder, LeagueAllLiftBean.DataBean bean) {
        // Both getLeague and getMaterial are read without null checks, so each bean must carry
        // both parts.
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), bean.getLeague().getLogo(), (ImageView) holder.getView(R.id.shop_logo_copon));
        holder.setText(R.id.shop_name_copon, bean.getLeague().getName());
        if ("1".equals(bean.getLeague().getType())) {
            holder.setText(R.id.shop_des,"消费满" + bean.getLeague().getAmount() + "减" + bean.getLeague().getDiscount());
        } else if ("2".equals(bean.getLeague().getType())) {
            holder.setText(R.id.shop_des,"消费满" + bean.getLeague().getAmount() + "打" + bean.getLeague().getDiscount() + "折");
        } else if ("3".equals(bean.getLeague().getType())) {
            holder.setText(R.id.shop_des,"折扣递增最低" + bean.getLeague().getDiscount() + "折");
        } else {
            // Unknown or null types fall back to the same amount-off wording as type "1".
            holder.setText(R.id.shop_des,"消费满" + bean.getLeague().getAmount() + "减" + bean.getLeague().getDiscount());
        }
        ((WAutoText) holder.getView(R.id.shop_des)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The else branch hides the block because holders are recycled and may still show a
        // previous row's gift.
        if ("1".equals(bean.getMaterial().getNot_empty())) {
            holder.setVisible(R.id.cl_coupon, true);
            ImageUtil.loadImage(ApplicationUtil.getContext(), bean.getMaterial().getImage(), (ImageView) holder.getView(R.id.riv_bg));
            ImageUtil.loadCircleImage(ApplicationUtil.getContext(), bean.getMaterial().getLogo(), (ImageView) holder.getView(R.id.civ_avatar));
            holder.setText(R.id.tv_name,bean.getMaterial().getName());
            holder.setText(R.id.tv_phone,"电话：" + bean.getMaterial().getMobile());
            holder.setText(R.id.tv_address,"地址：" + bean.getMaterial().getAddress_detail());
            holder.setText(R.id.lift_title,bean.getMaterial().getTitle() + " 价值" + bean.getMaterial().getAmount() + "元");
            holder.setText(R.id.lift_des,bean.getMaterial().getRequirement());
        } else {
            holder.setVisible(R.id.cl_coupon, false);
        }
    }

    @Override
    public int getItemCount() {
        // Overrides the base count to show at most six rows. For example, 8 entries show 6 and 2
        // show 2, and entries in mData past the sixth are never bound.
        return mData.size() > 0 ? Math.min(mData.size(), 6) : 0;
    }
}
