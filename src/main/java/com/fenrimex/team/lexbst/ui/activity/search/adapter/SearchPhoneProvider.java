/*
 * Pairs view type 103 with the convenience entry layout for phone results. That layout's text,
 * image and click targets are set in SearchAdapter.convert under type 3.
 */
package com.fenrimex.team.lexbst.ui.activity.search.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.search.bean.SearchBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.provider.BaseItemProvider;

public class SearchPhoneProvider extends BaseItemProvider<SearchBean, BaseViewHolder> {
  @Override
  public int viewType() {
    // Must equal the value SearchAdapter.getViewType returns for type 3.
    return 103;
  }

  @Override
  public int layout() {
    return R.layout.item_convenience_normal;
  }

  @Override
  public void convert(BaseViewHolder helper, SearchBean data, int position) {

  }
}
