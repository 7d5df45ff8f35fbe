/*
 * Binds category tabs for a RecyclerView through BaseQuickAdapter, with one
 * local_activities_cate_item row per CateBean. convert styles each tab from the item's hasClick
 * flag, so the tab shown as selected depends only on the flags the caller sets on the data.
 */
package com.fenrimex.team.lexbst.ui.activity.activities.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.model.CateBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ActivityTypeAdapter extends BaseQuickAdapter<CateBean,BaseViewHolder> {
    public ActivityTypeAdapter() {
        super(R.layout.local_activities_cate_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CateBean item) {
        helper.setText(R.id.tv_title_name,item.getName());
        // When hasClick is true, the name is white on the selected background; otherwise it is
        // dark text on a gray outlined background.
        helper.setTextColor(R.id.tv_title_name, ContextCompat.getColor(mContext,item.isHasClick()?R.color.white:R.color.color_text_black));
        helper.setBackgroundRes(R.id.cl_root,item.isHasClick()?R.drawable.bg_radius_4_tab_select:R.drawable.bg_radius_4_stroke_gray);
    }
}
