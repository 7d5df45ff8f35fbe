/*
 * Shows one withdrawal per row with its creation time, its amount marked as an outflow with a
 * minus sign, and the bean's cn text.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.WithdrawalRecordBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class WithdrawalRecordAdapter extends BaseQuickAdapter<WithdrawalRecordBean, BaseViewHolder> {
    public WithdrawalRecordAdapter() {
        super(R.layout.item_txrecord);
    }
    @Override
    protected void convert(BaseViewHolder helper, WithdrawalRecordBean item) {
        helper.setText(R.id.tx_time,item.getCreate_time());
        // An amount of "100" is shown as "-100"; the value is concatenated, not parsed or
        // formatted.
        helper.setText(R.id.tx_money,"-"+item.getAmount());
        helper.setText(R.id.tx_sh,item.getCn());
    }
}
