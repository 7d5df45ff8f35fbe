/*
 * Shows past live sessions as a paged list, with playback, delete and a home-page display toggle
 * for each row. beforeSetView builds the views and loads page 1 from TXLive/room/recordList.
 * Pull-to-refresh and load-more both go through initData, and setHistoryData replaces or appends
 * rows depending on page. Row taps on fl_back open LiveAudiencePlayBackActivity, tv_del posts to
 * TXLive/room/deleteReocrd and removes the row, and tv_playback posts to TXLive/room/setShowIndex
 * and flips the row's show_index. On a reply with code 0, both edits post EventBus events.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveHistoryAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveAnchorEvent;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveHistoryBean;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 历史直播界面
 */
public class LiveHistoryActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SmartRefreshLayout srfHistory;
    private LiveHistoryAdapter adapter;

    /**
     * 1-based page number. onLoadMoreRequested raises it before the request, and failed() or a
     * parse error lowers it so the same page is asked for again.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_history;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // initView must come first because the request callbacks use srfHistory and adapter.
        initData();
    }

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, LiveHistoryActivity.class));
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("历史直播");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        srfHistory = findViewById(R.id.srf_history);
        srfHistory.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshData();
            }
        });

        RecyclerView rvList = findViewById(R.id.rv_history);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LiveHistoryAdapter();
        adapter.bindToRecyclerView(rvList);
        adapter.setOnItemChildClickListener(this);
        adapter.setOnLoadMoreListener(this, rvList);
    }

    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            // The request carries only token and page; no other filter is sent.
            jsonObject.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/recordList", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    srfHistory.finishRefresh();
                    setHistoryData(json);
                }

                @Override
                public void failed(Exception e) {
                    srfHistory.finishRefresh();
                    // Rolls back the load-more increment; e.g. a failed page 2 leaves page at 1,
                    // so the next load-more requests page 2 again.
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
            // Stops the spinner when building the request throws, because no callback will run in
            // that case.
            srfHistory.finishRefresh();
        }
    }

    private void setHistoryData(String json) {
        try {
            BaseBean<List<LiveHistoryBean>> historyBeans = BstRequestClient.getInstance().getGson().fromJson(json, new TypeToken<BaseBean<List<LiveHistoryBean>>>() {
            }.getType());
            // Rows change only for code 0; any other code leaves the list and page untouched.
            if (historyBeans.getCode() == 0) {
                if (page == 1) {
                    if (historyBeans.getInfo().size() > 0) {
                        adapter.setNewData(historyBeans.getInfo());
                        // A first page with fewer than 10 records ends load-more, e.g. 4 records
                        // means no further pages are requested.
                        if (historyBeans.getInfo().size() < 10) {
                            adapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page shows the empty layout and clears any earlier rows.
                        adapter.setEmptyView(R.layout.bst_empty_view);
                        adapter.setNewData(historyBeans.getInfo());
                    }
                } else {
                    if (historyBeans.getInfo().size() <= 0) {
                        // An empty later page ends load-more instead of appending nothing.
                        adapter.loadMoreEnd(false);
                    } else {
                        adapter.addData(historyBeans.getInfo());
                        adapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure rolls back page like failed() does.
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
        LiveHistoryBean item = (LiveHistoryBean) adapter.getItem(position);
        if (item != null) {
            switch (view.getId()) {
                case R.id.fl_back://观看回放
                    // Playback is opened with the record's mid and appoint_time.
                    LiveAudiencePlayBackActivity.getInstance(this, item.getMid(), item.getAppoint_time());
                    break;
                case R.id.tv_del:
                    delData(adapter, item, position);
                    break;
                case R.id.tv_playback:
                    setHomePlayback(item, position);
                    break;
            }
        }
    }

    private void setHomePlayback(LiveHistoryBean item, int position) {
        // The progress view is closed in onResponse and again in finish(); failed() itself does
        // nothing.
        showProgress_Net();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", item.getId());

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/setShowIndex", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress_Net();
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        ToastUtil.showShortToast(baseBean.getMessage());
                        if (baseBean.getCode() == 0) {
                            // Before toggling, the row at adapter.getPosition() is set to
                            // show_index "0" when it is not the tapped row, so two rows are not
                            // left marked at once.
                            if (adapter.getPosition() != position) {
                                // This item is local to the if block; once the block ends, item
                                // again means the tapped record passed to setHomePlayback.
                                LiveHistoryBean item = adapter.getItem(adapter.getPosition());
                                if (item != null) {
                                    item.setShow_index("0");
                                    adapter.notifyItemChanged(adapter.getPosition());
                                }
                            }
                            // "0" becomes "1", and "1" or any other value, null included, becomes
                            // "0".
                            item.setShow_index("0".equals(item.getShow_index()) ? "1" : "0");
                            adapter.notifyItemChanged(position);
                            EventBus.getDefault().post(new OrderLiveEvent(0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here adapter is the listener's parameter, which hides the field of the same name, and
     * position is the one captured when the row was tapped.
     */
    private void delData(BaseQuickAdapter adapter, LiveHistoryBean item, int position) {
        showProgress_Net();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("id", item.getId());

            BstRequestClient.getInstance().postNoFilt(this, "TXLive/room/deleteReocrd", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {
                    closeProgress_Net();
                    try {
                        BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                        ToastUtil.showShortToast(baseBean.getMessage());
                        if (baseBean.getCode() == 0) {
                            // The row at the tapped position is removed, and notifyItemChanged
                            // then redraws whatever row now sits at that position.
                            adapter.remove(position);
                            adapter.notifyItemChanged(position);
                            EventBus.getDefault().post(new LiveAnchorEvent(0));
                            // LiveAnchorEvent is posted for every successful delete,
                            // OrderLiveEvent only when the deleted record had show_index "1".
                            if ("1".equals(item.getShow_index())) {
                                EventBus.getDefault().post(new OrderLiveEvent(0));
                            }
                            // Removing the last row shows the empty layout.
                            if (adapter.getData().size() <= 0) {
                                adapter.setEmptyView(R.layout.bst_empty_view);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    closeProgress_Net();
                }

                @Override
                public void failed(Exception e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // page is raised before the request; failed() and setHistoryData lower it again if the
        // page doesn't arrive.
        page++;
        this.initData();
    }


    public void refreshData() {
        page = 1;
        this.initData();
    }
}
