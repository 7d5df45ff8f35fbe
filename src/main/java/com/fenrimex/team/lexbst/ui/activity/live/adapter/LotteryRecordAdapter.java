/*
 * Lists lottery records, writing each entry's date into tv_date and its year_date into tv_time. It
 * registers tv_list so the host receives one child click per record.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LotteryRecordItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LotteryRecordAdapter extends BaseQuickAdapter<LotteryRecordItemBean, BaseViewHolder> {

    public LotteryRecordAdapter() {
        super(R.layout.item_lottery_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryRecordItemBean item) {
        helper.setText(R.id.tv_date, item.getDate());
        helper.setText(R.id.tv_time, item.getYear_date());
        helper.addOnClickListener(R.id.tv_list);
    }
}
