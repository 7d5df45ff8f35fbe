/*
 * Declares view type 104 and the item_brand_cash layout for a cash coupon row in the multi-type
 * list; its convert binds nothing, so no fields are filled in here.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.BusinessActivitiesBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

/**
 * @Description: 商家现金券provider
 */

public class BrandCashProvider extends BaseItemProvider<BusinessActivitiesBean, BaseViewHolder> {
    @Override
    public int viewType() {
        // Must equal the value BusinessActivityAdapter.getViewType returns for type "1", so those
        // rows are matched to this provider.
        return 104;
    }

    @Override
    public int layout() {
        return R.layout.item_brand_cash;
    }

    @Override
    public void convert(BaseViewHolder helper, BusinessActivitiesBean data, int position) {

    }
}
