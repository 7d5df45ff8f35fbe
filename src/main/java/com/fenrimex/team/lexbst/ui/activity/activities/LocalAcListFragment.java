/*
 * Shows a paged, pull-to-refresh list of local activities of one type for the currently selected
 * area code, fetched from "local/activitys/lists". The type is stored in the fragment arguments by
 * getInstance and read on first visibility, which then triggers an automatic refresh. Refresh
 * resets the page to 1 and load-more advances it; both paths go through getList. setData replaces
 * or appends the adapter data depending on the current page. Tapping an item opens the detail
 * screen with its info_id.
 */
package com.fenrimex.team.lexbst.ui.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.LocalActivitiesDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.adapter.LocalActivityAdapter;
import com.fenrimex.team.lexbst.ui.activity.activities.model.LocalActivityBean;
import com.fenrimex.team.lexbst.ui.activity.activities.model.Personcenter_LocalAcBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import org.json.JSONObject;

public class LocalAcListFragment extends LazyLoadFragment implements BaseQuickAdapter.RequestLoadMoreListener
        , BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

    /**
     * The page number is 1-based and is shared between the request and its response: setData reads
     * it when the response arrives to decide between replacing and appending.
     */
    private int page = 1;
    /**
     * Stays 0 until onFragmentFirstVisible reads it from the arguments.
     */
    private int mType;
    private RecyclerView rv_activity;
    private LocalActivityAdapter acAdapter;
    private SmartRefreshLayout refreshLayout;

    public static LocalAcListFragment getInstance(int type) {
        LocalAcListFragment fragment = new LocalAcListFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle rather than a field, so the type survives when the system
        // recreates the fragment.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        initView(view);
        initAdapter();
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mType is set before autoRefresh, so the first request already carries the right
            // type.
            mType = bundle.getInt("type");
        }
        // autoRefresh calls back into onRefresh, which resets the page and loads the first page.
        refreshLayout.autoRefresh();
    }

    private void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        rv_activity = view.findViewById(R.id.rv_activity);
    }

    private void initAdapter() {
        acAdapter = new LocalActivityAdapter();
        rv_activity.setLayoutManager(new LinearLayoutManager(mContext));
        acAdapter.bindToRecyclerView(rv_activity);
        // Load-more is attached to the same RecyclerView that the adapter was bound to just above.
        acAdapter.setOnLoadMoreListener(this, rv_activity);
        acAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        LocalActivityBean bean = acAdapter.getData().get(position);
        Intent intent = new Intent(mContext, LocalActivitiesDetailActivity.class);
        // The detail screen receives the tapped item's info_id under "detailId".
        intent.putExtra("detailId", bean.getInfo_id());
        startActivity(intent);
    }

    @Override
    public void onLoadMoreRequested() {
        // page is advanced before the request and is rolled back if that request fails, so a
        // failed load retries the same page on the next attempt.
        page++;
        getList();
    }

    public void refresh() {
        page = 1;
        getList();
    }

    private void getList() {
        try {
            JSONObject param = new JSONObject();
            param.put("token", HUtils.getToken());
            param.put("area_code", HUtils.getLocAreacodeSelect());
            param.put("page", page);
            param.put("type", mType);

            BstRequestClient.getInstance().postNoFilt(mContext,
                    "local/activitys/lists", param.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            setData(json);
                        }

                        @Override
                        public void finish() {
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                            // A failure on page 1 changes neither the page nor the load-more
                            // state; only later pages roll back. For example, a failed page 3 sets
                            // page back to 2 and marks the load as failed.
                            if (page > 1) {
                                page--;
                                acAdapter.loadMoreFail();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String json) {
        try {
            Personcenter_LocalAcBean bean = BstRequestClient.getInstance().getGson().fromJson(json, Personcenter_LocalAcBean.class);
            // A non-zero code leaves the list and the load-more state unchanged.
            if (bean.getCode() == 0) {
                if (page == 1) {
                    if (bean.getInfo().getLists().size() > 0) {
                        acAdapter.setNewData(bean.getInfo().getLists());
                        // Ten items per page appear to be the page size: a first page with, for
                        // example, 7 items ends load-more, so page 2 is never requested.
                        if (bean.getInfo().getLists().size() < 10) {
                            acAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty view, and setNewData with the empty
                        // list clears any items from before the refresh.
                        acAdapter.setEmptyView(R.layout.layout_empty_view);
                        acAdapter.setNewData(bean.getInfo().getLists());
                    }

                } else {
                    if (bean.getInfo().getLists().size() <= 0) {
                        acAdapter.loadMoreEnd(false);
                    } else {
                        acAdapter.addData(bean.getInfo().getLists());
                        acAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh and the initial autoRefresh both land here.
        refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_localac_list;
    }
}
