/*
 * Shows each delivery area record as a row with team name, price, optional customer service, an
 * evaluation button and a discount badge. One adapter-wide flag, set from outside, decides whether
 * the evaluation button appears on the rows.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.adapter;

import android.text.TextUtils;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.advertisement.bean.DeliveryAreaBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * 投放记录
 *
 */
public class DeliveryAreaAdapter extends BaseQuickAdapter<DeliveryAreaBean, BaseViewHolder> {

    /**
     * Whether the evaluation button is shown. It is read at bind time, so a change only reaches
     * rows on screen once they are rebound.
     */
    private boolean mShow;

    public DeliveryAreaAdapter() {
        super(R.layout.item_delivery_area);
    }

    public void setCommentShow(boolean show) {
        mShow = show;
    }

    public boolean isCommentShow() {
        return mShow;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAreaBean item) {
        helper.setText(R.id.tv_area, item.getTeam_name());
        // Only customized entries (is_customize "1") get the yuan suffix; other entries show the
        // price text as received.
        helper.setText(R.id.tv_price, "1".equals(item.getIs_customize()) ? item.getPrice() + "元" : item.getPrice());
        helper.setText(R.id.tv_customer, item.getCustomer_service_name());
        // The customer label and its value are hidden together whenever the name is null or empty.
        helper.setVisible(R.id.tv_customer_title, !TextUtils.isEmpty(item.getCustomer_service_name()));
        helper.setVisible(R.id.tv_customer, !TextUtils.isEmpty(item.getCustomer_service_name()));
        // An is_evaluate of "0" means not yet evaluated; any other value shows the evaluated text
        // and background.
        helper.setText(R.id.tv_comment, "0".equals(item.getIs_evaluate()) ? "评价" : "已评价");
        helper.setBackgroundRes(R.id.tv_comment, "0".equals(item.getIs_evaluate()) ? R.drawable.bg_delivery_area_un_comment : R.drawable.bg_delivery_area_commented);
        helper.setVisible(R.id.tv_comment, mShow);

        helper.setText(R.id.tv_discount, item.getDiscount_proportion() + "折");
        // A proportion of "10" hides the badge, since 10折 is the full price; "8", for example,
        // shows "8折".
        helper.setVisible(R.id.tv_discount, !"10".equals(item.getDiscount_proportion()));
    }
}
