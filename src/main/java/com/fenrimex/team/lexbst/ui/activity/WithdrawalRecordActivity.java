/*
 * Shows a paged list of past withdrawals. A "type" extra of 0 loads the partner list, and any
 * other value loads the mall list. Pull-to-refresh resets page to 1, and the adapter's load-more
 * increments it. Both paths call getData, which posts the token and page, and setData, which
 * replaces the list for page 1 and appends for later pages. The autoRefresh call in initView
 * triggers the first load.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.adepter.WithdrawalRecordAdapter;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.WithdrawalRecordBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalRecordActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private WithdrawalRecordAdapter withdrawalAdapter;
    /**
     * A 1-based page number shared by refresh and load-more. setData reads it to decide whether to
     * replace or append.
     */
    private int page = 1;
    private SmartRefreshLayout srf_record;
    /**
     * Taken from the "type" extra, defaulting to 0. It selects the list endpoint in getData.
     */
    private int mType;

    public static void getInstance(Context context, int type) {
        context.startActivity(new Intent(context, WithdrawalRecordActivity.class).putExtra("type", type));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdrawal_record;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        mType = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("提现记录");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        srf_record = this.findViewById(R.id.srf_record);
        RecyclerView rv_record = this.findViewById(R.id.rv_record);
        rv_record.setLayoutManager(new LinearLayoutManager(this));
        withdrawalAdapter = new WithdrawalRecordAdapter();
        withdrawalAdapter.bindToRecyclerView(rv_record);
        withdrawalAdapter.setOnLoadMoreListener(this, rv_record);
        srf_record.setOnRefreshListener(this);
        // autoRefresh fires onRefresh, which performs the first fetch, so no separate initial
        // request is made.
        srf_record.autoRefresh();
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
    public void onLoadMoreRequested() {
        // The page is incremented before the request, so setData handles the reply as a later page
        // and appends it.
        page++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    private void getData() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("page", page);
            String apiUrl = "";
            if (mType == 0) {
                apiUrl = "partner/withdrawList";
            } else {
                apiUrl = "mall/home/withdrawList";
            }
            BstRequestClient.getInstance().postNoFilt(this, apiUrl, json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setData(result);
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    // Runs after both success and failure, so the refresh spinner always stops.
                    // The null check guards against the view not being set.
                    if (null != srf_record) {
                        srf_record.finishRefresh();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String result) {
        try {
            // The reply is parsed untyped first to read code and message. Only on code 0 is it
            // parsed again with the list type.
            BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(result, BaseBean.class);
            if (bean.getCode() == 0) {
                BaseBean<List<WithdrawalRecordBean>> listBean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<List<WithdrawalRecordBean>>>() {
                }.getType());
                if (page == 1) {
                    // On the first page, fewer than 10 items means there are no more pages. For
                    // example, 7 records end load-more at once. Exactly 10 leaves load-more
                    // active, and an empty next page then ends it.
                    if (listBean.getInfo().size() > 0) {
                        withdrawalAdapter.setNewData(listBean.getInfo());
                        if (listBean.getInfo().size() < 10) {
                            withdrawalAdapter.loadMoreEnd(false);
                        }
                    } else {
                        // An empty first page shows the empty layout and clears any previous rows.
                        withdrawalAdapter.setEmptyView(R.layout.layout_empty_view);
                        withdrawalAdapter.setNewData(listBean.getInfo());
                    }
                } else {
                    // Later pages are appended. A non-empty page marks loading complete so the
                    // next load-more can fire, and an empty page ends loading.
                    withdrawalAdapter.addData(listBean.getInfo());
                    if (listBean.getInfo().size() > 0) {
                        withdrawalAdapter.loadMoreComplete();
                    } else {
                        withdrawalAdapter.loadMoreEnd();
                    }
                }
            } else {
                // A non-zero code shows the server's message and leaves the list as it was.
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
