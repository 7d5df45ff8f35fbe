/*
 * Binds dish goods rows with photo, title, struck-through original price, current price and a
 * quantity counter. The minus button and count appear only when the quantity is above zero, and
 * plus and minus taps are passed on as child clicks.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishGoodsBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishGoodsAdapter extends BaseQuickAdapter<DishGoodsBean, BaseViewHolder> {
    public DishGoodsAdapter() {
        super(R.layout.item_dish_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishGoodsBean item) {
        // At num 0 both the minus icon and the count are hidden, leaving only the add button
        // visible.
        helper.setVisible(R.id.iv_del, item.getNum() > 0);
        helper.setVisible(R.id.tv_goods_num, item.getNum() > 0);
        ImageUtil.loadImageMemory(mContext, item.getCover_photo(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getTitle());
        // The original price gets a "¥" prefix, while tv_activity_price receives the price string
        // exactly as given.
        helper.setText(R.id.tv_original_price, "¥" + item.getOriginal_price());
        helper.setText(R.id.tv_activity_price, item.getPrice());
        TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
        // Strike-through paint marks the original price as replaced by the current price.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        helper.setText(R.id.tv_goods_num, item.getNum() + "");
        // Registering both buttons lets an item-child-click listener on the adapter react to them,
        // since convert never changes num itself.
        helper.addOnClickListener(R.id.iv_del);
        helper.addOnClickListener(R.id.iv_add);
    }
}
