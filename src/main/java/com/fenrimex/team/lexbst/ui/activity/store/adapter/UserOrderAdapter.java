/*
 * Binds the user's order cards. Each card carries a nested list of at most two goods, a status
 * label and price summary, and action buttons shown by status and delivery code. It also has
 * refund details with gray labels and a countdown for unpaid orders. The adapter starts each
 * countdown with itself as the end listener. It then forwards the end event to the listener set by
 * the screen, so that listener must be set for expiry to reach it.
 */
package com.fenrimex.team.lexbst.ui.activity.store.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.model.UserOrderItemBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;

import java.util.ArrayList;
import java.util.Date;

/**
 * @Explain：用户订单列表
 */
public class UserOrderAdapter extends BaseQuickAdapter<UserOrderItemBean, BaseViewHolder> implements CountdownView.OnCountdownEndForListListener {

    private CountdownView.OnCountdownEndForListListener mListener;

    public UserOrderAdapter() {
        super(R.layout.item_user_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserOrderItemBean item) {
        // Assumes every order carries a shop, since the name is read without a null check.
        helper.setText(R.id.tv_shop_name, item.getShop().getName());
        helper.setText(R.id.tv_status, getState(item.getStatus()));

        RecyclerView rvGoods = helper.getView(R.id.rv_goods);
        View tvSeeMore = helper.getView(R.id.tv_see_more);

        if (item.getGoods() != null && item.getGoods().size() > 0) {
            rvGoods.setVisibility(View.VISIBLE);
            // With more than two goods only the first two are bound and "see more" is shown. For
            // example, five goods show two rows plus the link, while two goods show both and hide
            // it.
            tvSeeMore.setVisibility(item.getGoods().size() > 2 ? View.VISIBLE : View.GONE);
            // A fresh layout manager and goods adapter are created on every bind, so a recycled
            // row never keeps the previous order's goods.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvGoods.setLayoutManager(layoutManager);
            UserOrderGoodsAdapter goodsAdapter = new UserOrderGoodsAdapter();
            goodsAdapter.setNewData(item.getGoods().size() > 2 ? new ArrayList<>(item.getGoods().subList(0, 2)) : item.getGoods());
            goodsAdapter.bindToRecyclerView(rvGoods);
        } else {
            rvGoods.setVisibility(View.GONE);
            tvSeeMore.setVisibility(View.GONE);
        }
        // Touches on the nested list are handed to the row's own view, so the card still reacts to
        // touches that land on the goods list.
        rvGoods.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return helper.itemView.onTouchEvent(event);
            }
        });


        // A total of 0 drops the count part. Status "0" labels the amount as due and any other
        // status as paid. For example, total 3 and status "1" give "共3件商品,实付款：".
        helper.setText(R.id.tv_goods_num, (item.getTotal() == 0 ? "" : "共" + item.getTotal() + "件商品,") + ("0".equals(item.getStatus()) ? "需付款：" : "实付款：") );
        helper.setText(R.id.tv_goods_price, "¥" + item.getAmount());

        helper.setVisible(R.id.tv_continue_payment, "0".equals(item.getStatus()));
        helper.setVisible(R.id.tv_cancel_order, "0".equals(item.getStatus()));

        helper.setVisible(R.id.tv_left_time, "0".equals(item.getStatus()));
        CountdownView cvDown = helper.getView(R.id.cv_down);
        helper.setVisible(R.id.cv_down, "0".equals(item.getStatus()));
        // Both the end stamp and the current time are in seconds. For example, an end stamp 90
        // seconds ahead gives restTime 90, which setCount runs as 90000 ms. The countdown starts
        // whenever time remains, whatever the status, and only its visibility follows status "0".
        long timestamp = getTimestamp();
        long restTime = item.getEnd_stamp() - timestamp;
        if (restTime > 0) {
            setCount(cvDown, restTime, helper);
        } else {
            // Stopping covers rows whose time has run out, including a recycled view that may
            // still be counting for an earlier order.
            cvDown.stop();
        }

        String delivery = item.getDelivery();
        // Immediate use applies only to paid orders with delivery "1". A refund request applies to
        // statuses "1" or "2" with delivery "1" or "2".
        helper.setVisible(R.id.tv_immediate_use, "1".equals(item.getStatus()) && "1".equals(delivery));
        helper.setVisible(R.id.tv_request_refund, ("1".equals(item.getStatus()) || "2".equals(item.getStatus())) &&
                ("1".equals(delivery) || "2".equals(delivery)));
        helper.setVisible(R.id.tv_confirm_receipt, "2".equals(item.getStatus()));
        // A paid order to be delivered (delivery 2) waits for its shipment.
        helper.setVisible(R.id.tv_reminder_shipment, "1".equals(item.getStatus()) && "2".equals(delivery));

        // Evaluation is offered only for completed orders that have no comment yet.
        helper.setVisible(R.id.tv_to_evaluate, "3".equals(item.getStatus()) && item.getHas_comment() == 0);
        // The refund block shows for every status outside "0" to "3", which covers the refund
        // codes "4" to "9" and also any unknown code.
        helper.setVisible(R.id.ll_refund, !"0".equals(item.getStatus()) && !"1".equals(item.getStatus()) && !"2".equals(item.getStatus()) && !"3".equals(item.getStatus()));
        // An empty reason falls back to the text for a direct cancellation by the merchant.
        String labelledText = "退款原因：" + (TextUtils.isEmpty( item.getCancel_reason()) ? "商户直接取消订单" : item.getCancel_reason());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(labelledText);
        // The span covers characters 0 to 5, which is exactly the five-character label, including
        // the full-width colon. Each of the three labels is five characters long, so a longer or
        // shorter label needs a new end index.
        spannableStringBuilder.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
            }
        }, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_refund_reason, spannableStringBuilder);
        labelledText = "退款金额：" + item.getRefund_amount();
        spannableStringBuilder = new SpannableStringBuilder(labelledText);
        spannableStringBuilder.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
            }
        }, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_refund_amount, spannableStringBuilder);
        labelledText = "申请时间：" + item.getRefund_time();
        spannableStringBuilder = new SpannableStringBuilder(labelledText);
        spannableStringBuilder.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(mContext, R.color.app_txt_gray_light));
            }
        }, 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_apply_time, spannableStringBuilder);

        // Cancelling a refund is offered only while the status is "4", not "5", although both read
        // as refunding.
        helper.setVisible(R.id.tv_cancel_refund, "4".equals(item.getStatus()));
        // Uses the same condition as the refund block, so platform intervention appears on every
        // refund-state card.
        helper.setVisible(R.id.tv_platform_intervention, !"0".equals(item.getStatus()) && !"1".equals(item.getStatus()) &&
                !"2".equals(item.getStatus()) && !"3".equals(item.getStatus()));

        // These ids are routed to the adapter's child-click listener. The screen identifies each
        // action by the view id it receives.
        helper.addOnClickListener(R.id.tv_continue_payment);
        helper.addOnClickListener(R.id.tv_cancel_order);
        helper.addOnClickListener(R.id.tv_immediate_use);
        helper.addOnClickListener(R.id.tv_reminder_shipment);
        helper.addOnClickListener(R.id.tv_confirm_receipt);
        helper.addOnClickListener(R.id.tv_request_refund);
        helper.addOnClickListener(R.id.tv_to_evaluate);
        helper.addOnClickListener(R.id.tv_cancel_refund);
        helper.addOnClickListener(R.id.tv_contact_merchant);
        helper.addOnClickListener(R.id.tv_platform_intervention);
    }

    /**
     * 开启倒计时
     */
    private void setCount(CountdownView cvDown, long countdown, BaseViewHolder holder) {
        // Converts seconds to milliseconds. The position is captured at bind time and is passed
        // back with the holder when the countdown ends.
        cvDown.start(countdown * 1000);
        cvDown.setOnCountdownEndForListListener(this, holder.getAdapterPosition(), holder);
    }

    /**
     * 获取时间戳
     */
    private long getTimestamp() {
        // Seconds since the epoch, to match the unit of the order's end stamp.
        long unixTime = new Date().getTime() / 1000L;
        return unixTime;
    }

    /**
     * 获取订单状态
     */
    private String getState(String status) {
        // Maps status codes to labels. Codes "4" and "5" share the refunding label, "7" and "9"
        // refund success, and "6" and "8" refund failure. Any other code yields an empty label.
        switch (status) {
            case "0":
                return "待支付";
            case "1":
                return "已支付";
            case "2":
                return "待收货";
            case "3":
                return "已完成";
            case "4":
            case "5":
                return "退款中";
            case "7":
            case "9":
                return "退款成功";
            case "6":
            case "8":
                return "退款失败";
        }
        return "";
    }

    @Override
    public void onEnd(CountdownView cv, int position, BaseViewHolder holder) {
        if (mListener != null) {
            mListener.onEnd(cv, position, holder);
        }
    }

    public void setOnCountdownEndForListListener(CountdownView.OnCountdownEndForListListener listener) {
        mListener = listener;
    }
}
