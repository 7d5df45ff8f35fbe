/*
 * Shows upcoming live bookings in a three-column grid with pull-to-refresh and paged load-more,
 * and opens a booking's detail screen for signed-in users. The page counter drives
 * getLiveOrderData, and its reply goes to setData, which replaces the grid for page 1 and appends
 * to it for later pages. The activity registers on the default EventBus in beforeSetView and
 * unregisters in onDestroy. While registered, any OrderLiveEvent, such as the one
 * LiveMyOrderActivity posts after a deletion, starts an automatic refresh.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveOrderListBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LiveOrderActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvOrder;
    private View tvAll;
    /**
     * One-based page number sent with each request. It is stepped back on failure so the same page
     * is asked for again.
     */
    private int page = 1;
    private LiveOrderAdapter orderAdapter;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, LiveOrderActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_order;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // EventBus rejects registration of an object that has no @Subscribe method, so onMoonEvent
        // has to stay for this call to succeed.
        EventBus.getDefault().register(this);
        // initView must run before initAdapter, because initAdapter uses the rvOrder that initView
        // looks up.
        initView();
        initAdapter();
        getLiveOrderData();
    }

    private void initAdapter() {
        // Three items per grid row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvOrder.setLayoutManager(gridLayoutManager);
        orderAdapter = new LiveOrderAdapter(R.layout.item_live_order_all);
        orderAdapter.bindToRecyclerView(rvOrder);
        orderAdapter.setOnItemClickListener(this);
        orderAdapter.setOnLoadMoreListener(this, rvOrder);
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("更多预约直播");
        findViewById(R.id.ll_back).setOnClickListener(this);
        tvAll = findViewById(R.id.tv_all);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvOrder = (RecyclerView) findViewById(R.id.rv_order);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Signed-out users get the login view and the booking is not opened.
        if (!HUtils.isLogin()) {
            LoginView.showLoginView(this);
            return;
        }
        LiveOrderBean item = (LiveOrderBean) adapter.getItem(position);
        if (item != null) {
            LiveOrderInfoActivity.getInstance(this, item.getId(), item.getCover(), item.getMid());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment comes first so the request asks for the next page; failure paths step it
        // back.
        page++;
        getLiveOrderData();
    }

    public void refreshData() {
        // Resetting to 1 makes setData replace the grid instead of appending.
        page = 1;
        getLiveOrderData();
    }

    //预约直播列表
    private void getLiveOrderData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", page);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/appointList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    refreshLayout.finishRefresh();
                    setData(json);
                }

                @Override
                public void failed(Exception e) {
                    refreshLayout.finishRefresh();
                    // Steps page back and puts the footer into its failed state, so a later
                    // load-more asks for the same page.
                    page--;
                    if (orderAdapter != null)
                        orderAdapter.loadMoreFail();
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            refreshLayout.finishRefresh();
        }
    }

    private void setData(String json) {
        try {
            BaseBean<LiveOrderListBean> bean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveOrderListBean>>() {
            }.getType());
            if (bean.getCode() == 0) {
                if (page == 1) {
                    if (bean.getInfo().getList().size() > 0) {
                        orderAdapter.setNewData(bean.getInfo().getList());
                        // Fewer than 10 items on the first page ends load-more at once; for
                        // example, 4 items are shown with no second request.
                        if (bean.getInfo().getList().size() < 10) {
                            orderAdapter.loadMoreEnd();
                        }
                    } else {
                        orderAdapter.setEmptyView(R.layout.bst_empty_view);
                        orderAdapter.setNewData(bean.getInfo().getList());
                    }
                } else {
                    if (bean.getInfo().getList().size() <= 0) {
                        // A later page with no items ends load-more while keeping the end footer
                        // visible.
                        orderAdapter.loadMoreEnd(false);
                    } else {
                        orderAdapter.addData(bean.getInfo().getList());
                        orderAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server message and puts the footer into its failed
                // state.
                ToastUtil.showShortToast(bean.getMessage());
                orderAdapter.loadMoreFail();
            }
        } catch (Exception e) {
            // A reply that cannot be parsed steps page back and also marks load-more as failed.
            page--;
            e.printStackTrace();
            orderAdapter.loadMoreFail();
        }
    }

    /**
     * Delivered on the main thread. autoRefresh plays the refresh header and fires the refresh
     * listener, which calls refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderLiveEvent orderLiveEvent) {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops further events from reaching this screen after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
