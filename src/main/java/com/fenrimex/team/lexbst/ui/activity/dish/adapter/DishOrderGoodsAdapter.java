/*
 * Binds one goods line item per row of item_dish_order_goods: cover, name, price, quantity and an
 * optional specification name. DishOrderAdapter uses it to preview up to two goods of an order.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.text.TextUtils;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DishOrderGoodsAdapter extends BaseQuickAdapter<DishOrderGoodBean, BaseViewHolder> {
    public DishOrderGoodsAdapter() {
        super(R.layout.item_dish_order_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderGoodBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getMall_goods_cover_photo(), helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getMall_goods_name());
        // The price is rounded half up to two places, so "9.9" shows ¥9.90.
        helper.setText(R.id.tv_goods_price, "¥" + getDoubleDecimal(item.getPrice()));
        helper.setText(R.id.tv_goods_num, "x" + item.getAmount());
        // setInVisible gets true when a specification name exists and false otherwise, so a reused
        // row is reset either way.
        if (!TextUtils.isEmpty(item.getMall_goods_specification_name())) {
            helper.setText(R.id.goods_spec, item.getMall_goods_specification_name());
            helper.setInVisible(R.id.goods_spec, true);
        } else {
            helper.setInVisible(R.id.goods_spec, false);
        }
    }
    /**
     * A null or non-numeric price string throws when parsed.
     */
    private BigDecimal getDoubleDecimal(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }
}
