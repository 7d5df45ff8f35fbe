/*
 * Item provider for view type 107 that inflates item_store_activity for StoreActivityTypeBean
 * entries. The type must stay distinct from 108, 109 and 110.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class StoreActivityProvider extends BaseItemProvider<StoreActivityTypeBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 107;
    }

    /**
     * Empty bind: the row displays only the layout's static content for every bean.
     */
    @Override
    public void convert(BaseViewHolder helper, StoreActivityTypeBean data, int position) {


    }

    @Override
    public int layout() {
        return R.layout.item_store_activity;
    }
}
