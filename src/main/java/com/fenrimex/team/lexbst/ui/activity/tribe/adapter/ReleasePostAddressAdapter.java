/*
 * Binds place items to item_release_post_address rows, showing the name and switching both the
 * fl_type background and the name color on the item's checked flag, with the selected style when
 * checked and gray otherwise.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostReleaseAddressBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 发布动态 位置选择
 *
 */
public class ReleasePostAddressAdapter extends BaseQuickAdapter<PostReleaseAddressBean, BaseViewHolder> {

    public ReleasePostAddressAdapter( ) {
        super(R.layout.item_release_post_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostReleaseAddressBean item) {
        helper.setText(R.id.tv_type_name, item.getName());
        // The checked flag is read from the item itself, so a selection change needs the item
        // updated and the row rebound.
        helper.setBackgroundRes(R.id.fl_type,
                item.isChecked() ? R.drawable.bg_check_address : R.drawable.bg_uncheck_address);
        helper.setTextColor(R.id.tv_type_name, item.isChecked() ?
                ContextCompat.getColor(mContext, R.color.color_tab_select) :
                ContextCompat.getColor(mContext, R.color.color_text_gray));
    }

    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }
}
