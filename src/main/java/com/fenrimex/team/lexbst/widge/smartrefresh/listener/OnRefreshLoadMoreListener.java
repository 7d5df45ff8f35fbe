package com.fenrimex.team.lexbst.widge.smartrefresh.listener;

/**
 * Both the refresh and the load-more callbacks in one listener.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
