/*
 * Draws each option of a filter group as a text cell whose background and text color follow the
 * bean's select flag. PositionScreenAdapter creates it for each group's grid and changes the flags
 * on click.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class PositionScreenChildAdapter extends BaseQuickAdapter<RecommendJobBean, BaseViewHolder> {
    public PositionScreenChildAdapter() {
        super(R.layout.item_position_screen_child);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendJobBean item) {
        helper.setText(R.id.tv_content, item.getName());

        // Styles are set in both branches, so a cell switches back correctly when its option is
        // deselected and the grid is rebound.
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.tv_content, R.drawable.bg_position_screen_selected);
            helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.withdrawal_color));
        } else {
            helper.setBackgroundRes(R.id.tv_content, R.drawable.bg_position_screen_select);
            helper.setTextColor(R.id.tv_content, ContextCompat.getColor(mContext, R.color.app_txt_black));
        }
    }
}
