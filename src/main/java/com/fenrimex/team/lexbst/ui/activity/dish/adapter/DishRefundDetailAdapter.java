/*
 * Binds a refund breakdown that mixes goods rows (type 1) with fee rows (type 2). getViewType
 * turns the bean type into a view type, the registered providers supply layouts, and convert fills
 * the matching views. Goods rows show image, name, fee, quantity and spec; fee rows name a
 * delivery or packing charge and its amount.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.text.TextUtils;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishViewRefundDetailBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;

import java.util.ArrayList;

public class DishRefundDetailAdapter extends MultipleItemRvAdapter<DishViewRefundDetailBean, BaseViewHolder> {

    public DishRefundDetailAdapter() {
        super(new ArrayList<>());
        finishInitialize();
    }

    @Override
    protected int getViewType(DishViewRefundDetailBean refundDetailBean) {
        if (refundDetailBean.getType() == 1) {
            return 111;
        } else if (refundDetailBean.getType() == 2) {
            return 112;
        }
        return 0;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new DishRefundGoodsProvider());
        mProviderDelegate.registerProvider(new DishRefundOtherProvider());
    }

    @Override
    protected void convert(BaseViewHolder helper, DishViewRefundDetailBean item) {
        // The branches repeat the getViewType test, so each row only sets ids from its own layout.
        if (item.getType() == 1) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getMall_goods_cover_photo(), helper.getView(R.id.riv_bg));
            helper.setText(R.id.tv_goods_name, item.getMall_goods_name());
            // total_fee is shown as received, with no rounding and no currency prefix.
            helper.setText(R.id.tv_goods_price, item.getTotal_fee());
            helper.setText(R.id.tv_goods_num, "x" + item.getAmount());
            // Goods without a specification name get false from setInVisible, which resets a
            // reused row.
            if (!TextUtils.isEmpty(item.getMall_goods_specification_name())) {
                helper.setText(R.id.goods_spec, item.getMall_goods_specification_name());
                helper.setInVisible(R.id.goods_spec, true);
            } else {
                helper.setInVisible(R.id.goods_spec, false);
            }
        } else if (item.getType() == 2) {
            // The fee title comes from the item key: "delivery_fee" gives 运费, "package_fee" gives
            // 打包费, and any other key gives an empty title.
            helper.setText(R.id.tv_delivery_title, "delivery_fee".equals(item.getItem()) ? "运费" : "package_fee".equals(item.getItem()) ? "打包费" : "");
            helper.setText(R.id.tv_delivery, item.getTotal_fee());
        }
    }
}
