/*
 * Shows the forbidden list for one live room as a paged list and lets the user act on a row.
 * getInstance passes the room id as the live_mid extra, and beforeSetView builds the views and
 * then loads page 1 from TXLive/Forbidden/lists. Pull-to-refresh and load-more both go through
 * initData, whose reply setForbiddenData either replaces or appends rows depending on page. A tap
 * on a row's tv_relieve view posts to TXLive/room/ban, posts a ForbiddenEvent on EventBus and
 * triggers a refresh so the list is reloaded from page 1.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveForbiddenAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ForbiddenEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveBanBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveForbiddenBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveForbiddenItem;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 禁言列表界面
 */
public class LiveForbiddenListActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout srfHistory;
    private LiveForbiddenAdapter adapter;

    /**
     * 1-based page number sent with each list request. onLoadMoreRequested raises it before the
     * request, and failed() or a parse error lowers it again, so a failed load-more retries the
     * same page.
     */
    private int page = 1;

    /**
     * Room id read from the launching Intent in initView; it is sent as live_mid in list requests
     * and as mid in ban requests.
     */
    private String live_mid;

    /**
     * The extra key written here must match the one initView reads, or live_mid ends up null.
     */
    public static void getInstance(Context context, String live_mid) {
        Intent intent = new Intent(context, LiveForbiddenListActivity.class);
        intent.putExtra("live_mid", live_mid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_forbidden_list;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // initView must run before initData: the request callbacks use srfHistory and adapter, and
        // the request body needs live_mid.
        initView();
        initData();
    }

    private void initView() {
        live_mid = getIntent().getStringExtra("live_mid");
        ((TextView) findViewById(R.id.title_text)).setText("禁言列表");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        srfHistory = findViewById(R.id.srf_history);
        // Fired by a pull gesture and also by autoRefresh after a ban request, so both paths
        // reload from page 1.
        srfHistory.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        RecyclerView rvList = findViewById(R.id.rv_history);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveForbiddenAdapter();
        adapter.bindToRecyclerView(rvList);
        adapter.setOnItemChildClickListener(this);
        // Registers this activity for load-more, so reaching the end of the list calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, rvList);
    }

    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("page", page);
            jsonObject.put("live_mid", live_mid);
            // finish() also calls loadMoreFail whenever the adapter exists; the adapter shows
            // it only for a load-more that no reply has settled.
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/Forbidden/lists", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    srfHistory.finishRefresh();
                    setForbiddenData(json);
                }

                @Override
                public void failed(Exception e) {
                    srfHistory.finishRefresh();
                    // Undoes the increment from onLoadMoreRequested; e.g. a failing request for
                    // page 3 leaves page at 2, so the next load-more asks for page 3 again.
                    page--;
                }

                @Override
                public void finish() {
                    srfHistory.finishRefresh();
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Stops the refresh spinner when building the request throws, because no callback will
            // run in that case.
            srfHistory.finishRefresh();
        }
    }

    private void setForbiddenData(String json) {
        try {
            BaseBean<LiveForbiddenBean> forbiddenBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveForbiddenBean>>() {
            }.getType());
            // Rows change only when code is 0; any other code leaves both the list and page as
            // they were.
            if (forbiddenBean.getCode() == 0) {
                List<LiveForbiddenItem> list = forbiddenBean.getInfo().getList();
                // Page 1 replaces the data (first load or refresh); later pages are appended.
                if (page == 1) {
                    if (list.size() > 0) {
                        adapter.setNewData(list);
                        // A first page with fewer than 10 rows is treated as the whole list, e.g.
                        // 7 rows ends load-more at once.
                        if (list.size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout, and setNewData with the
                        // empty list clears rows from an earlier load.
                        adapter.setEmptyView(R.layout.bst_empty_view);
                        adapter.setNewData(list);
                    }
                } else {
                    if (list.size() <= 0) {
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.addData(list);
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A reply that can't be parsed counts as a failed page, so page is rolled back as in
            // failed().
            page--;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            this.finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LiveForbiddenItem item = (LiveForbiddenItem) adapter.getItem(position);
        if (item != null) {
            switch (view.getId()) {
                case R.id.tv_relieve:
                    // The row's mid is sent as ban_mid, and live_mid as the room's mid.
                    banUser(live_mid, item.getMid());
                    break;
            }
        }
    }

    private void banUser(String mid, String ban_mid) {
        // closeProgress is called in onResponse, in failed(), and in the catch below.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("ban_mid", ban_mid);
            jsonObject.put("mid", mid);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/ban", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress();
                    try {
                        BaseBean<LiveBanBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<LiveBanBean>>() {
                        }.getType());
                        // The message is shown and the event posted whatever the reply's code; the
                        // event carries ban_mid and the status from the reply's info.
                        ToastUtil.showShortToast(baseBean.getMessage());
                        EventBus.getDefault().post(new ForbiddenEvent(ban_mid, baseBean.getInfo().getStatus()));
                        // autoRefresh runs the OnRefreshListener set in initView, which calls
                        // refreshData and reloads page 1.
                        srfHistory.autoRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    closeProgress();
                }

                @Override
                public void finish() {
                }
            });
        } catch (Exception e) {
            closeProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        page++;
        this.initData();
    }


    public void refreshData() {
        // Resets paging so setForbiddenData replaces the data instead of appending to it.
        page = 1;
        this.initData();
    }
}
