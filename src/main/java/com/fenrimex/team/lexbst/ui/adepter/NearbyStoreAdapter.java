/*
 * Shows nearby stores, one row per NearbyStoresBean with name and address; the guide and phone
 * controls are reported as child clicks for the owner to handle.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.NearbyStoresBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 附近门店适配器
 *
 */
public class NearbyStoreAdapter extends BaseQuickAdapter<NearbyStoresBean, BaseViewHolder> {
    public NearbyStoreAdapter() {
        super(R.layout.item_nearby_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, NearbyStoresBean item) {
        helper.setText(R.id.tv_store_name, item.getName());
        helper.setText(R.id.tv_store_address,item.getAddress());
        // Only the click ids are registered here; which store was tapped comes from the row
        // position in the child-click callback.
        helper.addOnClickListener(R.id.tv_guide);
        helper.addOnClickListener(R.id.tv_phone);

    }
}
