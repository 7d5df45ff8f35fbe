/*
 * Binds the line items of one order's detail view, showing each item's refund state and a refund
 * button. convert reads the order status and refund flag stored by setStatus, so rows bound before
 * setStatus runs keep the earlier values.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class DishOrderDetailAdapter extends BaseQuickAdapter<DishOrderGoodBean, BaseViewHolder> {

    /**
     * The default of 0 hides both refund views, since neither visibility test passes for it.
     */
    private int mStatus;
    private boolean mRefund;

    public DishOrderDetailAdapter() {
        super(R.layout.item_dish_order_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderGoodBean item) {
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getMall_goods_cover_photo(), helper.getView(R.id.riv_bg));
        helper.setText(R.id.tv_goods_name, item.getMall_goods_name());
        helper.setText(R.id.tv_goods_price, "¥" + item.getPrice());
        helper.setText(R.id.tv_goods_num, "x" + item.getAmount());
        // Shown only when the order status is above 1 and the item is not in state 1. Item state 2
        // reads 退款中, and states other than 1 or 2 read 已退款.
        helper.setVisible(R.id.tv_refund_type, mStatus > 1 && item.getStatus() != 1);
        helper.setText(R.id.tv_refund_type, item.getStatus() == 1? "正常": item.getStatus() == 2? "退款中":"已退款") ;
        // Because && binds before ||, order status 3 always shows the button, and status 4 shows
        // it only when mRefund is true.
        helper.setVisible(R.id.tv_refund_status, mStatus == 3 || mStatus == 4 && mRefund);
        // When refundable_amount is exactly "0", the button repeats the item's state and is
        // disabled. Any other string offers 申请退款 and enables the button.
        String status = "0".equals(item.getRefundable_amount())? (item.getStatus() == 1? "正常": item.getStatus() == 2? "退款中":"已退款") : "申请退款";
        helper.setText(R.id.tv_refund_status, status) ;
        // Items in state 3 use the follow color; all others use black.
        helper.setTextColor(R.id.tv_refund_status, item.getStatus() == 3? ContextCompat.getColor(mContext, R.color.color_tribe_follow):ContextCompat.getColor(mContext, R.color.color_text_black));
        helper.getView(R.id.tv_refund_status).setEnabled(!"0".equals(item.getRefundable_amount()));
        helper.addOnClickListener(R.id.tv_refund_status);
    }

    public void setStatus(int status, boolean isRefund) {
        this.mStatus = status;
        this.mRefund = isRefund;
    }
}
