/*
 * Lists orders on the verification result screen, one card per order showing merchant name, avatar
 * and pickup address. The goods of each order fill a nested vertical list driven by
 * DishVerificationResultGoodsAdapter, which is hidden when the order has no detail goods.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 核销结果
 */
public class DishVerificationResultAdapter extends BaseQuickAdapter<DishOrderBean, BaseViewHolder> {

    public DishVerificationResultAdapter() {

        super(R.layout.item_dish_verification_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderBean item) {

        // Layout position minus header count is the index among data rows. With one header, the
        // row at layout position 1 gives 0, so only the first order shows no separator line.
        helper.setVisible(R.id.v_good_line, helper.getLayoutPosition() - getHeaderLayoutCount() != 0);

        helper.setText(R.id.tv_shop_name, item.getMerchant() != null ? item.getMerchant().getName() : "");

        ImageUtil.loadImageMemory(mContext, item.getMerchant() != null ? item.getMerchant().getAvatar() : "", (ImageView) helper.getView(R.id.civ_shop));

        // Without a merchant, only the fixed label is shown, followed by an empty address.
        helper.setText(R.id.tv_address, "自提点：" + (item.getMerchant() != null ? item.getMerchant().getShipping_address() : ""));

        RecyclerView rvGoods = helper.getView(R.id.rv_goods);

        if (null != item.getDetail() && !item.getDetail().isEmpty()) {

            rvGoods.setVisibility(View.VISIBLE);

            LinearLayoutManager manager = new LinearLayoutManager(mContext);

            manager.setOrientation(LinearLayoutManager.VERTICAL);

            rvGoods.setLayoutManager(manager);

            // A new nested adapter is made on each bind and gets no click listeners, so the goods
            // list is display only.
            DishVerificationResultGoodsAdapter adapter = new DishVerificationResultGoodsAdapter();

            adapter.setNewData(item.getDetail());

            adapter.bindToRecyclerView(rvGoods);

        } else {

            rvGoods.setVisibility(View.GONE);
        }

    }
}
