/*
 * Fills one purchase row from an order: a circular avatar, the user name, a paid-amount line and
 * the first part of the creation time.
 */
package com.fenrimex.team.lexbst.widge.store;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.store.model.RushBuyDetailBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class NewBuyListAdapter extends BaseQuickAdapter<RushBuyDetailBean.InfoBean.OrderBean, BaseViewHolder> {
    public NewBuyListAdapter() {
        super(R.layout.item_new_buy_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, RushBuyDetailBean.InfoBean.OrderBean item) {
        ImageUtil.loadCircleImage(ApplicationUtil.getContext(), item.getAvatar(), (CircleImageView) holder.getView(R.id.civ_avatar));
        holder.setText(R.id.tv_user_name, item.getUsername());
        holder.setText(R.id.tv_price, "已支付" + item.getAmount() + "元");
        // Splits on runs of whitespace and shows only the first token, so "a b" shows "a". A value
        // with no whitespace is shown whole.
        String[] createTime = item.getCreate_time().split("\\s+");
        holder.setText(R.id.tv_time, createTime[0]);
    }
}
