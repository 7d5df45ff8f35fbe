/*
 * Binds recharge options to selectable tiles showing a ticket number and an amount followed by 元.
 * Each item's check flag sets the tile's background and text colors.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.graphics.Color;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RechargeItem;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class RechargeCenterAdapter extends BaseQuickAdapter<RechargeItem, BaseViewHolder> {

    public RechargeCenterAdapter() {
        super(R.layout.item_recharge_center);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeItem item) {
        helper.setText(R.id.tv_ticket_num, item.getNumber());
        helper.setText(R.id.tv_price, item.getAmount() + "元");
        // A checked item gets the check background and white text on both labels. An unchecked
        // item gets the plain background, with #ff343434 for the number and #ff666666 for the
        // price.
        helper.setBackgroundRes(R.id.ll_item, item.isCheck() ? R.drawable.bg_recharge_center_num_check :
                R.drawable.bg_recharge_center_num);
        helper.setTextColor(R.id.tv_ticket_num, item.isCheck() ? Color.parseColor("#ffffff") : Color.parseColor("#ff343434"));
        helper.setTextColor(R.id.tv_price, item.isCheck() ? Color.parseColor("#ffffff") : Color.parseColor("#ff666666"));
    }
}
