/*
 * Declares view type 105 for a discount coupon row in the multi-type list, reusing the cash coupon
 * layout; its convert binds nothing here.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.BusinessActivitiesBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

/**
 * @Description: 商家优惠券provider
 */

public class BrandCouponProvider extends BaseItemProvider<BusinessActivitiesBean, BaseViewHolder> {
    @Override
    public int viewType() {
        // Must equal the value BusinessActivityAdapter.getViewType returns for type "2", so those
        // rows are matched to this provider.
        return 105;
    }

    @Override
    public int layout() {
        // Shares item_brand_cash with BrandCashProvider, so both coupon types expose the same view
        // ids.
        return R.layout.item_brand_cash;
    }

    @Override
    public void convert(BaseViewHolder helper, BusinessActivitiesBean data, int position) {

    }
}
