/*
 * Shows each refund record as a card with its reason, amount and time, plus a nested list of its
 * detail items. Before the details go to DishRefundDetailAdapter they are sorted by type in
 * ascending order, so the nested list shows items grouped by type.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishViewRefundBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishViewRefundDetailBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DishViewRefundAdapter extends BaseQuickAdapter<DishViewRefundBean, BaseViewHolder> {

    public DishViewRefundAdapter() {

        super(R.layout.item_dish_view_refund);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishViewRefundBean item) {

        RecyclerView rvGoods = helper.getView(R.id.rv_goods);

        // Null or empty details hide the nested list, but the reason, amount and time texts below
        // are still set.
        if (null != item.getDetail() && !item.getDetail().isEmpty()) {//有商品在

            rvGoods.setVisibility(View.VISIBLE);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);

            manager.setOrientation(LinearLayoutManager.VERTICAL);

            rvGoods.setLayoutManager(manager);
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            rvGoods.setNestedScrollingEnabled(false);

            List<DishViewRefundDetailBean> detailBeans = item.getDetail();

            // Sorts the bean's own list in place, so the new order stays in the item data. The
            // sort is stable, so items of equal type keep the order they arrived in.
            Collections.sort(detailBeans, new Comparator<DishViewRefundDetailBean>() {
                @Override
                public int compare(DishViewRefundDetailBean o1, DishViewRefundDetailBean o2) {

                    // Gives a negative, zero or positive result; e.g. types 1 and 3 give -2, which
                    // puts type 1 first.
                    return o1.getType() - o2.getType();
                }
            });

            DishRefundDetailAdapter adapter = new DishRefundDetailAdapter();

            adapter.setNewData(detailBeans);

            adapter.bindToRecyclerView(rvGoods);
        } else {

            rvGoods.setVisibility(View.GONE);
        }

        helper.setText(R.id.tv_refund_reason, "退款原因：" + item.getRefund_reason());

        // The amount is shown as received after a yuan sign, with no rounding or formatting.
        helper.setText(R.id.tv_refund_amount, "退款金额：¥" + item.getRefund_amount());

        helper.setText(R.id.tv_apply_time, "退款时间：" + item.getAdd_time());
    }

}
