/*
 * Lists discount payment records for the shop given by the shopId extra in a paged vertical list.
 * Pull-to-refresh resets page to 1 and load-more increments it; both post to
 * league/lorder/decreaseOrders. setData first reads only the code and message with a plain
 * BaseBean. On success it parses the response again through a TypeToken to reach the typed record
 * list. The discount_next extra is handed to LeagueRecordAdapter before any data is loaded.
 */
package com.fenrimex.team.lexbst.ui.activity.league.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeaguePayRecordBean;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeaguePayRecordInfoBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.LeagueRecordAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * 自己联盟信息支付减免记录页面
 */
public class LeaguePayRecordActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SmartRefreshLayout record_srf;
    private RecyclerView record_rv;
    private LeagueRecordAdapter recordAdapter;

    /**
     * The shop id comes from the intent and is sent as shop_id with every page request.
     */
    private String shopId;
    /**
     * This value is not sent to the server; it only configures how the adapter renders rows.
     */
    private String discount_next;
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_league_payrecord;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).init();//初始化沉浸式
        initView();
        iniAdapter();
        // The automatic refresh triggers onRefresh and so loads page 1 once the views and adapter
        // exist.
        record_srf.autoRefresh();
    }

    private void initView() {
        shopId = getIntent().getStringExtra("shopId");
        discount_next = getIntent().getStringExtra("discount_next");

        ((TextView) findViewById(R.id.title_text)).setText("消费记录");
        findViewById(R.id.ll_more).setVisibility(View.GONE);

        record_srf = findViewById(R.id.record_srf);
        record_rv = findViewById(R.id.record_rv);
        findViewById(R.id.ll_back).setOnClickListener(this);
        record_srf.setOnRefreshListener(this);
    }


    private void iniAdapter() {
        recordAdapter = new LeagueRecordAdapter();
        // The value is set before binding, so rows built from the first response already use it.
        recordAdapter.setDiscount_next(discount_next);
        record_rv.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter.bindToRecyclerView(record_rv);
        recordAdapter.setOnLoadMoreListener(this, record_rv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; the failure callback steps it back.
        page++;
        getData();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("page", page);
            object.put("shop_id", shopId);
            BstRequestClient.getInstance().postNoFilt(this, "league/lorder/decreaseOrders", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // The adapter is told about a load-more failure only beyond page 1, but the
                    // page is decremented after every failure.
                    if (page > 1) {
                        recordAdapter.loadMoreFail();
                    }
                    page--;
                }

                @Override
                public void finish() {
                    // Unlike the load-more state, the refresh indicator is stopped after every
                    // request, whether it was a refresh or a page load.
                    if (record_srf != null) {
                        record_srf.finishRefresh();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        try {
            // The untyped parse checks only the code and message, so the typed parse of info is
            // attempted only for successful responses.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (bean.getCode() == 0) {
                BaseBean<LeaguePayRecordInfoBean> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<LeaguePayRecordInfoBean>>() {
                }.getType());
                List<LeaguePayRecordBean> records = baseBean.getInfo().getLists();
                if (page == 1) {
                    // Only the first page guards against a null list. For example, 4 records show
                    // the list and end load-more at once, because fewer than 10 arrived.
                    if (records != null && records.size() > 0) {
                        recordAdapter.setNewData(records);
                        if (records.size() < 10) {
                            recordAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty view is set first, so passing an empty or null list then
                        // displays it.
                        recordAdapter.setEmptyView(R.layout.bst_empty_view);
                        recordAdapter.setNewData(records);
                    }
                } else {
                    // A later page with no records ends load-more; otherwise the records are
                    // appended and the adapter is re-armed for the next page.
                    if (records.size() <= 0) {
                        recordAdapter.loadMoreEnd();
                    } else {
                        recordAdapter.addData(records);
                        recordAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code only shows the server message, and the list keeps its current
                // contents.
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
