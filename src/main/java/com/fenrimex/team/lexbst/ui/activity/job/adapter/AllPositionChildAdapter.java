/*
 * Binds each JobAllPositionBean in the list to a row inflated from item_all_position_child and
 * shows only the bean's name in tv_title.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobAllPositionBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class AllPositionChildAdapter extends BaseQuickAdapter<JobAllPositionBean, BaseViewHolder> {
    public AllPositionChildAdapter() {
        super(R.layout.item_all_position_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, JobAllPositionBean item) {
        // Only the name is bound here, so this row looks the same whether or not the bean is
        // selected.
        helper.setText(R.id.tv_title, item.getName());
    }
}
