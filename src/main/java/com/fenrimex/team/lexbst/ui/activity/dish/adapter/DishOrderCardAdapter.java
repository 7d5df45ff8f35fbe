/*
 * Binds one card line item per row of item_dish_order_card, showing cover image, name, face value
 * and quantity. DishOrderAdapter uses it to preview up to two cards of an order.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DishOrderCardAdapter extends BaseQuickAdapter<DishOrderGoodBean, BaseViewHolder> {
    public DishOrderCardAdapter() {
        super(R.layout.item_dish_order_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderGoodBean item) {

        ImageUtil.loadImageMemory(mContext, item.getMall_goods_cover_photo(), helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_card_name, item.getMall_goods_name());
        // The face value is rounded half up to two places, so "50" shows 面额：50.00. Without
        // specification data, only the prefix appears.
        helper.setText(R.id.tv_card_amount, "面额："+(item.getMall_goods_specification_data()!=null?getDoubleDecimal(item.getMall_goods_specification_data().getFace_value()):""));
        helper.setText(R.id.tv_card_num, "x" + item.getAmount());
    }

    private BigDecimal getDoubleDecimal(String value) {
        // A null or non-numeric face value throws when parsed.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }
}
