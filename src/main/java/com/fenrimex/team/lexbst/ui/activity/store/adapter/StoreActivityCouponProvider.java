/*
 * Item provider for view type 108 that inflates item_coupon for StoreActivityTypeBean entries. The
 * type must differ from the sibling providers' 107, 109 and 110.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class StoreActivityCouponProvider extends BaseItemProvider<StoreActivityTypeBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 108;
    }

    /**
     * Empty bind: no bean field reaches the view, so the row shows only the layout's static
     * content.
     */
    @Override
    public void convert(BaseViewHolder helper, StoreActivityTypeBean data, int position) {


    }

    @Override
    public int layout() {
        return R.layout.item_coupon;
    }
}
