/*
 * Lists service time slots to choose from, each showing its time and freight price, styled by the
 * item's select flag.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ServiceTimeBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class ServiceTimeAdapter extends BaseQuickAdapter<ServiceTimeBean, BaseViewHolder> {

    public ServiceTimeAdapter() {

        super(R.layout.item_service_time);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceTimeBean item) {

        helper.setText(R.id.tv_time, item.getTime());

        // The price sits between fixed labels, e.g. price 5 shows 运费5元.
        helper.setText(R.id.tv_freight, "运费" + item.getPrice() + "元");

        // Selected items get the highlighted border and the highlight colour on both texts, others
        // the gray border and black text. All three are set in both cases, so a recycled row never
        // keeps the previous item's style.
        helper.setBackgroundRes(R.id.ll_item, item.isSelect() ? R.drawable.bg_radius_4_stroke_info_share_with_solid : R.drawable.bg_radius_4_stroke_gray);

        helper.setTextColor(R.id.tv_time, item.isSelect() ? ContextCompat.getColor(mContext, R.color.color_info_share)
                : ContextCompat.getColor(mContext, R.color.color_text_black));

        helper.setTextColor(R.id.tv_freight, item.isSelect() ? ContextCompat.getColor(mContext, R.color.color_info_share)
                : ContextCompat.getColor(mContext, R.color.color_text_black));

    }
}
