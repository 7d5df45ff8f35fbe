/*
 * Binds one advertisement report row with its content, time range, payment, reporter and remark.
 * The list type passed to the constructor decides which extras show: type 1 shows the status icon,
 * and type 2 may show an invite-comments button. A related team id of "0" changes both the payment
 * colour and whether the invite button can appear.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.MyReportBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MyReportAdapter extends BaseQuickAdapter<MyReportBean, BaseViewHolder> {
    /**
     * This value is fixed at construction, so one adapter instance serves a single list type;
     * switching types needs a new adapter.
     */
    private final int mType;

    public MyReportAdapter(int type) {
        super(R.layout.item_my_report);
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyReportBean item) {
        helper.setText(R.id.tv_ad_content, "广告内容：" + item.getDetail());
        helper.setText(R.id.tv_start_time, item.getStart_time());
        helper.setText(R.id.tv_end_time, item.getEnd_time());
        // The amount is joined straight to "元" and the type text with no separator, so amount 100
        // and type X give "100元X".
        helper.setText(R.id.tv_payment_method, item.getAmount() + "元" + item.getType());
        // A related team id of exactly "0" draws the payment text in black; any other value, null
        // included, uses color_payment_method.
        helper.setTextColor(R.id.tv_payment_method, ContextCompat.getColor(mContext, "0".equals(item.getRelated_advertisement_team_id()) ? R.color.app_txt_black : R.color.color_payment_method));
        helper.setText(R.id.tv_receiving_orders, item.getReporter());
        helper.setText(R.id.tv_remark, item.getRemarks());
        // The invite button shows only when mType is 2 and the related team id is not "0", so a
        // null id counts as related here.
        helper.setVisible(R.id.tv_invite_comments, !"0".equals(item.getRelated_advertisement_team_id()) && 2 == mType);
        helper.setVisible(R.id.iv_status, 1 == mType);
        // The listener is attached even while the button is hidden, but a hidden view gets no
        // taps.
        helper.addOnClickListener(R.id.tv_invite_comments);
    }
}
