/*
 * Shows a paged list of dispatched orders, filtered by the status passed as the "type" argument.
 * Pull-to-refresh resets to page 1 and load-more advances page; both go through getData, which
 * posts to advertisement/pushList. setData then replaces the list for page 1 or appends for later
 * pages. A first page of fewer than 10 rows turns load-more off, and a failed later page steps
 * page back so the next attempt asks for the same page. Tapping an order opens its detail screen
 * by id.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.ReceivingOrdersInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.ReceivingOrdersAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.ReceivingOrdersBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 派单列表
 */
public class ReceiptListFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout refreshLayout;
    private ReceivingOrdersAdapter adAdapter;

    /**
     * Passed both to the adapter and as "status" in every request, so one instance shows a single
     * status.
     */
    private int mType;

    /**
     * 1-based page number; onRefresh resets it and onLoadMoreRequested raises it before each
     * request.
     */
    private int page = 1;

    public static ReceiptListFragment getInstance(int position) {
        ReceiptListFragment fragment = new ReceiptListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
        }
        initView(view);
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_receipt = view.findViewById(R.id.rv_receipt);
        rv_receipt.setLayoutManager(new LinearLayoutManager(mContext));
        adAdapter = new ReceivingOrdersAdapter(mType);
        adAdapter.bindToRecyclerView(rv_receipt);
        // Scrolling to the end calls onLoadMoreRequested on this fragment.
        adAdapter.setOnLoadMoreListener(this, rv_receipt);
        adAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ReceivingOrdersBean item = (ReceivingOrdersBean) adapter.getItem(position);
                // The item is checked for null before its id is used, so a click with no item at
                // that position does nothing.
                if (item != null) {
                    ReceivingOrdersInfoActivity.getInstance(mContext, item.getId());
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_receipt_list;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes setData replace the list instead of appending to it.
        page = 1;
        getData();

    }

    //    获取数据
    private void getData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("status", mType);
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(mContext, "advertisement/pushList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {
                    // Only a load-more failure is undone: page goes from 3 back to 2 and the
                    // footer shows a failure. A failed first page leaves the list as it was.
                    if (page > 1) {
                        page--;
                        adAdapter.loadMoreFail();
                    }

                }

                @Override
                public void finish() {
                    // Runs for load-more requests as well, where it just closes any refresh
                    // animation.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            // Only code 0 is used; any other code leaves the list and the load-more state
            // unchanged.
            if (baseBean.getCode() == 0) {
                BaseBean<List<ReceivingOrdersBean>> ordersBaseBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<ReceivingOrdersBean>>>() {
                }.getType());
                List<ReceivingOrdersBean> beans = ordersBaseBean.getInfo();
                // On the first page a null list changes nothing, and an empty list shows the empty
                // layout and clears the rows.
                if (page == 1) {
                    if (beans != null) {
                        if (beans.size() > 0) {
                            adAdapter.setNewData(beans);
                            // 10 rows is taken as a full page: 7 rows means no more pages and ends
                            // load-more, while 10 rows keeps it enabled.
                            if (beans.size() < 10) {
                                adAdapter.loadMoreEnd();
                            }

                        } else {
                            adAdapter.setEmptyView(R.layout.layout_empty_view);
                            adAdapter.setNewData(beans);
                        }
                    }
                } else {
                    // An empty later page ends load-more; a non-empty one is appended and the
                    // footer reset for the next page.
                    if (beans.size() <= 0) {
                        adAdapter.loadMoreEnd(false);
                    } else {
                        adAdapter.addData(beans);
                        adAdapter.loadMoreComplete();
                    }
                }


            }
        } catch (Exception e) {
            // Parse or bind errors are only printed; a load-more that fails here is not marked as
            // failed, and page is not stepped back.
            e.printStackTrace();
        }

    }

    /**
     * Goes through autoRefresh, so onRefresh resets page to 1 before loading.
     */
    public void refreshData(){
        refreshLayout.autoRefresh();

    }

    @Override
    public void onLoadMoreRequested() {
        // Raised before the request; the failed callback lowers it again if the request fails.
        page++;
        getData();
    }
}
