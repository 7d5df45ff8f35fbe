/*
 * Lists point log records page by page: pull-to-refresh reloads page 1 and reaching the end of the
 * list loads the next page. Both paths change the shared page counter before calling getData,
 * whose reply goes to setGoodsData to replace or extend the adapter's data. A failed request or a
 * reply that can't be read steps page back, so the next load asks for that same page again.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.adapter.IntegralDetailExpendAdapter;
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

public class IntegralDetailExpendFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private IntegralDetailExpendAdapter expendAdapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Page last requested: 1 after a refresh, raised before each load-more request and lowered
     * again when that request fails.
     */
    private int page = 1;

    public static IntegralDetailExpendFragment getInstance() {
        return new IntegralDetailExpendFragment();
    }

    @Override
    public void init(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView rv_expend = rootView.findViewById(R.id.rv_expend);
        rv_expend.setLayoutManager(new LinearLayoutManager(getContext()));
        expendAdapter = new IntegralDetailExpendAdapter();
        expendAdapter.bindToRecyclerView(rv_expend);
        expendAdapter.setOnLoadMoreListener(this, rv_expend);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMoreRequested() {
        ++page;
        getData();
    }

    private void getData() {
        try {
            // fastjson's ordered JSONObject keeps the keys in insertion order in the request body.
            JSONObject object = new JSONObject(true);
            object.put("token", HUtils.getToken());
            object.put("type", "2");
            object.put("page", page);
            BstRequestClient.getInstance().postNoFilt(mContext, "/PointMall/pointLogList", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setGoodsData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Example: loading page 3 fails, page drops to 2 and the adapter shows its
                    // load-more failure. A failed refresh drops page to 0 and skips loadMoreFail;
                    // the next load more raises it to 1 again.
                    --page;
                    if (page >= 1) {
                        expendAdapter.loadMoreFail();
                    }
                }

                @Override
                public void finish() {
                    refreshLayout.finishRefresh();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setGoodsData(String response) {
        try {
            BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
            if (baseBean.getCode() == 0) {
                BaseBean<List<IntegralDetailIncomeBean>> bean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<IntegralDetailIncomeBean>>>() {
                }.getType());
                List<IntegralDetailIncomeBean> listBean = bean.getInfo();
                if (page == 1) {
                    if (listBean.size() > 0) {
                        expendAdapter.setNewData(listBean);
                        // Fewer than 10 entries on the first page leaves nothing more to load;
                        // exactly 10 keeps load more open, and an empty next page then ends it in
                        // the branch below.
                        if (listBean.size() < 10) {
                            expendAdapter.loadMoreEnd();
                        }
                    } else {
                        expendAdapter.setEmptyView(R.layout.layout_empty_view);
                        expendAdapter.setNewData(listBean);
                    }
                } else {
                    if (listBean.size() > 0) {
                        expendAdapter.addData(listBean);
                        expendAdapter.loadMoreComplete();
                    } else {
                        // An empty later page stops further load-more requests.
                        expendAdapter.loadMoreEnd(false);
                    }
                }
            } else {
                // A non-zero code shows the server's message and leaves the data unchanged.
                ToastUtil.showShortToast(baseBean.getMessage());
            }
        } catch (Exception e) {
            // A reply that can't be parsed steps page back, just as a failed request does.
            --page;
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_integral_detail_expend;
    }
}
