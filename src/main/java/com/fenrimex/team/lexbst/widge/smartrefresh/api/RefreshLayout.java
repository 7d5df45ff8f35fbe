package com.fenrimex.team.lexbst.widge.smartrefresh.api;

import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnLoadMoreListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshLoadMoreListener;

/**
 * A pull-to-refresh container as its listeners see it: start and finish a refresh or a page load.
 */
public interface RefreshLayout {

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();
}
