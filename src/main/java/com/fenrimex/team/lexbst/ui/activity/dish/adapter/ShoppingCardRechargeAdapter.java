/*
 * Binds each ShopCardSpecificationBean to one recharge-denomination row, so a list can show face
 * values and the count chosen for each. Every visual state in a row depends on a single test,
 * whether getNum() is above zero. The add and delete frames are registered as child click targets,
 * so taps on them reach the adapter's child click listener rather than the row's own click
 * handler.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardSpecificationBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ShoppingCardRechargeAdapter extends BaseQuickAdapter<ShopCardSpecificationBean, BaseViewHolder> {

    public ShoppingCardRechargeAdapter() {
        super(R.layout.item_shopping_card_recharge);
    }

@Override
protected void convert(BaseViewHolder helper, ShopCardSpecificationBean item) {


    // A count of zero or less gives the grey background and hides the count and delete controls.
    // For example, num 0 shows only the face value and the add frame, and num 2 shows "2" on a
    // light background.
    helper.itemView.setBackgroundResource(item.getNum() > 0 ? R.drawable.bg_recharge_denomination_light : R.drawable.bg_recharge_denomination_gray);

    helper.setText(R.id.tv_amount, item.getFace_value());
    helper.setText(R.id.tv_amount_num, item.getNum() + "");

    helper.setVisible(R.id.fl_amount, item.getNum() > 0);
    helper.setVisible(R.id.v_amount, item.getNum() > 0);
    helper.setVisible(R.id.fl_del, item.getNum() > 0);
    helper.setVisible(R.id.v_del, item.getNum() > 0);
    helper.setBackgroundColor(R.id.v_line, ContextCompat.getColor(mContext, (item.getNum() > 0 ? R.color.color_recharge_denomination_line_light : R.color.color_recharge_denomination_line_gray)));

    // fl_del is hidden whenever num is 0 or less, so at that count only fl_add can be tapped.
    helper.addOnClickListener(R.id.fl_add);
    helper.addOnClickListener(R.id.fl_del);


    }
}
