/*
 * Shows RecommendJobBean entries as screening options. Each title cell switches between a selected
 * style and a plain white style according to the bean's select flag.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class JobScreenAdapter extends BaseQuickAdapter<RecommendJobBean, BaseViewHolder> {
    public JobScreenAdapter() {
        super(R.layout.item_job_screen);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendJobBean item) {
        helper.setText(R.id.tv_title, item.getName());

        // Both the background and the text color are set in each branch, so a recycled cell picks
        // up the new item's state. Callers must change isSelect and notify the adapter before the
        // cell restyles.
        if (item.isSelect()) {
            helper.setBackgroundRes(R.id.tv_title, R.drawable.bg_job_screen_selected);
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_tab_select));
        } else {
            helper.setBackgroundRes(R.id.tv_title, R.drawable.bg_radius_3_white);
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.color_text_gray));
        }
    }
}
