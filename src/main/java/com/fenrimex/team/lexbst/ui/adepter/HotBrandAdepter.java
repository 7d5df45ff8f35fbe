/*
 * Binds one best-selling brand product into brand_best_sell_item. The product type picks one of
 * three promotion tag icons or hides the tag. The active flag decides which price and which name
 * are shown. The image is loaded with the application-wide context from ApplicationUtil rather
 * than the adapter's mContext.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class HotBrandAdepter extends BaseQuickAdapter<HomeBrandGoodBean, BaseViewHolder> {
    public HotBrandAdepter() {
        super(R.layout.brand_best_sell_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeBrandGoodBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages(), (ImageView) helper.getView(R.id.img_icon));
        helper.setText(R.id.tv_indroduce, item.getDescription());
        helper.setText(R.id.goods_total, "/" + item.getUnit());
        helper.setText(R.id.tv_sell_count, "销量: " + item.getSales_volume());
        // Each listed type sets the icon as well as the visibility, because a recycled tag view
        // may still hold another type's icon.
        if ("2".equals(item.getType())) {// 2=满减商品  3=折扣商品  4=满减折扣商品
            helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_activities);
        } else if ("3".equals(item.getType())) {
            helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_discount_activities);
        } else if ("4".equals(item.getType())) {
            helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            helper.setImageResource(R.id.storedetail_goods_tag_zm, R.drawable.icon_reduction_discount_activities);
        } else {
            helper.setVisible(R.id.storedetail_goods_tag_zm, false);
        }
        TextView goods_price_max = helper.getView(R.id.goods_price_max);
        TextView goods_price = helper.getView(R.id.goods_price);
        // The strike-through paint flag is set on every bind, even when the struck price ends up
        // hidden.
        goods_price_max.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        // An is_active value of "1" or "2" shows the activity price, with the regular price struck
        // through beside it, and uses the activity name as the title. Any other value shows only
        // the regular price and the product name.
        if ("1".equals(item.getIs_active()) || "2".equals(item.getIs_active())) {// 有活动
            goods_price.setText("¥" + item.getActivity_price());
            goods_price_max.setText("¥" + item.getPrice());
            goods_price_max.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_store_name, item.getActivity_name());
        } else {
            goods_price.setText("¥" + item.getPrice());
            goods_price_max.setVisibility(View.GONE);
            helper.setText(R.id.tv_store_name, item.getName());
        }
        // The marker is hidden only for a level of exactly "0"; a null level shows it.
        helper.setVisible(R.id.isvip_iv, !"0".equals(item.getLevel()));
    }
}
