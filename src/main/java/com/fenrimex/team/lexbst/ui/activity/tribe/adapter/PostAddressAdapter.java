/*
 * Binds a list of PostReleaseAddressBean places to rows of item_post_address and writes only each
 * place's name.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostReleaseAddressBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 发布动态 位置搜索列表: one row a place, by name.
 */
public class PostAddressAdapter extends BaseQuickAdapter<PostReleaseAddressBean, BaseViewHolder> {

    /**
     * The row layout id goes to the base adapter, and no data list is given here.
     */
    public PostAddressAdapter() {
        super(R.layout.item_post_address);
    }

    @Override
    protected void convert(BaseViewHolder helper, PostReleaseAddressBean item) {
        // Only the name is set; checked and location are not read, so the row does not show which
        // place is selected.
        helper.setText(R.id.tv_address_name, item.getName());
    }
}
