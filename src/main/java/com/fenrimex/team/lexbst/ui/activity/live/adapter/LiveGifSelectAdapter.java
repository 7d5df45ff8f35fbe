/*
 * Binds one gift cell in a page grid, with two overlapping panels: unchecked and checked, exactly
 * one of them visible according to the bean's isCheck flag. Both panels report taps as child
 * clicks, which LiveGifSelectOutAdapter uses either to select the gift or to send it.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveGifSelectAdapter extends BaseQuickAdapter<LiveGifBean, BaseViewHolder> {
    public LiveGifSelectAdapter() {
        super(R.layout.item_live_gif);
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveGifBean item) {
        // Both panels carry the same icon and price text, so a change of state only swaps
        // visibility.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getIcon(), (ImageView) helper.getView(R.id.iv_gif));
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getIcon(), (ImageView) helper.getView(R.id.iv_gif_check));
        helper.setText(R.id.tv_gif_name, item.getName());
        helper.setText(R.id.tv_gif_price, item.getTicket_num() + "币");
        helper.setText(R.id.tv_price, item.getTicket_num() + "币");
        helper.setVisible(R.id.ll_gif_check, item.isCheck());
        helper.setVisible(R.id.ll_gif_uncheck, !item.isCheck());
        helper.addOnClickListener(R.id.ll_gif_uncheck);
        helper.addOnClickListener(R.id.ll_gif_check);
    }
}
