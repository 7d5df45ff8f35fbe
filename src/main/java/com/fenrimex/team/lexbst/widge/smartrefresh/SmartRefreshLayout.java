package com.fenrimex.team.lexbst.widge.smartrefresh;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnLoadMoreListener;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshLoadMoreListener;

/**
 * Pull-to-refresh container around one scrolling child. Pulling down (or autoRefresh) shows the
 * spinner and calls the OnRefreshListener until finishRefresh; scrolling on past the end of the
 * child, when load more is enabled, calls the OnLoadMoreListener until finishLoadMore.
 * (OnRefreshListener is written out in full here: SwipeRefreshLayout has a nested type of that name.)
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mLoading = false;
    private boolean mNoMoreData = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                notifyRefresh();
            }
        });
    }

    private void notifyRefresh() {
        mNoMoreData = false;
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Load more turns on with its listener unless setEnableLoadMore has decided it. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    /** Shows the spinner and calls the refresh listener on the next frame; false if already refreshing. */
    @Override
    public boolean autoRefresh() {
        if (isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyRefresh();
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /** Asks for the next page unless one is loading, a refresh runs or there is no more data. */
    private void loadMore() {
        if (!mEnableLoadMore || mLoadMoreListener == null || mLoading || mNoMoreData || isRefreshing()) {
            return;
        }
        mLoading = true;
        mLoadMoreListener.onLoadMore(this);
    }

    /** With refresh turned off the pull never starts, while nested scroll still reaches load more. */
    @Override
    public boolean canChildScrollUp() {
        return !mEnableRefresh || super.canChildScrollUp();
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, int[] consumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
        // Scroll left over downwards means the child is already at its end.
        if (dyUnconsumed > 0 && type == ViewCompat.TYPE_TOUCH) {
            loadMore();
        }
    }
}
