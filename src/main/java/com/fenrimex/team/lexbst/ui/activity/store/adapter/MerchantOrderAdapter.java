/*
 * Builds each merchant order row from a MerchantOrderBean: avatar, buyer name, time, amount, order
 * number and goods summary. The numeric status and the delivery code then decide which action
 * buttons and refund details appear. getStatusText supplies the status label. Confirm-refund,
 * refuse-refund, confirm-send and cancel taps go to the hosting screen through the child-click
 * callback.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.MerchantOrderBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

public class MerchantOrderAdapter extends BaseQuickAdapter<MerchantOrderBean, BaseViewHolder> {

    public MerchantOrderAdapter() {
        super(R.layout.item_merchant_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, MerchantOrderBean item) {
        ImageView imageView = holder.getView(R.id.civ_avatar);
        ImageUtil.loadImageMemory(ApplicationUtil.getContext(), item.getAvatar(), imageView);
        holder.setText(R.id.tv_user_name, item.getNickname());// 用户名称
        holder.setText(R.id.tv_time, item.getCreate_time());// 创建时间
        holder.setText(R.id.tv_goods_price, "¥" + item.getAmount());// 金钱数目
        holder.setText(R.id.tv_order_number, item.getOrder_sn());// 编号

        String delivery = item.getDelivery();
        // Delivery "3" blanks the goods summary. Otherwise it reads name, then 等, then total, then
        // 件商品, e.g. name Tea and total 3 give Tea等3件商品.
        holder.setText(R.id.tv_goods_name, "3".equals(delivery) ? "" : item.getName() + "等" + item.getTotal() + "件商品");
        // （1付款，2发货，3完成，4申请退款，5退款中，6拒绝退款，7退款完成。8拒绝退款 9完成退款）
        int status = Integer.parseInt(item.getStatus());
        // Confirm-send appears only for delivery "2" at status 1. The status comes from the
        // Integer.parseInt call above, which throws on a null or non-numeric value.
        holder.setVisible(R.id.tv_confirm_send, "2".equals(delivery) && status == 1);
        holder.setVisible(R.id.tv_cancel_order, status == 1); //取消订单

        holder.setText(R.id.tv_status, getStatusText(status));
        // 申请退款
        holder.setVisible(R.id.tv_confirm_refund, status == 4);
        holder.setVisible(R.id.tv_refuse_refund, status == 4);
        // Every status of 4 or more shows the refund reason, amount and apply-time fields, but
        // only status 4 offers the confirm and refuse buttons. For example, status 5 shows the
        // refund details with no buttons.
        holder.setVisible(R.id.tv_refund_reason, status >= 4);
        holder.setVisible(R.id.tv_refund_amount_colon, status >= 4);
        holder.setVisible(R.id.tv_refund_amount, status >= 4);
        holder.setVisible(R.id.tv_apply_time_colon, status >= 4);
        holder.setVisible(R.id.tv_apply_time, status >= 4);
        // A null or empty cancel reason falls back to a fixed merchant-cancelled text after the
        // label prefix.
        String reason = "退款原因：" + (TextUtils.isEmpty(item.getCancel_reason()) ? "商户直接取消订单" : item.getCancel_reason());
        SpannableStringBuilder builder = new SpannableStringBuilder(reason);
        CharacterStyle span = new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(MerchantOrderAdapter.this.mContext, R.color.app_txt_gray_light));
            }
        };
        // Colours characters 0 to 5, which is exactly the five-character label prefix, in light
        // gray. The span reads the colour from mContext each time it draws.
        builder.setSpan(span, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_refund_reason, builder);
        holder.setText(R.id.tv_refund_amount, TextUtils.isEmpty(item.getRefund_amount()) ? "" : "¥" + item.getRefund_amount());// 退款金额
        holder.setText(R.id.tv_apply_time, !TextUtils.isEmpty(item.getRefund_time()) ? item.getRefund_time() : "");// 申请退款时间

        holder.addOnClickListener(R.id.tv_confirm_refund);
        holder.addOnClickListener(R.id.tv_refuse_refund);
        holder.addOnClickListener(R.id.tv_confirm_send);
        holder.addOnClickListener(R.id.tv_cancel_order);
    }

    /**
     * Statuses 4 and 5 share the in-progress refund label, 6 and 8 the failed label, and 7 and 9
     * the success label. Any code outside 1 to 9 yields an empty string.
     */
    private String getStatusText(int status) {
        String statusContent;
        switch (status) {
            case 1:
                statusContent = "已支付";
                break;
            case 2:
                statusContent = "已发货";
                break;
            case 3:
                statusContent = "已完成";
                break;
            case 4:
            case 5:
                statusContent = "退款中";
                break;
            case 6:
            case 8:
                statusContent = "退款失败";
                break;
            case 7:
            case 9:
                statusContent = "退款成功";
                break;
            default:
                statusContent = "";
        }
        return statusContent;
    }
}
