/*
 * Binds type items to item_release_post_type rows as single tv_type labels; a checked item gets
 * the filled selected background with white text, an unchecked one a gray-outlined background with
 * black text.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.IndustryInBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 发布动态 动态类型
 *
 */
public class ReleasePostTypeAdapter extends BaseQuickAdapter<IndustryInBean, BaseViewHolder> {

    public ReleasePostTypeAdapter( ) {
        super(R.layout.item_release_post_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndustryInBean item) {
        helper.setText(R.id.tv_type, item.getName());
        helper.setBackgroundRes(R.id.tv_type,
                item.isChecked() ? R.drawable.bg_radius_4_tab_select : R.drawable.bg_radius_4_stroke_gray);
        helper.setTextColor(R.id.tv_type, item.isChecked() ?
                ContextCompat.getColor(mContext, R.color.white) :
                ContextCompat.getColor(mContext, R.color.color_text_black));
    }

    /**
     * Removes all items from the backing list in place and refreshes every row.
     */
    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }
}
