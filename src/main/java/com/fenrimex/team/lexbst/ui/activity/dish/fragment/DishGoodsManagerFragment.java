/*
 * Hosts a pull-to-refresh list of dish goods. init wires the refresh layout and the adapter's
 * load-more callback, and the first time the fragment becomes visible it starts a refresh. Refresh
 * and load-more both adjust a page counter and then call getData, which only closes the refresh
 * indicator.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.DishGoodsManagerAdapter;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

public class DishGoodsManagerFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    private SmartRefreshLayout srl_goods;
    private DishGoodsManagerAdapter managerAdapter;

    /**
     * Page number, reset to 1 on each pull-to-refresh and raised by one on each load-more request.
     */
    private int page = 1;
    public static DishGoodsManagerFragment getInstance() {
        return new DishGoodsManagerFragment();
    }
    @Override
    public void init(View view) {
        srl_goods=(SmartRefreshLayout)view.findViewById(R.id.srl_goods);
        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        srl_goods.setOnRefreshListener(this);
        managerAdapter=new DishGoodsManagerAdapter();
        // The adapter is bound to the list before the load-more listener is set on that same
        // RecyclerView.
        managerAdapter.bindToRecyclerView(recyclerView);
        managerAdapter.setOnLoadMoreListener(this,recyclerView);

    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Relies on init having already assigned srl_goods; autoRefresh shows the indicator and
        // reaches onRefresh through the listener set in init.
        srl_goods.autoRefresh();
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page=1;
        getData();
    }

    private void getData(){
        // Closes the indicator opened by a pull or by autoRefresh.
        srl_goods.finishRefresh();
    }
    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dish_goods;
    }
}
