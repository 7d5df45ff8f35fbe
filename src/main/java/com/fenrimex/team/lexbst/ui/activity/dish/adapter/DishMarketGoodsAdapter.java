/*
 * Binds each market goods item into a row with photo, name, price, amount, an optional spec label
 * and a select check. The minus, plus and select areas are registered as child-click views, so
 * quantity and selection changes are handled outside this adapter.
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

public class DishMarketGoodsAdapter extends BaseQuickAdapter<DishMarketGoodBean, BaseViewHolder> {


    public DishMarketGoodsAdapter() {
        super(R.layout.item_dish_market_godds);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishMarketGoodBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getGoods_cover_photo(), (ImageView) helper.getView(R.id.riv_bg));
        helper.setText(R.id.goods_name, item.getGoods_name());
        // The price is set without a currency prefix here, unlike the confirm-order rows.
        helper.setText(R.id.price, item.getPrice());
        helper.setText(R.id.tv_goods_num, item.getAmount() + "");

        // Both branches set spec visibility, so a recycled row does not keep the previous item's
        // label.
        if (!TextUtils.isEmpty(item.getSpecification_name())) {
            helper.setText(R.id.goods_spec, item.getSpecification_name());
            helper.setInVisible(R.id.goods_spec, true);
        } else {
            helper.setInVisible(R.id.goods_spec, false);
        }

        // The select icon is chosen from isSelect on every bind, using the same market_cat
        // drawables as the refund reason rows.
        if (item.isSelect()) {
            helper.setImageResource(R.id.iv_select, R.drawable.market_cat_select_true);
        } else {
            helper.setImageResource(R.id.iv_select, R.drawable.market_cat_select_normal);
        }
        helper.addOnClickListener(R.id.iv_del);
        helper.addOnClickListener(R.id.iv_add);
        // ll_select is the tappable area for selection, and the toggle itself is left to the
        // child-click listener.
        helper.addOnClickListener(R.id.ll_select);
    }
}
