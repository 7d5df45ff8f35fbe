/*
 * Item provider for view type 110 that inflates item_storedetail_lift for StoreActivityTypeBean
 * entries. The type must stay distinct from 107, 108 and 109.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class StoreActivityPhysicalProvider extends BaseItemProvider<StoreActivityTypeBean, BaseViewHolder> {
    @Override
    public int viewType() {
        return 110;
    }

    /**
     * Empty bind: no bean field is written to the row, so it shows the layout unchanged.
     */
    @Override
    public void convert(BaseViewHolder helper, StoreActivityTypeBean data, int position) {

    }

    @Override
    public int layout() {
        return R.layout.item_storedetail_lift;
    }
}
