/*
 * Shows each specification as a tile with its name and a price, and highlights the tile whose bean
 * has isSelect set. The price string is parsed to BigDecimal and rounded to two decimals before it
 * is shown.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.SpecificationBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SpecificationDifferentPriceAdapter extends BaseQuickAdapter<SpecificationBean, BaseViewHolder> {

    public SpecificationDifferentPriceAdapter() {
        super(R.layout.item_specification_contain_price);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecificationBean item) {
        helper.setText(R.id.tv_name, item.getName());

        // The price is shown after a currency sign, always with two decimals; for example, "12.5"
        // is shown as 12.50.
        helper.setText(R.id.tv_price, "\u00A5" + getDoubleDecimal(item.getPrice()).toString());

        helper.setBackgroundRes(R.id.cl_content, item.isSelect() ? R.drawable.bg_radius_4_tab_select : R.drawable.bg_radius_4_stroke_gray);
    }

    /**
     * Rounds half up to two places, so "3.145" becomes 3.15 and "7" becomes 7.00. A null or
     * non-numeric string throws.
     */
    private BigDecimal getDoubleDecimal(String data){
        return new BigDecimal(data).setScale(2, RoundingMode.HALF_UP);
    }

}
