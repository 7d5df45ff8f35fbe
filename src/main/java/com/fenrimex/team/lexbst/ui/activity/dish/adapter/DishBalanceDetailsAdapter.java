/*
 * Lists balance entries, each with its subtype label, its time and a signed, colored amount
 * derived from the entry type.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishBalanceDetailsBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 余额明细 Adapter
 */
public class DishBalanceDetailsAdapter extends BaseQuickAdapter<DishBalanceDetailsBean, BaseViewHolder> {
    public DishBalanceDetailsAdapter() {
        super(R.layout.item_dish_balance_details);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishBalanceDetailsBean item) {
        helper.setText(R.id.tv_balance_type, item.getSubtype_format());
        helper.setText(R.id.tv_time, item.getAdd_time());
        // TextUtils.equals is null-safe, so a missing type counts as not income and gets the minus
        // sign.
        boolean isIncome = TextUtils.equals("income", item.getType());
        // The sign is prefixed to the raw amount string. For example, type "income" with amount
        // "12.50" gives "+12.50", and any other type gives "-12.50".
        helper.setText(R.id.tv_amount, (isIncome ? "+" : "-") + item.getAmount());
        helper.setTextColor(R.id.tv_amount, ContextCompat.getColor(mContext, isIncome ? R.color.color_info_share : R.color.color_text_black));

    }
}
