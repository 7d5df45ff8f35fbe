/*
 * Shows a paged list of point log entries fetched from /PointMall/pointLogList with type "1". The
 * first display and pull-to-refresh set page to 1, and reaching the end of the list raises it;
 * both paths go through getData. getData's callback passes the body to setGoodsData, which either
 * replaces or appends rows in incomeAdapter. The page field is the only paging state, so a failed
 * request or a parse error lowers it again.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.IntegralDetailIncomeAdapter;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.IntegralDetailIncomeBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 积分明细-收入明细
 */
public class IntegralDetailIncomeFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Next page to request. Page 1 replaces the rows; any higher page appends to them.
     */
    private int page = 1;
    private SmartRefreshLayout refreshLayout;
    private IntegralDetailIncomeAdapter incomeAdapter;

    public static IntegralDetailIncomeFragment getInstance() {
        return new IntegralDetailIncomeFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_detail_income;
    }

    @Override
    public void init(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        RecyclerView rv_income = view.findViewById(R.id.rv_income);
        rv_income.setLayoutManager(new LinearLayoutManager(mContext));
        incomeAdapter = new IntegralDetailIncomeAdapter();
        incomeAdapter.bindToRecyclerView(rv_income);
        // The adapter calls onLoadMoreRequested when rv_income is scrolled to its load-more
        // footer, which leads to getData with the next page.
        incomeAdapter.setOnLoadMoreListener(this, rv_income);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // autoRefresh shows the refresh header and calls onRefresh through the listener set in
        // init, so the first page loads only once the fragment is first shown.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        page = page + 1;
        getData();
    }

    private void getData() {
        try {
            // The true argument makes fastjson keep keys in insertion order, so the body goes out
            // as token, type, page.
            JSONObject jsonObject = new JSONObject(true);
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", "1");
            jsonObject.put("page", page);

            BstRequestClient.getInstance().postNoFilt(mContext, "/PointMall/pointLogList",
                    jsonObject.toString(), "",
                    new RequestCallBack() {
                        @Override
                        public void onResponse(String message) {

                            setGoodsData(message);
                        }

                        @Override
                        public void failed(Exception exp) {
                            // Only a load-more has a footer that can be marked failed; a page 1
                            // request only has its refresh header ended in finish.
                            if (page > 1) {
                                incomeAdapter.loadMoreFail();
                            }
                            page = page - 1;
                        }

                        @Override
                        public void finish() {
                            // Ends the header started by autoRefresh or a pull. Load-more state is
                            // settled separately in setGoodsData and failed.
                            refreshLayout.finishRefresh();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String message) {
        try {
            // The body is first read as a raw BaseBean just to check code, so a non-zero response
            // is never forced into the list type.
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(message, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<IntegralDetailIncomeBean>> baseData = BstRequestClient.getInstance().getGson()
                        .fromJson(message, new TypeToken<BaseBean<List<IntegralDetailIncomeBean>>>() {
                        }.getType());
                List<IntegralDetailIncomeBean> data = baseData.getInfo();
                // Page 1 replaces the rows. With fewer than 10 rows (say 7) it is treated as the
                // last page and load-more ends; exactly 10 keeps load-more on.
                if (page == 1) {
                    if (data.size() > 0) {
                        incomeAdapter.setNewData(data);
                        if (data.size() < 10) {
                            incomeAdapter.loadMoreEnd();
                        }
                    } else {
                        // An empty first page installs the empty-view layout, and setNewData
                        // clears any rows from an earlier refresh.
                        incomeAdapter.setEmptyView(R.layout.layout_empty_view);
                        incomeAdapter.setNewData(data);
                    }
                } else {
                    // On a later page, an empty list ends load-more. Otherwise the rows are
                    // appended and the footer is reset for the next request.
                    if (data.size() <= 0) {
                        incomeAdapter.loadMoreEnd(false);
                    } else {
                        incomeAdapter.addData(data);
                        incomeAdapter.loadMoreComplete();
                    }
                }
            } else {
                // A non-zero code shows the server's message, and page keeps its raised value.
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            // A malformed body, or a null info that fails at data.size(), undoes the increment so
            // the same page is requested again.
            page = page - 1;
            e.printStackTrace();
        }
    }
}
