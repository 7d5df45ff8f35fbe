/*
 * Draws the market bottom bar with the item count, the total, the delivery fee and the packing
 * fee, plus buttons to confirm, add to cart or open the cart popup. setMarketData turns the price
 * strings into BigDecimals with two decimals. It charges the delivery fee only while the total is
 * below the free-shipping threshold, and it keeps both fees so a later confirm tap can pass them
 * to the listener. setShowAddCart decides which of the two action buttons is visible.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.HUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DishMarketBottomView extends FrameLayout implements View.OnClickListener {

    private TextView tv_market_total, tv_delivery_fee, tv_member_num, tv_packing_fee;
    /**
     * Fees computed by the latest setMarketData call; onConfirm sends them as strings.
     */
    private BigDecimal deliveryData, packData;
    /**
     * Free-shipping threshold from HUtils.getFreeShipping, rounded to two decimals once when the
     * view is constructed.
     */
    private final BigDecimal freeShipping = getDoubleDecimal(HUtils.getFreeShipping());
    private OnDishMarketBottomViewListener mListener;
    private View tv_confirm, tv_add_cart;

    public DishMarketBottomView(Context context) {
        this(context, null);
    }

    public DishMarketBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DishMarketBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_dish_market_bottom_view, this);
        tv_member_num = view.findViewById(R.id.tv_member_num);
        tv_member_num.setText("0");
        tv_market_total = view.findViewById(R.id.tv_market_total);
        tv_market_total.setText(String.format("%s", getDoubleDecimal("0").toString()));
        tv_delivery_fee = view.findViewById(R.id.tv_delivery_fee);
        tv_packing_fee = view.findViewById(R.id.tv_packing_fee);

        View tv_confirm = view.findViewById(R.id.tv_confirm);
        this.tv_confirm = tv_confirm;
        tv_confirm.setOnClickListener(this);
        // Tapping anywhere on the bar container asks the listener to show the popup.
        view.findViewById(R.id.cl_bottom).setOnClickListener(this);
        tv_add_cart = view.findViewById(R.id.tv_add_cart);
        tv_add_cart.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (mListener != null) {
                // Both fees go out with two decimals, e.g. "5.00" and "0.00".
                mListener.onConfirm(deliveryData.toString(), packData.toString());
            }
        } else if (v.getId() == R.id.cl_bottom) {
            if (mListener != null) {
                mListener.onShowPop();
            }
        } else if (v.getId() == R.id.tv_add_cart) {
            if (mListener != null) {
                mListener.onAddCart();
            }
        }
    }

    public void setOnDishMarketBottomViewListener(OnDishMarketBottomViewListener listener) {
        mListener = listener;
    }

    public void setMarketData(String number, String price,
                              String delivery, String packing) {
        tv_member_num.setText(number);
        BigDecimal marketPrice = getDoubleDecimal(price);
        tv_market_total.setText(String.format("%s", marketPrice.toString()));
        // A negative result means the total is below the free-shipping threshold.
        int compare = marketPrice.compareTo(freeShipping);

        // The delivery label shows only when a delivery value was given and the total is non-zero;
        // compareTo ignores scale, so 0.00 counts as zero.
        tv_delivery_fee.setVisibility(!TextUtils.isEmpty(delivery) && marketPrice.compareTo(getDoubleDecimal("0")) != 0 ? VISIBLE : GONE);
        // With a threshold of 30.00, price "25" and delivery "4", the fee is 4.00; at a price of
        // "30" the comparison gives 0 and the fee is 0.00.
        deliveryData = (!TextUtils.isEmpty(delivery) && compare < 0 ? getDoubleDecimal(delivery) : getDoubleDecimal("0"));
        tv_delivery_fee.setText(String.format("配送费¥%s", deliveryData.toString()));

        tv_packing_fee.setVisibility(!TextUtils.isEmpty(packing) && marketPrice.compareTo(getDoubleDecimal("0")) != 0 ? VISIBLE : GONE);
        // The packing fee has no threshold: it is charged whenever one is given and falls back to
        // 0.00 otherwise.
        packData = (TextUtils.isEmpty(packing) ? getDoubleDecimal("0") : getDoubleDecimal(packing));
        tv_packing_fee.setText(String.format("打包费¥%s", packData.toString()));
    }

    @NonNull
    private BigDecimal getDoubleDecimal(String number) {
        // HALF_UP to two places turns "2.345" into 2.35 and "0" into 0.00; new BigDecimal throws
        // NumberFormatException for non-numeric text.
        return new BigDecimal(number).setScale(2, RoundingMode.HALF_UP);
    }

    public void setShowAddCart(boolean isShowAddCart) {
        // Exactly one of the two action buttons is visible at a time.
        tv_add_cart.setVisibility(isShowAddCart ? VISIBLE : GONE);
        tv_confirm.setVisibility(isShowAddCart ? GONE : VISIBLE);
    }
}
