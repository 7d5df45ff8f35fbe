/*
 * Supplies the row layout for post items in TribeAdAdapter; its convert is empty because that
 * adapter binds posts itself.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

/**
 * 最新列表的资讯
 */
public class TribeInfoProvider extends  BaseItemProvider<TribeItem, BaseViewHolder> {

    @Override
    public int viewType() {
        // Must match the 100 that TribeAdAdapter.getViewType returns for non-ad items.
        return 100;
    }

    @Override
    public int layout() {
        return R.layout.item_home_square;
    }

    @Override
    public void convert(BaseViewHolder helper, TribeItem data, int position) {

    }
}
