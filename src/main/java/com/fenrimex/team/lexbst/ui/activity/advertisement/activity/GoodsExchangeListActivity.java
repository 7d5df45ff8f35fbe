/*
 * Shows the user's exchange records as a paged list with pull-to-refresh and load-more. The page
 * field is the shared state: onRefresh resets it to 1, and onLoadMoreRequested increments it.
 * getData then posts the token and page, and setGoodsData either replaces the rows for page 1 or
 * appends them for later pages. When parsing fails, setGoodsData steps page back, and a failed
 * load-more request does the same so the next scroll asks for that page again.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.GoodsExchangeRecordAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.GoodsExchangeBean;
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

import java.lang.reflect.Type;
import java.util.List;

/**
 * @description：兑换记录
 */
public class GoodsExchangeListActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Page number sent to the server, starting at 1.
     */
    private int page = 1;
    private GoodsExchangeRecordAdapter recordAdapter;
    private SmartRefreshLayout refreshLayout;

    public static void getInstance(Context context) {
        context.startActivity(new Intent(context, GoodsExchangeListActivity.class));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_goods_exchange_list;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // Runs after initView because the refresh listener that loads page 1 is registered there.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText("兑换记录");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewById(R.id.rv_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new GoodsExchangeRecordAdapter();
        recordAdapter.bindToRecyclerView(recyclerView);
        // Scrolling near the end of this list triggers onLoadMoreRequested.
        recordAdapter.setOnLoadMoreListener(this,recyclerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh always restarts from the first page, and setGoodsData then replaces the rows
        // rather than appending.
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject object = new JSONObject(true);
            object.put("token", HUtils.getToken());
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(this, "/PointMall/orderList", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only load-more failures undo the increment; a failed first-page request
                    // leaves page at 1.
                    if (page > 1) {
                        --page;
                        recordAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    // Only the pull-to-refresh indicator is finished here. Load-more state is
                    // settled in setGoodsData. If a load-more request fails, the failed callback
                    // steps the page back and marks load-more as failed.
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page 1 replaces the rows, and fewer than 10 rows ends load-more. For example, 7 rows are
     * shown with no further loading, while 10 rows leave load-more on so the next scroll asks for
     * page 2. On a later page, an empty result ends load-more and any rows are appended.
     */
    private void setGoodsData(String response) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response,BaseBean.class);
            if (baseBean.getCode() == 0) {
                final Type type = new TypeToken<BaseBean<List<GoodsExchangeBean>>>() {
                }.getType();
                BaseBean<List<GoodsExchangeBean>> info = BstRequestClient.getInstance().getGson().fromJson(response, type);
                List<GoodsExchangeBean> lists = info.getInfo();
                if (page == 1) {
                    if (lists.size() > 0) {
                        recordAdapter.setNewData(lists);
                        if (lists.size() < 10) {
                            recordAdapter.loadMoreEnd();
                        }
                    } else {
                        // The empty layout is set before the empty list is applied, so it shows
                        // when no records exist.
                        recordAdapter.setEmptyView(R.layout.layout_empty_view);
                        recordAdapter.setNewData(lists);
                    }
                } else {
                    if (lists.size() <= 0) {
                        recordAdapter.loadMoreEnd(false);
                    } else {
                        recordAdapter.addData(lists);
                        recordAdapter.loadMoreComplete();
                    }
                }
            } else {
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            // Steps the page back so that a later load-more asks for the same page again.
            --page;
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments before the request; the failure and parse-error paths undo it.
        ++page;
        getData();
    }
}
