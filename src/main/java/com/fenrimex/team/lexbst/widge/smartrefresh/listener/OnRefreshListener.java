package com.fenrimex.team.lexbst.widge.smartrefresh.listener;

import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;

/**
 * Told when the user pulls the list down (or autoRefresh runs).
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
