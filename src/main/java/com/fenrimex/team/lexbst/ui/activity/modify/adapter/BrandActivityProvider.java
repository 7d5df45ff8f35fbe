/*
 * Declares view type 106 and the item_brand_activity layout for a business activity row in the
 * multi-type list; its convert binds nothing, so no fields are filled in here.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.modify.bean.BusinessActivitiesBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

/**
 * @Description: 商家活动provider
 */

public class BrandActivityProvider extends BaseItemProvider<BusinessActivitiesBean, BaseViewHolder> {
    @Override
    public int viewType() {
        // Must equal the value BusinessActivityAdapter.getViewType returns for type "3", so those
        // rows are matched to this provider.
        return 106;
    }

    @Override
    public int layout() {
        return R.layout.item_brand_activity;
    }

    @Override
    public void convert(BaseViewHolder helper, BusinessActivitiesBean data, int position) {

    }
}
