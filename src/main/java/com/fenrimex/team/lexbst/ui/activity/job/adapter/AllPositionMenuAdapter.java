/*
 * Renders a menu of JobAllPositionBean rows in which the selected entry stands out. Each row's
 * background and status marker follow the bean's select flag, and the title shows its name.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobAllPositionBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class AllPositionMenuAdapter extends BaseQuickAdapter<JobAllPositionBean, BaseViewHolder> {
    public AllPositionMenuAdapter() {
        super(R.layout.item_all_position_menu);
    }

    @Override
    protected void convert(BaseViewHolder helper, JobAllPositionBean item) {
        // Selected rows get a white background and all others get color_bg, so the current entry
        // contrasts with the rest of the menu.
        helper.setBackgroundColor(R.id.cl_item, item.isSelect() ? ContextCompat.getColor(mContext, R.color.white) : ContextCompat.getColor(mContext, R.color.color_bg));
        // Visibility is set on every bind, true or false, so a recycled row never keeps the
        // previous item's marker.
        helper.setVisible(R.id.tv_status, item.isSelect());
        helper.setText(R.id.tv_title, item.getName());
    }
}
