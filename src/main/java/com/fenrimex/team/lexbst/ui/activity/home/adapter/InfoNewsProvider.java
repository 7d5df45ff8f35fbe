/*
 * Declares the provider for view type 112, which getViewType returns for type "4", with layout
 * item_home_news; HomeShareEarnAdapter.convert fills it in its type "4" branch.
 */
package com.fenrimex.team.lexbst.ui.activity.home.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeInfoItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class InfoNewsProvider extends BaseItemProvider<HomeInfoItemBean, BaseViewHolder> {

    @Override
    public int viewType() {
        return  112;
    }

    @Override
    public int layout() {
        return R.layout.item_home_news;
    }

    @Override
    public void convert(BaseViewHolder helper, HomeInfoItemBean data, int position) {

    }




}
