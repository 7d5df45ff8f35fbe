/*
 * Binds a list of dish orders, where each order's type picks one of two row layouts: type "1" rows
 * show goods orders from a merchant, and any other type shows card orders. For each row, convert
 * fills the texts, previews at most two line items in a nested list, shows or hides action buttons
 * by status code, and runs a payment countdown while time is left. Countdowns report their end
 * back to this adapter, which passes it on to the listener set through
 * setOnCountdownEndForListListener. Action buttons get child click listeners for the host to
 * handle.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderGoodBean;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.MultipleItemRvAdapter;
import com.fenrimex.team.lexbst.widge.countdowntimer.CountdownView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

public class DishOrderAdapter extends MultipleItemRvAdapter<DishOrderBean, BaseViewHolder> implements CountdownView.OnCountdownEndForListListener{

    /**
     * Receives the countdown-end events that onEnd passes on. It stays null until
     * setOnCountdownEndForListListener is called, and while it is null, ends are dropped.
     */
    private CountdownView.OnCountdownEndForListListener mListener;

    /**
     * Starts with an empty list, so order data has to be supplied later through the base adapter.
     */
    public DishOrderAdapter() {
        super(new ArrayList<>());
        finishInitialize();
    }

    @Override
    protected int getViewType(DishOrderBean orderBean) {
        if (TextUtils.equals("1", orderBean.getType())) {
            return 104;
        }
        return 105;
    }

    @Override
    public void registerItemProvider() {
        // Both providers are registered so that 104 and 105 each resolve to a layout.
        mProviderDelegate.registerProvider(new DishOrderGoodsProvider());
        mProviderDelegate.registerProvider(new DishOrderCardProvider());
    }

    @Override
    protected void convert(BaseViewHolder helper, DishOrderBean item) {
        // This test mirrors getViewType, so this branch binds the item_dish_order layout.
        if (TextUtils.equals("1", item.getType())) {
            // With no merchant, both the name and the avatar path fall back to empty strings.
            helper.setText(R.id.tv_shop_name, item.getMerchant() != null ? item.getMerchant().getName() : "");
            ImageUtil.loadImageMemory(mContext, item.getMerchant() != null ? item.getMerchant().getAvatar() : "", helper.getView(R.id.civ_shop));
            //获取商品总数
            int totalNum = 0;
            helper.setText(R.id.tv_status, getState(item.getStatus()));
            RecyclerView rv_goods = helper.getView(R.id.rv_goods);
            View tv_see_more = helper.getView(R.id.tv_see_more);
            // Each detail's amount string is parsed as an int and summed; for example, amounts "2"
            // and "3" give 5, shown later as "共5件商品". A null or empty list leaves 0 and hides the
            // nested list.
            if (item.getDetail() != null && !item.getDetail().isEmpty()) {
                for (DishOrderGoodBean bean : item.getDetail()) {
                    totalNum += Integer.parseInt(bean.getAmount());
                }
                rv_goods.setVisibility(View.VISIBLE);
                // With three or more details, "see more" appears and only the first two are shown.
                // That sublist is copied into a new ArrayList; two or fewer pass the order's own
                // list.
                tv_see_more.setVisibility(item.getDetail().size() > 2 ? View.VISIBLE : View.GONE);
                // A fresh layout manager and adapter are built on every bind, because the holder
                // may be reused for a different order.
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                rv_goods.setLayoutManager(layoutManager);
                DishOrderGoodsAdapter goodsAdapter = new DishOrderGoodsAdapter();
                goodsAdapter.setNewData(item.getDetail().size() > 2 ? new ArrayList<>(item.getDetail().subList(0, 2)) : item.getDetail());
                goodsAdapter.bindToRecyclerView(rv_goods);
            } else {
                rv_goods.setVisibility(View.GONE);
                tv_see_more.setVisibility(View.GONE);
            }

            // Touches on the nested list are handed to the row's own view, so the goods area
            // reacts like the rest of the row.
            rv_goods.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return helper.itemView.onTouchEvent(event);
                }
            });


            // Status "1" labels the amount as still to pay; every other status labels it as paid.
            helper.setText(R.id.tv_pay_type, !"1".equals(item.getStatus()) ? "实付款：" : "需付款：");
            helper.setText(R.id.tv_goods_num, totalNum != 0 ? "共" + totalNum + "件商品" : "");
            // Unpaid orders show amount_to_be_paid rounded to two places, so "12.345" becomes
            // 12.35. Other orders show total_amount unchanged.
            helper.setText(R.id.tv_goods_price, "1".equals(item.getStatus()) ? getDoubleDecimal(item.getPayment_pattern().getAmount_to_be_paid()).toString() : item.getTotal_amount());
            helper.setVisible(R.id.tv_continue_payment, "1".equals(item.getStatus()));
            helper.setVisible(R.id.tv_cancel_order, "1".equals(item.getStatus()));
            helper.setVisible(R.id.tv_left_time, "1".equals(item.getStatus()));
            // The evaluate button appears only for status "4" orders whose review_status is 1.
            helper.setVisible(R.id.tv_to_evaluate, item.getReview_status() == 1 && "4".equals(item.getStatus()));

            CountdownView countdownView = helper.getView(R.id.cv_down);
            helper.setVisible(R.id.cv_down, "1".equals(item.getStatus()));
            // Time is in whole seconds, like pay_expire_time. For example, expiry 1700 and now
            // 1100 leave 600 s, which setCount runs as 600000 ms.
            long currentTime = getTimestamp();
            long leftTime = item.getPay_expire_time() - currentTime;
            if (leftTime > 0) {
                setCount(countdownView, leftTime, helper);
            } else {
                // Stopping here keeps a reused view from continuing a countdown started for an
                // earlier row.
                countdownView.stop();
            }
            // Because && binds tighter than ||, statuses "2" and "3" always show the refund
            // button, while "4" shows it only before refund_expire_time.
            helper.setVisible(R.id.tv_request_refund, "2".equals(item.getStatus()) || "3".equals(item.getStatus()) ||
                    "4".equals(item.getStatus()) && item.getRefund_expire_time() - currentTime > 0);
            helper.setVisible(R.id.tv_confirm_receipt, "3".equals(item.getStatus()));
            // Shown for any status outside "1" to "4", for example "5" to "8".
            helper.setVisible(R.id.tv_platform_intervention,
                    !"1".equals(item.getStatus()) && !"4".equals(item.getStatus()) && !"2".equals(item.getStatus()) && !"3".equals(item.getStatus()));
            // Depends only on has_refund being 1, not on the status.
            helper.setVisible(R.id.tv_view_refund, 1==item.getHas_refund());
            // These listeners are registered even while their buttons are hidden.
            helper.addOnClickListener(R.id.tv_view_refund);
            helper.addOnClickListener(R.id.tv_continue_payment);
            helper.addOnClickListener(R.id.tv_cancel_order);
            helper.addOnClickListener(R.id.tv_confirm_receipt);
            helper.addOnClickListener(R.id.tv_request_refund);
            helper.addOnClickListener(R.id.tv_to_evaluate);
            helper.addOnClickListener(R.id.tv_platform_intervention);

        } else {
            // Card orders reuse the status label and two-item preview above, but with
            // DishOrderCardAdapter and the card layout's ids.
            helper.setText(R.id.tv_status, getState(item.getStatus()));
            helper.setText(R.id.tv_time, item.getAdd_time());
            //获取商品总数
            int totalNum = 0;
            RecyclerView rv_card = helper.getView(R.id.rv_card);
            View tv_see_more = helper.getView(R.id.tv_see_more);

            if (item.getDetail() != null && !item.getDetail().isEmpty()) {
                for (DishOrderGoodBean bean : item.getDetail()) {
                    totalNum += Integer.parseInt(bean.getAmount());
                }
                rv_card.setVisibility(View.VISIBLE);
                tv_see_more.setVisibility(item.getDetail().size() > 2 ? View.VISIBLE : View.GONE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                rv_card.setLayoutManager(layoutManager);
                DishOrderCardAdapter cardAdapter = new DishOrderCardAdapter();
                cardAdapter.setNewData(item.getDetail().size() > 2 ? new ArrayList<>(item.getDetail().subList(0, 2)) : item.getDetail());
                cardAdapter.bindToRecyclerView(rv_card);
            } else {
                rv_card.setVisibility(View.GONE);
                tv_see_more.setVisibility(View.GONE);
            }

            rv_card.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return helper.itemView.onTouchEvent(event);
                }
            });

            helper.setText(R.id.tv_payment_required, !"1".equals(item.getStatus()) ? "实付款：" : "需付款：");
            // Unlike the goods branch, the card amount is always total_amount rounded to two
            // places, whatever the status.
            helper.setText(R.id.tv_order_amount,  getDoubleDecimal(item.getTotal_amount()).toString());

            helper.setText(R.id.tv_total_num, totalNum != 0 ? "共" + totalNum + "件商品" : "");
            helper.setVisible(R.id.tv_left_time, "1".equals(item.getStatus()));
            CountdownView cv = helper.getView(R.id.cv_down);
            helper.setVisible(R.id.cv_down, "1".equals(item.getStatus()));
            long currentTime = getTimestamp();
            long leftTime = item.getPay_expire_time() - currentTime;
            if (leftTime > 0) {
                setCount(cv, leftTime, helper);
            } else {
                cv.stop();
            }
            //卡券订单- 未付款 / 待收货
            helper.setVisible(R.id.v_bottom, "1".equals(item.getStatus()) || "3".equals(item.getStatus()));
            // Status "1" offers continue-pay and cancel; "3" offers confirm receipt.
            helper.setVisible(R.id.tv_continue_pay, "1".equals(item.getStatus()));
            helper.setVisible(R.id.tv_cancel_order, "1".equals(item.getStatus()));
            helper.setVisible(R.id.tv_confirm_receipt, "3".equals(item.getStatus()));
            helper.addOnClickListener(R.id.tv_cancel_order);
            helper.addOnClickListener(R.id.tv_continue_pay);
            helper.addOnClickListener(R.id.tv_confirm_receipt);
        }
    }

    /**
     * Rounds half up to two places, so "8.005" gives 8.01 and "5" gives 5.00. A null or
     * non-numeric string throws.
     */
    private BigDecimal getDoubleDecimal(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Converts seconds to milliseconds for the view. The row's adapter position and holder are
     * attached so onEnd can tell which row expired.
     */
    private void setCount(CountdownView countdownView, long time, BaseViewHolder helper) {
        countdownView.start(time * 1000);
        countdownView.setOnCountdownEndForListListener(this, helper.getAdapterPosition(), helper);
    }

    /**
     * Gives the current epoch time in whole seconds, with milliseconds cut off.
     */
    private long getTimestamp() {
        return new Date().getTime() / 1000;
    }

    /**
     * Maps codes to labels: "1" unpaid, "2" paid, "3" awaiting receipt, "4" completed, "5" and "6"
     * refunding, "7" refunded, "8" refund cancelled. Any other code gives an empty label.
     */
    private String getState(String status) {
        switch (status) {
            case "1":

                return "待支付";
            case "2":
                return "已支付";
            case "3":
                return "待收货";
            case "4":
                return "已完成";
            case "5":
            case "6":
                return "退款中";
            case "7":
                return "退款成功";
            case "8":
                return "取消退款";

        }
        return "";
    }

    //倒计时de接口回调
    @Override
    public void onEnd(CountdownView cv, int position, BaseViewHolder helper) {
        if (mListener != null) {
            mListener.onEnd(cv, position, helper);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setOnCountdownEndForListListener(CountdownView.OnCountdownEndForListListener mListener) {
        this.mListener = mListener;
    }
}
