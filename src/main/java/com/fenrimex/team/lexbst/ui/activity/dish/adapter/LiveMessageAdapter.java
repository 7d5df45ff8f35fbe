/*
 * Provides rows for live message items using its own layout, but binds no message data into them.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.LiveMessageBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class LiveMessageAdapter extends BaseQuickAdapter<LiveMessageBean, BaseViewHolder> {

    public LiveMessageAdapter() {

        super(R.layout.item_live_message);
    }

    /**
     * Every row shows the layout as inflated, whatever the LiveMessageBean holds.
     */
    @Override
    protected void convert(BaseViewHolder helper, LiveMessageBean item) {


    }
}
