package com.fenrimex.team.lexbst.widge.smartrefresh.listener;

import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;

/**
 * Told when the user pulls up past the end of the list.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
