/*
 * Shows a pull-to-refresh list of card orders whose type comes from the fragment arguments.
 * getInstance stores the type under the "type" key, and onFragmentFirstVisible reads it back
 * before starting the first refresh. Refresh, load-more and the public refreshData all go through
 * getData, which installs a freshly inflated empty view, clears the list and closes the refresh
 * indicator. Tapping the empty view's buy button posts a DishToBuyEvent on the default EventBus.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.adapter.ShopCardOrdersAdapter;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishToBuyEvent;
import com.fenrimex.team.lexbst.ui.fragment.LazyLoadFragment;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.smartrefresh.SmartRefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;

public class ShopCardOrdersFragment extends LazyLoadFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    private ShopCardOrdersAdapter cardAdapter;
    private SmartRefreshLayout srl_card;
    private int page = 1;

    private int type;
    public static ShopCardOrdersFragment getInstance(int type) {
        ShopCardOrdersFragment fragment=new ShopCardOrdersFragment();
        Bundle bundle=new Bundle();
        // This key must match the one read in onFragmentFirstVisible.
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        srl_card=(SmartRefreshLayout)view.findViewById(R.id.srl_card);
        RecyclerView recyclerView =(RecyclerView)view.findViewById(R.id.rv_card);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        srl_card.setOnRefreshListener(this);
        cardAdapter=new ShopCardOrdersAdapter();
        cardAdapter.bindToRecyclerView(recyclerView);
        cardAdapter.setOnLoadMoreListener(this,recyclerView);
    }

    private View getEmptyLayout(){
        // Inflating with a null parent means the root element's layout_ attributes from the XML
        // are not applied.
        View view= LayoutInflater.from(mContext).inflate(R.layout.layout_card_order_empty_view,null);
        TextView tvToBuy=view.findViewById(R.id.tv_to_buy);
        // Routes the tap to this fragment's onClick, which matches the view by its tv_to_buy id.
        tvToBuy.setOnClickListener(this);
        return view;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        Bundle arguments = getArguments();
        if(arguments!=null){
            // Read here rather than in init, so type stays 0 until the fragment is first shown;
            // missing arguments or a missing key also leave it 0.
            type=arguments.getInt("type",0);
        }
        srl_card.autoRefresh();
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        page=1;
        getData();
    }

    private void getData(){
        // A new empty view is inflated on every call, replacing the previous one; setting the data
        // to null leaves the list empty, so this view is what shows.
        cardAdapter.setEmptyView(getEmptyLayout());
        cardAdapter.setNewData(null);
        srl_card.finishRefresh();
    }
    @Override
    public void onLoadMoreRequested() {
        page++;
        getData();
    }


    /**
     * Has the same effect as a pull-to-refresh, but can be called from outside and does not start
     * the refresh indicator first.
     */
    public void refreshData(){
        page=1;
        getData();
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()){
          case R.id.tv_to_buy:
              // Only the empty view's button is handled here; subscribers elsewhere receive the
              // event with the argument 0.
              EventBus.getDefault().post(new DishToBuyEvent(0));
              break;
      }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop_card_orders;
    }
}
