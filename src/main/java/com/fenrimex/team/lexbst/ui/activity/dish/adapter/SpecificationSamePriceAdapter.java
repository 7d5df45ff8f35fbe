/*
 * Shows each specification as a name-only chip without a price. isSelect decides both the chip's
 * background and its text colour: a selected chip gets the selected background and colour, and any
 * other chip gets the grey background and black text.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.SpecificationBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class SpecificationSamePriceAdapter extends BaseQuickAdapter<SpecificationBean, BaseViewHolder> {

    public SpecificationSamePriceAdapter() {
        super(R.layout.item_specification_no_price);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecificationBean item) {
        helper.setText(R.id.tv_content, item.getName());

        // Background and text colour are set on the same TextView from the same flag, so if one
        // changes the other should change with it.
        helper.setBackgroundRes(R.id.tv_content, item.isSelect() ? R.drawable.bg_radius_14_selected : R.drawable.bg_radius_14_gray);

        helper.setTextColor(R.id.tv_content, item.isSelect() ? ContextCompat.getColor(mContext, R.color.color_info_share) : ContextCompat.getColor(mContext, R.color.color_text_black));

    }

}
