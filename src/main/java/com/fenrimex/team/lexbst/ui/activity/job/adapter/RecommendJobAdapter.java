/*
 * Shows RecommendJobBean names as title chips. The selected chip gets the select background and
 * withdrawal_color text, and every other chip gets the unselected background and black text.
 */
package com.fenrimex.team.lexbst.ui.activity.job.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class RecommendJobAdapter extends BaseQuickAdapter<RecommendJobBean, BaseViewHolder> {

    public RecommendJobAdapter() {
        super(R.layout.new_recommond_title_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendJobBean item) {
        helper.setText(R.id.tv_title, item.getName());

        // The style is chosen from isSelect on each bind, so a selection change made elsewhere
        // shows only after the adapter is notified.
        if(item.isSelect()){
            helper.setBackgroundRes(R.id.tv_title, R.drawable.bg_recommend_select);
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.withdrawal_color));
        }else{
            helper.setBackgroundRes(R.id.tv_title, R.drawable.bg_recommend_un_select);
            helper.setTextColor(R.id.tv_title, ContextCompat.getColor(mContext, R.color.app_txt_black));
        }

    }
}
