/*
 * Pairs view type 101 with the home information layout for information-post results. The fields of
 * that layout are filled in SearchAdapter.convert under type 1.
 */
package com.fenrimex.team.lexbst.ui.activity.search.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.search.bean.SearchBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class SearchInfoProvider extends BaseItemProvider<SearchBean, BaseViewHolder> {
  @Override
  public int viewType() {
    // Must equal the value SearchAdapter.getViewType returns for type 1.
    return 101;
  }

  @Override
  public int layout() {
    return R.layout.item_home_information;
  }

  @Override
  public void convert(BaseViewHolder helper, SearchBean data, int position) {

  }
}
