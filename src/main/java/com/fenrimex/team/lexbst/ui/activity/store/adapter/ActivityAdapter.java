/*
 * Binds each ActiveBean to the active_item row, showing its time span and content. The delete and
 * edit views are registered as child-click targets, so the hosting screen decides what those taps
 * do.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.ActiveBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ActivityAdapter extends BaseQuickAdapter<ActiveBean, BaseViewHolder> {
    public ActivityAdapter() {
        super(R.layout.active_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActiveBean item) {
        String str = "活动时间：";

        // Joins the label, the start and the end with a hyphen, e.g. start 10:00 and end 12:00
        // give the label followed by 10:00-12:00.
        helper.setText(R.id.tv_time, str + item.getStart_time() + "-" + item.getEnd_time());

        helper.setText(R.id.tv_content, item.getContent());

        helper.addOnClickListener(R.id.tv_delete);
        helper.addOnClickListener(R.id.tv_edt);
    }
}
