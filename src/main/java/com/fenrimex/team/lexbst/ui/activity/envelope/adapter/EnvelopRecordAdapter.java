/*
 * Binds each EnvelopeWithdrawRecordBean into an item_envelope_receive_record row, writing its
 * create_time and cny strings into the time and amount fields.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeWithdrawRecordBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class EnvelopRecordAdapter extends BaseQuickAdapter<EnvelopeWithdrawRecordBean, BaseViewHolder> {

    public EnvelopRecordAdapter() {
        super(R.layout.item_envelope_receive_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, EnvelopeWithdrawRecordBean item) {
        helper.setText(R.id.tv_time, item.getCreate_time());
        // Unlike EnvelopInfoAdapter, cny is shown unchanged, with no unit suffix added.
        helper.setText(R.id.tv_amount, item.getCny());
    }
}
