/*
 * Lists market categories grouped by shop. Each row shows a shop name, a selection icon and a
 * nested goods list. Taps on the shop's select area and name reach the outer adapter's child-click
 * listener. Taps inside a nested goods list are routed through this adapter, which registers
 * itself on every inner adapter, to the OnChildItemClickListener.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.OnChildItemClickListener;
import com.fenrimex.team.lexbst.ui.bean.MarketCatBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishMarketCatAdapter extends BaseQuickAdapter<MarketCatBean.InfoBean.ListBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    public DishMarketCatAdapter() {
        super(R.layout.item_dish_market_cat);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarketCatBean.InfoBean.ListBean item) {
        helper.setText(R.id.store_name, item.getShop_name());
        // An empty goods list detaches the inner RecyclerView's adapter, so a recycled row does not
        // show an earlier shop's goods.
        if (item.getGoods_list().size() > 0) {
            // A new goods adapter is created per bind, so each row's inner list only ever holds
            // the current shop's goods.
            DishMarketGoodsAdapter mAdapter = new DishMarketGoodsAdapter();
            RecyclerView mRecycleView = helper.getView(R.id.goods_rv);
            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
            mAdapter.bindToRecyclerView(mRecycleView);
            mAdapter.setOnItemClickListener(this);
            mAdapter.setOnItemChildClickListener(this);
            // Change animations are turned off so an item refreshed with notifyItemChanged is
            // redrawn in place rather than cross-faded. This cast expects the default item
            // animator.
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecycleView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
            mAdapter.setNewData(item.getGoods_list());
        } else {
            RecyclerView emptyRecycleView = helper.getView(R.id.goods_rv);
            emptyRecycleView.setAdapter(null);
        }
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_select, R.drawable.market_cat_select_true);
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.market_cat_select_normal);
        }
        // These ids report clicks through the outer adapter's item-child listener, not through
        // mListener.
        helper.addOnClickListener(R.id.select_ll);
        helper.addOnClickListener(R.id.store_name);
    }

    private OnChildItemClickListener mListener;

    public void setOnChildItemClickListener(OnChildItemClickListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener != null) {
            mListener.onChildItemClick(adapter, view, position);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (mListener != null) {
            mListener.onChildClick(adapter, view, position);
        }
    }
}
