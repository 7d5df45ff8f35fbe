/*
 * Binds each market goods item into a confirm-order row with photo, name, price prefixed with a
 * yuan sign, quantity prefixed with x and an optional specification label.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishMarketGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishConfirmOrderGoodsAdapter extends BaseQuickAdapter<DishMarketGoodBean, BaseViewHolder> {


    public DishConfirmOrderGoodsAdapter() {
        super(R.layout.item_dish_confirm_order_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishMarketGoodBean item) {
        // Loads the cover with the application context from ApplicationUtil rather than the
        // adapter's mContext.
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getGoods_cover_photo(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getGoods_name());
        helper.setText(R.id.tv_goods_price, "¥" + item.getPrice());
        // Quantity is shown as "x" plus the amount, so an amount of 3 gives "x3".
        helper.setText(R.id.tv_goods_num, "x" + item.getAmount());
        // The spec text is written only when it is present. The else branch still sets visibility
        // so a recycled row does not show the previous item's spec.
        if (!TextUtils.isEmpty(item.getSpecification_name())) {
            helper.setText(R.id.goods_spec, item.getSpecification_name());
            helper.setInVisible(R.id.goods_spec, true);
        } else {
            helper.setInVisible(R.id.goods_spec, false);
        }
    }
}
