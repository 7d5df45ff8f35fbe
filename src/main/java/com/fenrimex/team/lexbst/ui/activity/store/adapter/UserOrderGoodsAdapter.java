/*
 * Fills each row of item_user_order_goods from one ordered goods item. The image is loaded into
 * riv_bg through ImageUtil using the application context, and name, price and quantity are set as
 * text.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 功能：订单adapter
 */
public class UserOrderGoodsAdapter extends BaseQuickAdapter<UserOrderGoodBean, BaseViewHolder> {

    public UserOrderGoodsAdapter(){
        super(R.layout.item_user_order_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, UserOrderGoodBean userOrderGoodBean) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(),
                userOrderGoodBean.getImages(),
                (ImageView) holder.getView(R.id.riv_bg));
        holder.setText(R.id.tv_goods_name, userOrderGoodBean.getName());
        // Price gets a ¥ prefix and quantity an x prefix, so price 12.5 and number 3 show as ¥12.5
        // and x3.
        holder.setText(R.id.tv_goods_price, "¥" + userOrderGoodBean.getPrice());
        holder.setText(R.id.tv_goods_num, "x" + userOrderGoodBean.getNumber());

    }
}
