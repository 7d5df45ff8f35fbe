/*
 * Binds each LiveMyOrderItem to a row showing its cover in a RoundImageView and its title. Only
 * the enter and delete views are registered for child clicks, so those are the two actions a host
 * can handle by row position.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyOrderItem;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveMyOrderAdapter extends BaseQuickAdapter<LiveMyOrderItem, BaseViewHolder> {

    public LiveMyOrderAdapter() {
        super(R.layout.item_live_my_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveMyOrderItem item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getCover(),
                (RoundImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.addOnClickListener(R.id.tv_enter);
        helper.addOnClickListener(R.id.tv_del);
    }
}
