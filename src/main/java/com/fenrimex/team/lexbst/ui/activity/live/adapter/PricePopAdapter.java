/*
 * Shows price-range options as "min-max" labels, so a min of 10 and a max of 50 give "10-50". The
 * selected bean gets the checked background.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PricePopBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class PricePopAdapter extends BaseQuickAdapter<PricePopBean, BaseViewHolder> {

    public PricePopAdapter() {
        super(R.layout.item_price_pop);
    }

    @Override
    protected void convert(BaseViewHolder helper, PricePopBean item) {
        helper.setText(R.id.tv_name, item.getMin() + "-" + item.getMax());
        // Selection is read from each bean's isCheck, so the host updates the flags and rebinds to
        // move the highlight.
        helper.setBackgroundRes(R.id.fl_item, item.isCheck() ?
                R.drawable.bg_local_preference_price_checked :
                R.drawable.bg_local_preference_price);
    }
}
