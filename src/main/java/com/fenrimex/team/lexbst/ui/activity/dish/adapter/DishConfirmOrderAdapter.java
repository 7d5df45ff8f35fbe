/*
 * Builds order-confirmation rows, each holding a nested RecyclerView of goods drawn by
 * UserOrderGoodsAdapter.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.store.adapter.UserOrderGoodsAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishConfirmOrderAdapter extends BaseQuickAdapter<DishGoodsBean, BaseViewHolder> {
    public DishConfirmOrderAdapter() {
        super(R.layout.item_dish_confirm_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishGoodsBean item) {
        RecyclerView rvGoods = helper.getView(R.id.rv_goods);
        // Nested scrolling is off so the inner list lays out fully and the outer list does all the
        // scrolling.
        rvGoods.setNestedScrollingEnabled(false);
        // Fixed size is off because the inner list's height depends on how many goods it shows.
        rvGoods.setHasFixedSize(false);
        LinearLayoutManager mManager = new LinearLayoutManager(mContext);
        mManager.setOrientation(RecyclerView.VERTICAL);
        rvGoods.setLayoutManager(mManager);
        // A fresh inner adapter is created and bound on every bind, replacing whatever a recycled
        // row held.
        UserOrderGoodsAdapter adapter = new UserOrderGoodsAdapter();
        adapter.bindToRecyclerView(rvGoods);

    }
}
