/*
 * Binds each PrepaidRefillBean to a cell showing its amount in yuan and its sale price, and styles
 * the cell by whether the item is chosen.
 */
package com.fenrimex.team.lexbst.ui.activity.life.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.life.bean.PrepaidRefillBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;

public class MoneyAdapter extends BaseQuickAdapter<PrepaidRefillBean, BaseViewHolder> {
    public MoneyAdapter() {
        super(R.layout.item_life_phonecz_money);
    }

    @Override
    protected void convert(BaseViewHolder helper, PrepaidRefillBean item) {
        helper.setText(R.id.amount, item.getAmount()+"元");

        // An empty pay amount shows as 0.00; other values are rounded half up to two places, e.g.
        // "9.995" gives 10.00.
        helper.setText(R.id.discount_price, "售价: "+ new BigDecimal(TextUtils.isEmpty(item.getPay_amount()) ? "0" : item.getPay_amount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()+"元");
       helper.setVisible(R.id.discount_price,true);
        // Both branches set both text colours and the background, since recycled cells keep the
        // style of the item bound before.
        if(item.isChoose()){
            helper.setTextColor(R.id.amount, Color.parseColor("#ffffff"));
            helper.setTextColor(R.id.discount_price,Color.parseColor("#ffffff"));
            helper.getView(R.id.itemview).setBackgroundResource(R.drawable.shape_life_phonecz_list_bg_sel);

        } else {
            helper.setTextColor(R.id.amount, Color.parseColor("#000000"));
            helper.setTextColor(R.id.discount_price, Color.parseColor("#416CDF"));
            helper.getView(R.id.itemview).setBackgroundResource(R.drawable.shape_life_phonecz_list_bg);
        }

    }
}
