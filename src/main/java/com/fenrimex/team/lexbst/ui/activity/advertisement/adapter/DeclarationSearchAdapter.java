/*
 * Fills one row of the declaration search list from a search bean. The avatar is loaded through
 * the image utility and the other fields go into text views. The payment line is colored by
 * whether the entry is linked to an advertisement team.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeclarationSearchBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 报单查询
 *
 */
public class DeclarationSearchAdapter extends BaseQuickAdapter<DeclarationSearchBean, BaseViewHolder> {

    public DeclarationSearchAdapter() {
        super(R.layout.item_declaration_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeclarationSearchBean item) {
        ImageUtil.loadHeadImage(mContext, item.getAvatar(), helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_user_name, item.getUsername());
        helper.setText(R.id.tv_time, item.get_timestamp());
        helper.setText(R.id.tv_ad_content, item.getContent());
        // Joins the amount, the yuan unit and the payment type into one line; for example, an
        // amount of 500 and a type T give "500元T".
        helper.setText(R.id.tv_payment_method, item.getAmount()+"元"+item.getType());
        // Only an advertisement team id of exactly "0" keeps the default black text. Any other
        // value, including null, switches to the payment-method color.
        helper.setTextColor(R.id.tv_payment_method, "0".equals(item.getRelated_advertisement_team_id()) ? ContextCompat.getColor(mContext, R.color.app_txt_black) : ContextCompat.getColor(mContext, R.color.color_payment_method));
        helper.setText(R.id.tv_start_time, item.getStart_time());
        helper.setText(R.id.tv_end_time, item.getEnd_time());
        helper.setText(R.id.tv_receiving_city, item.getCity_name());
        helper.setText(R.id.tv_order_receiving_personnel, item.getReport_name());
        helper.setText(R.id.tv_remark, item.getRemarks());
    }
}
