/*
 * Declares the provider for view type 100, which getViewType returns for type "1", with layout
 * item_home_information; HomeShareEarnAdapter.convert fills that layout in its type "1" branch.
 */
package com.fenrimex.team.lexbst.ui.activity.home.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class InfoInformationProvider extends BaseItemProvider<HomeInfoItemBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return  100;
    }

    @Override
    public int layout() {
        return R.layout.item_home_information;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeInfoItemBean data, int position) {

    }





}
