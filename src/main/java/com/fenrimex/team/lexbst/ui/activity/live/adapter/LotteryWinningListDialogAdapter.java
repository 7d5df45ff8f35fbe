/*
 * Lists winners with their nickname and points, and adds a chat button that the host receives as a
 * child click.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.UseLevelInfoBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LotteryWinningListDialogAdapter extends BaseQuickAdapter<UseLevelInfoBean, BaseViewHolder> {

    public LotteryWinningListDialogAdapter() {
        super(R.layout.item_lottery_winnin_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, UseLevelInfoBean item) {
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_num, item.getPoints());
        helper.addOnClickListener(R.id.tv_chat);
        // The chat button is hidden on any row whose mid equals the value from
        // HUtils.getUserMid(), and shown on every other row.
        helper.setVisible(R.id.tv_chat, !HUtils.getUserMid().equals(item.getMid()));
    }
}
