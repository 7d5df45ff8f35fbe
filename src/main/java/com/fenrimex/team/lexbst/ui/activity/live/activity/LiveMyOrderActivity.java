/*
 * Lists the user's live bookings page by page, with pull-to-refresh, load-more, opening a
 * booking's detail screen and deleting a booking. The page field is the only cursor: refreshData
 * resets it to 1, onLoadMoreRequested increments it, and initData posts it with the token.
 * setHistoryData replaces the rows for page 1 and appends them for later pages. A successful
 * deletion removes the row locally and posts an OrderLiveEvent on the default EventBus, which
 * makes LiveOrderActivity refresh while it is registered.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveMyOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyOrderBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveMyOrderItem;
import com.fenrimex.team.lexbst.ui.activity.live.bean.OrderLiveEvent;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LiveMyOrderActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private LiveMyOrderAdapter adapter;
    private SmartRefreshLayout srfMyOrder;
    /**
     * One-based number of the page last requested. It is stepped back when a request fails or its
     * reply cannot be parsed, so the next load-more asks for the same page again.
     */
    private int page = 1;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, LiveMyOrderActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_my_order;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
        initView();
        initData();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("我的预约");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        srfMyOrder = (SmartRefreshLayout) findViewById(R.id.srf_my_order);
        srfMyOrder.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshData();
            }
        });
        RecyclerView rvMyOrder = (RecyclerView) findViewById(R.id.rv_my_order);
        rvMyOrder.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveMyOrderAdapter();
        adapter.bindToRecyclerView(rvMyOrder);
        adapter.setOnItemChildClickListener(this);
        // Load-more is attached to the same RecyclerView and calls onLoadMoreRequested when more
        // rows are wanted.
        adapter.setOnLoadMoreListener(this, rvMyOrder);
    }

    //预约列表
    private void initData() {
        // No progress dialog is shown here; the refresh header and the load-more footer are the
        // only busy indicators.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/anchor/appoints", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    // finishRefresh is called on every path, so the header stops even when the
                    // request came from load-more rather than a pull.
                    srfMyOrder.finishRefresh();
                    setHistoryData(json);
                }

                @Override
                public void failed(Exception e) {
                    srfMyOrder.finishRefresh();
                    // Undoes the increment from onLoadMoreRequested. For example, if loading page
                    // 3 fails, page goes back to 2 and the next load-more asks for 3 again.
                    page--;
                }

                @Override
                public void finish() {
                    srfMyOrder.finishRefresh();
                    // finish() also marks load-more as failed; the adapter shows it only for a
                    // load-more that no reply has settled.
                    if (adapter != null)
                        adapter.loadMoreFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            srfMyOrder.finishRefresh();
        }
    }

    private void setHistoryData(String json) {
        try {
            BaseBean<LiveMyOrderBean> bean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveMyOrderBean>>() {
            }.getType());
            if (bean.getCode() == 0) {
                if (page == 1) {
                    if (bean.getInfo().getData().size() > 0) {
                        adapter.setNewData(bean.getInfo().getData());
                        // Fewer than 10 rows on the first page ends load-more at once. With 7
                        // rows, all 7 are shown and no second page is requested.
                        if (bean.getInfo().getData().size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set before the empty list is installed, so it is in
                        // place when the data is replaced.
                        adapter.setEmptyView(R.layout.bst_empty_view);
                        adapter.setNewData(bean.getInfo().getData());
                    }
                } else {
                    if (bean.getInfo().getData().size() <= 0) {
                        // A later page with no rows marks the end. The false argument keeps the
                        // end footer visible instead of hiding it.
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.addData(bean.getInfo().getData());
                        // Marks this page as done, so scrolling to the end can request the next
                        // page.
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A reply that cannot be parsed also steps page back, like a failed request.
            page--;
            e.printStackTrace();
        }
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LiveMyOrderItem item = (LiveMyOrderItem) adapter.getItem(position);
        // Both actions need a row bean, so a null item ignores the click.
        if (item != null) {
            switch (view.getId()) {
                case R.id.tv_enter:
                    // The detail screen gets the booking's id and cover and the row's mid.
                    LiveOrderInfoActivity.getInstance(this, item.getId(), item.getCover(), item.getMid());
                    break;
                case R.id.tv_del:
                    delData(adapter, item, position);
                    break;
            }
        }
    }

    //删除预约数据
    private void delData(BaseQuickAdapter adapter, LiveMyOrderItem item, int position) {
        showProgress_Net();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", item.getId());
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/deleteRoomerAppoint", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    LiveMyOrderActivity.this.closeProgress_Net();
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        ToastUtil.showShortToast(bean.getMessage());
                        if (bean.getCode() == 0) {
                            // Uses the position captured at click time, which assumes the list has
                            // not changed while the request ran.
                            adapter.remove(position);
                            adapter.notifyItemChanged(position);
                            // LiveOrderActivity refreshes on any OrderLiveEvent, whatever number
                            // it carries.
                            EventBus.getDefault().post(new OrderLiveEvent(0));
                            // Once the last booking is removed, the empty view is set so the list
                            // does not stay blank.
                            if (adapter.getData().size() <= 0) {
                                adapter.setEmptyView(R.layout.bst_empty_view);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    LiveMyOrderActivity.this.closeProgress_Net();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The increment comes first so initData requests the next page; failure paths step it
        // back.
        page++;
        initData();
    }

    public void refreshData() {
        // Resetting to 1 makes setHistoryData replace the rows instead of appending.
        page = 1;
        initData();
    }
}
