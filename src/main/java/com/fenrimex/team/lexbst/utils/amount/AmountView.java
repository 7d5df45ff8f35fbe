/*
 * Builds its own row in code: a "-" label, a number-only EditText and a "+" label. The buttons
 * step the amount by one within 1..goods_storage. Leaving the edit field clamps the typed text
 * into that range. Every change goes through changeTo, which stores the amount, rewrites the field
 * and notifies the listener, so the field and the amount agree after each change.
 */
package com.fenrimex.team.lexbst.utils.amount;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An amount with "-" and "+" beside it; the amount stays between 1 and the goods in store, and
 * the listener hears each change.
 */
public class AmountView extends LinearLayout {

    /**
     * The amount starts at 1, and goods_storage starts at Integer.MAX_VALUE, so there is no upper
     * bound until setGoods_storage is called.
     */
    private int amount = 1;
    private int goods_storage = Integer.MAX_VALUE;
    private OnAmountChangeListener mListener;
    private final EditText etAmount;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView decrease = button("-");
        etAmount = new EditText(context);
        etAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        etAmount.setGravity(Gravity.CENTER);
        etAmount.setMinEms(2);
        etAmount.setText(String.valueOf(amount));
        TextView increase = button("+");
        addView(decrease);
        addView(etAmount);
        addView(increase);
        decrease.setOnClickListener(v -> {
            // At 1 the "-" tap does nothing, and the listener is not called.
            if (amount > 1) {
                changeTo(amount - 1);
            }
        });
        increase.setOnClickListener(v -> {
            if (amount < goods_storage) {
                changeTo(amount + 1);
            }
        });
        etAmount.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                String text = etAmount.getText().toString();
                // Runs on every focus loss, even without an edit, so the listener hears the value
                // again. With a storage of 5, "12" becomes min(5, max(1, 12)) = 5, "0" becomes 1,
                // and empty text becomes 1.
                changeTo(TextUtils.isEmpty(text) ? 1 : Math.min(goods_storage, Math.max(1, parseAmount(text))));
            }
        });
    }

    private int parseAmount(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            // A digits-only string that fails to parse is too big for an int, so it becomes
            // MAX_VALUE and is then clamped to the storage. Any other unparsable text keeps the
            // current amount.
            return TextUtils.isDigitsOnly(text) ? Integer.MAX_VALUE : amount;
        }
    }

    private TextView button(String text) {
        TextView button = new TextView(getContext());
        // 8 dp is converted to pixels through the screen density; at density 3 this is 24 px on
        // each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        button.setTextColor(Color.parseColor("#333333"));
        button.setTextSize(18);
        button.setText(text);
        return button;
    }

    private void changeTo(int newAmount) {
        amount = newAmount;
        // The field is rewritten before the listener runs, so the listener already sees the new
        // text.
        etAmount.setText(String.valueOf(amount));
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }

    /**
     * @param goods_storage the most that can be had
     */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        // Lowering the storage below the amount pulls the amount down to the storage. For a
        // storage of 0 or less, Math.max makes the amount 1.
        if (amount > goods_storage) {
            changeTo(Math.max(1, goods_storage));
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
