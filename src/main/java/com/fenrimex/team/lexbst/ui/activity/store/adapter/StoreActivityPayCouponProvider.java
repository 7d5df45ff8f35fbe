/*
 * Item provider for view type 109 that inflates item_league_coupon for StoreActivityTypeBean
 * entries. The type must stay distinct from 107, 108 and 110.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreActivityTypeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class StoreActivityPayCouponProvider extends BaseItemProvider<StoreActivityTypeBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return 109;
    }

    /**
     * Empty bind: the row shows only the layout's static content, whatever the bean holds.
     */
    @Override
    public void convert(BaseViewHolder helper, StoreActivityTypeBean data, int position) {


    }

    @Override
    public int layout() {
        return R.layout.item_league_coupon;
    }
}
