/*
 * Supplies the row layout for ad items in TribeAdAdapter; its convert is empty because that
 * adapter binds the ad itself.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeItem;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

/**
 * 最新列表的广告
 */
public class TribeAdProvider extends BaseItemProvider<TribeItem, BaseViewHolder> {

    @Override
    public int viewType() {
        // Must match the 103 that TribeAdAdapter.getViewType returns for ads.
        return 103;
    }

    @Override
    public int layout() {
        return R.layout.item_tribe_info_ad;
    }

    @Override
    public void convert(BaseViewHolder helper, TribeItem data, int position) {

    }
}
