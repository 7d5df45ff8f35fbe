/*
 * Lists shop card specifications, choosing the type and description strings by card type and
 * showing the face value rounded to two decimals.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardSpecificationBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ShopCardSpecificationAdapter extends BaseQuickAdapter<ShopCardSpecificationBean, BaseViewHolder> {


    public ShopCardSpecificationAdapter() {

        super(R.layout.item_shop_card_specification);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopCardSpecificationBean item) {

        // Type 2 selects the electronic card strings; any other type falls back to the physical
        // card strings, and the line below uses the same rule.
        helper.setText(R.id.tv_card_type, item.getType() == 2 ? R.string.electronic_card : R.string.physical_card);

        helper.setText(R.id.tv_card_type_desc, item.getType() == 2 ? R.string.supports_online_gift_giving : R.string.transferred_personal_use);

        ImageUtil.loadImageMemory(mContext, item.getCover_photo(), (ImageView) helper.getView(R.id.riv_bg));

        helper.setText(R.id.tv_electronic_card_money, getDoubleDecimal(item.getFace_value()).toString());
    }

    /**
     * Parses the string exactly and rounds half up to two places: "50" gives 50.00 and "9.995"
     * gives 10.00. A null or non-numeric string throws from the BigDecimal constructor.
     */
    private BigDecimal getDoubleDecimal(String money) {
        return new BigDecimal(money).setScale(2, RoundingMode.HALF_UP);
    }
}
