/*
 * Binds an anchor's past broadcasts as rows with a rounded cover image and a title; it registers
 * no child click views, so only item-level click handling applies.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorHistoryBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.RoundImageView;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveAnchorHistoryAdapter extends BaseQuickAdapter<LiveAnchorHistoryBean, BaseViewHolder> {

    public LiveAnchorHistoryAdapter() {
        super(R.layout.item_live_anchor_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveAnchorHistoryBean item) {
        // The cover loads with the application context, not the adapter's context.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(), (RoundImageView) helper.getView(R.id.riv_head));
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
