/*
 * Binds each red envelope record to a row of three texts: time, amount and number. They are copied
 * straight from the bean with no units or formatting added, unlike the receive list, which appends
 * 元. No click targets are registered.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedEnvelopeRecordItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class RedEnvelopeRecordAdapter extends BaseQuickAdapter<RedEnvelopeRecordItemBean, BaseViewHolder> {

    public RedEnvelopeRecordAdapter() {
        super(R.layout.item_red_envelope_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedEnvelopeRecordItemBean item) {
        helper.setText(R.id.tv_time, item.getTime());
        helper.setText(R.id.tv_price, item.getAmount());
        helper.setText(R.id.tv_num, item.getNumber());
    }
}
