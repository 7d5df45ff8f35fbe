/*
 * Fills each result row from a LiveResultItemBean, writing its number into tv_num and its type
 * into tv_type, with no formatting and no click handling added.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveResultItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveResultAdapter extends BaseQuickAdapter<LiveResultItemBean, BaseViewHolder> {

    public LiveResultAdapter() {
        super(R.layout.item_live_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveResultItemBean item) {
        helper.setText(R.id.tv_num, item.getNum());
        helper.setText(R.id.tv_type, item.getType());
    }
}
