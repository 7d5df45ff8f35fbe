/*
 * Shows a paged list of balance log entries for one type string. Page one loads on first
 * visibility and on pull-to-refresh, and later pages load when the list scrolls to its end. Each
 * load posts token, type, page and area code to the balancelog endpoint and hands the reply to
 * setData. setData parses the reply twice, first for the status code and then for the typed list.
 * The single page field is read both when the request is built and when the reply is applied, so
 * page one replaces the rows and later pages append.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishBalanceDetailsAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishBalanceDetailsBean;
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

import org.json.JSONException;
import org.json.JSONObject;

public class DishBalanceDetailsFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Null until onFragmentFirstVisible reads it; org.json drops a key put with a null value, so a
     * null type is sent with no type field at all.
     */
    private String type;
    private SmartRefreshLayout srl_balance;
    private DishBalanceDetailsAdapter balanceAdapter;
    /**
     * Current page: 1 after a refresh, raised by load-more, lowered again when a load-more fails.
     */
    private int page = 1;


    public static DishBalanceDetailsFragment getInstance(String type){
        DishBalanceDetailsFragment dishBalanceDetailsFragment = new DishBalanceDetailsFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so the value survives the platform recreating the fragment.
        bundle.putString("type", type);
        dishBalanceDetailsFragment.setArguments(bundle);
        return dishBalanceDetailsFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dish_balance_details;
    }

    @Override
    public void init(View view) {
        srl_balance = view.findViewById(R.id.srl_balance);
        RecyclerView rv_balance = view.findViewById(R.id.rv_balance);
        rv_balance.setLayoutManager(new LinearLayoutManager(mContext));

        srl_balance.setOnRefreshListener(this);
        balanceAdapter = new DishBalanceDetailsAdapter();
        // Every later load uses the adapter and refresh layout set up here, so init has to run
        // before the first refresh.
        balanceAdapter.bindToRecyclerView(rv_balance);
        balanceAdapter.setOnLoadMoreListener(this, rv_balance);
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // type is read before autoRefresh so the first request already carries it.
            type = arguments.getString("type");
        }

        // Shows the refresh spinner and triggers onRefresh through the listener set in init, which
        // makes the first request.
        srl_balance.autoRefresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reset before the request so setData treats the reply as page one and replaces the list.
        page = 1;
        getData();
    }

    /**
     * The page is raised before the request and is rolled back if the request fails.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    private void getData(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("type", type);
            jsonObject.put("page", page);
            jsonObject.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(mContext, "fxc/account/balancelog", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setData(response);
                }

                @Override
                public void failed(Exception e) {
                    // Only a failed load-more rolls back: at page 3 the counter returns to 2, so
                    // the next load-more asks for page 3 again. A failed refresh leaves the shown
                    // rows as they are.
                    if (page > 1) {
                        page--;
                        balanceAdapter.loadMoreFail();
                    }
                }

                // Only the refresh spinner is stopped here; the load-more state is settled in
                // setData or failed.
                @Override
                public void finish() {
                    if (srl_balance != null) {
                        srl_balance.finishRefresh();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setData(String response) {
        try {
            // A non-zero code leaves the list and the load-more state untouched.
            if (BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class).getCode() == 0) {
                BaseBean<List<DishBalanceDetailsBean>> baseBean = BstRequestClient.getInstance().getGson().fromJson(response, new TypeToken<BaseBean<List<DishBalanceDetailsBean>>>() {}.getType());
                List<DishBalanceDetailsBean> balanceDetailsBeans = baseBean.getInfo();
                if (page == 1) {
                    if (balanceDetailsBeans == null || balanceDetailsBeans.isEmpty()) {
                        balanceAdapter.setEmptyView(R.layout.layout_empty_view);
                        balanceAdapter.setNewData(balanceDetailsBeans);
                    } else {
                        balanceAdapter.setNewData(balanceDetailsBeans);
                        // A first page under 10 rows ends paging at once, e.g. 7 rows shows no
                        // further load-more; 10 is treated as the page size.
                        if (balanceDetailsBeans.size() < 10) {
                            balanceAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    balanceAdapter.addData(balanceDetailsBeans);
                    // A short but non-empty later page, say 4 rows, still completes normally, so
                    // one more request is made and only its empty reply ends paging.
                    if (balanceDetailsBeans.isEmpty()) {
                        balanceAdapter.loadMoreEnd();
                    } else {
                        balanceAdapter.loadMoreComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
