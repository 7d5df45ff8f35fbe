/*
 * Renders sections of goods, each with a titled header and a nested list built by a new
 * ZtkGoodsAdapter on every bind. The outer adapter listens for item clicks in each nested list and
 * forwards the clicked item's tao id to the OnZtkItemListener the host sets. The more button goes
 * through the outer adapter's child-click listener instead.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ZTKItemBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.ZtkBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.List;

public class ZtkAdapter extends BaseQuickAdapter<ZtkBean, BaseViewHolder> implements BaseQuickAdapter.OnItemClickListener {

    private OnZtkItemListener mListener;

    public ZtkAdapter() {
        super(R.layout.item_delicacy);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZtkBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // Type 1 gets the bg_good_goods header, and any other type gets the delicacy header.
        helper.setBackgroundRes(R.id.tv_title, item.getType() == 1 ? R.drawable.bg_good_goods :
                R.drawable.bg_delicacy_head);
        helper.addOnClickListener(R.id.tv_more_goods);
        RecyclerView rvGoods = helper.getView(R.id.rv_goods);
        // With nested scrolling off and no fixed size, the inner list sizes to its content inside
        // the outer scroll instead of scrolling on its own.
        rvGoods.setNestedScrollingEnabled(false);
        rvGoods.setHasFixedSize(false);
        rvGoods.setFocusable(false);
        rvGoods.setLayoutManager(new LinearLayoutManager(mContext));
        ZtkGoodsAdapter mAdapter = new ZtkGoodsAdapter();
        mAdapter.bindToRecyclerView(rvGoods);
        // With five goods the inner list gets the first three and the more button shows; with
        // three or fewer, all are shown and the button hides. A null list throws at the size
        // check.
        List<ZTKItemBean> list = item.getList();
        // Show at most three goods inline; the rest is reached through "more"
        if (list.size() > 3) {
            mAdapter.setNewData(list.subList(0, 3));
            helper.setVisible(R.id.tv_more_goods, true);
        } else {
            mAdapter.setNewData(list);
            helper.setVisible(R.id.tv_more_goods, false);
        }
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ZTKItemBean item = (ZTKItemBean) adapter.getItem(position);
        // A click is dropped when no listener is set or when the position has no item.
        if (item != null && mListener != null) {
            mListener.onItemListener(item.getTao_id());
        }
    }

    public void setOnZtkItemClickListener(OnZtkItemListener mListener) {
        this.mListener = mListener;
    }

    public interface OnZtkItemListener {
        void onItemListener(String taoId);
    }
}
