/*
 * Binds each record from the list reply into a row with its title, payment type, creation time and
 * amount.
 */
package com.fenrimex.team.lexbst.ui.activity.life.adapter;

import android.text.TextUtils;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.life.bean.HistoryListBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;

public class RgRdAdepter extends BaseQuickAdapter<HistoryListBean.InfoBean, BaseViewHolder> {
    public RgRdAdepter() {
        super(R.layout.item_rg_rd);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryListBean.InfoBean item) {
        helper.setText(R.id.record_type_tv, item.getTitle());
        helper.setText(R.id.pay_style, item.getPay_type() + "支付");
        helper.setText(R.id.record_time_tv, item.getCreate_time());
        // An empty amount shows as 0.00; others are rounded half up to two places, e.g. "5.5"
        // gives 5.50, without the currency sign the detail screen adds.
        helper.setText(R.id.money_tv, new BigDecimal(TextUtils.isEmpty(item.getAmount()) ? "0.00" : item.getAmount()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }
}
