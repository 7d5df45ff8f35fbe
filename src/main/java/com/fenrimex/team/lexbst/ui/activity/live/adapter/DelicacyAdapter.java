/*
 * Shows food sections, each with a title and its own nested vertical list of goods drawn by
 * DelicacyGoodsAdapter. A section lists at most three goods and shows a more button only when it
 * has more than that; the host receives taps on that button as child clicks. Tapping a good in any
 * section reaches this adapter's onItemClick, which opens the purchase detail screen for that
 * good.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.DelicacyBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.PreferredGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class DelicacyAdapter extends BaseQuickAdapter<DelicacyBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {
    public DelicacyAdapter() {
        super(R.layout.item_delicacy);
    }

    @Override
    protected void convert(BaseViewHolder helper, DelicacyBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // Type 1 gets the head background; every other type value falls back to the goods
        // background.
        helper.setBackgroundRes(R.id.tv_title, item.getType() == 1 ? R.drawable.bg_delicacy_head : R.drawable.bg_good_goods);
        helper.addOnClickListener(R.id.tv_more_goods);

        RecyclerView recyclerView = helper.getView(R.id.rv_goods);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // A fresh inner adapter is created on every bind, so a recycled row does not keep the
        // previous section's goods.
        DelicacyGoodsAdapter adapter = new DelicacyGoodsAdapter();
        adapter.bindToRecyclerView(recyclerView);
        List<PreferredGoodsBean> list = item.getList();
        // Example: a section with 5 goods shows items 0 to 2 and the more button; one with exactly
        // 3 shows all of them and hides the button.
        if (list.size() > 3) {
            adapter.setNewData(list.subList(0, 3));
            helper.setVisible(R.id.tv_more_goods, true);
        } else {
            adapter.setNewData(list);
            helper.setVisible(R.id.tv_more_goods, false);
        }

        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter passed in is the inner goods adapter of the tapped section, so position
        // indexes that section's goods.
        PreferredGoodsBean item = (PreferredGoodsBean) adapter.getItem(position);

        if (item != null) {
            Intent intent = new Intent(mContext, PanicBuyDetailActivity.class);
            intent.putExtra("id", item.getId());
            mContext.startActivity(intent);
        }
    }
}
