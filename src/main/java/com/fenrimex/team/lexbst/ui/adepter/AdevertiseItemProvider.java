/*
 * Item provider for a multi-layout list that pairs view type 200 with the type_view_item layout
 * and binds nothing, so that layout is shown exactly as inflated.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

/**
 * 多布局,广告样式
 */

public class AdevertiseItemProvider extends BaseItemProvider<HomeInfoItemBean, BaseViewHolder> {
    @Override
    public int viewType() {
        // The adapter picks this provider by this number, so items must be given type 200 to use
        // it.
        return 200;
    }

    @Override
    public int layout() {
        return R.layout.type_view_item;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeInfoItemBean data, int position) {
    }
}
