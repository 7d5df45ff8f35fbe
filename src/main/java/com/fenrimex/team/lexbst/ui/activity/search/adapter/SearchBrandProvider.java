/*
 * Pairs view type 102 with the brand grid layout, so rows of brand results use it. The layout's
 * fields are filled in SearchAdapter.convert under type 2.
 */
package com.fenrimex.team.lexbst.ui.activity.search.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.search.bean.SearchBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class SearchBrandProvider extends BaseItemProvider<SearchBean, BaseViewHolder> {
  @Override
  public int viewType() {
    // Must equal the value SearchAdapter.getViewType returns for type 2.
    return 102;
  }

  @Override
  public int layout() {
    return R.layout.brand_recycle_item_grid;
  }

  @Override
  public void convert(BaseViewHolder helper, SearchBean data, int position) {

  }
}
