/*
 * Binds a store's product rows with image, unit, description, name and price. It also sets a tag
 * image chosen by the product's activity type. The adapter-wide mType decides whether every row
 * shows the activity name and activity price, with the original price struck through. mType is
 * otherwise shown in the normal name and price.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class StoreGoodsAdapter extends BaseQuickAdapter<StoreDetailGoodsByGateBean.ListBean, BaseViewHolder> {
    /**
     * Read on every bind, so changing it affects rows only when they are rebound.
     */
    private String mType;// 1：显示活动名称和活动价

    public StoreGoodsAdapter() {
        super(R.layout.item_goods_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreDetailGoodsByGateBean.ListBean item) {
        if (item.getImages() != null && item.getImages().size() > 0) {
            ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getImages().get(0), (ImageView) helper.getView(R.id.icon_goods));
        }

        // Units that are empty or the literal strings "null" or "(null)" render as no unit.
        // Otherwise a unit of "kg" appears as "/kg".
        if (!TextUtils.isEmpty(item.getUnit()) && !"null".equals(item.getUnit()) && !"(null)".equals(item.getUnit())) {
            helper.setText(R.id.goods_unit, "/" + item.getUnit());
        } else {
            helper.setText(R.id.goods_unit, "");
        }
        helper.setText(R.id.goods_des, item.getDescription());

        if ("1".equals(mType)) {
            helper.setText(R.id.goods_name, item.getActivity_name());
            helper.setVisible(R.id.goods_price_max, true);
            TextView tvPrice = ((TextView) helper.getView(R.id.goods_price_max));
            // setFlags replaces the paint's flags with strike-through alone rather than adding it
            // to them.
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            helper.setText(R.id.goods_price, "¥" + item.getActivity_price());
            tvPrice.setText("¥" + item.getPrice());
            // The tag visibility set in both mode branches is overwritten by the type check below,
            // so the final tag state depends only on the item type.
            helper.setVisible(R.id.storedetail_goods_tag_zm, false);
        } else {
            helper.setText(R.id.goods_name, item.getName());
            helper.setText(R.id.goods_price, "¥" + item.getPrice());
            helper.setVisible(R.id.goods_price_max, false);
            helper.setVisible(R.id.storedetail_goods_tag_zm, true);

        }
        // Type "2" shows the reduction tag, "3" the discount tag and "4" the combined tag. Any
        // other type, including null, hides the tag.
        if ("2".equals(item.getType())) {
            helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            helper.setImageResource(R.id.storedetail_goods_tag_zm , R.drawable.icon_reduction_activities);
        } else if ("3".equals(item.getType())) {
            helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            helper.setImageResource(R.id.storedetail_goods_tag_zm , R.drawable.icon_discount_activities);
        }else if ("4".equals(item.getType())) {
            helper.setVisible(R.id.storedetail_goods_tag_zm, true);
            helper.setImageResource(R.id.storedetail_goods_tag_zm , R.drawable.icon_reduction_discount_activities);
        }  else {
            helper.setVisible(R.id.storedetail_goods_tag_zm, false);
        }
    }

    public String getmType() {
        return mType;
    }

    /**
     * Does not notify the adapter, so the caller must refresh rows for the new mode to show.
     */
    public void setType(String mType) {
        this.mType = mType;
    }


}
