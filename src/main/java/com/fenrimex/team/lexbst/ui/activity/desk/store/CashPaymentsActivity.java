/*
 * Screen where the user enters the cash amount received for a cart and submits it. initView reads
 * the cart id, table number and amount due from the launching Intent and shows the amount due. It
 * also wires a TextWatcher that enables the confirm button only while the input is non-blank.
 * Confirming posts the token, cart_id and amount as JSON to /mall/morder/cartMoney. On success,
 * setData posts DESK_REFRESH on EventBus, opens FinishPaymentActivity with the time, name and
 * amount, and closes this screen.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.store;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 现金支付
 */

public class CashPaymentsActivity extends BaseActivity implements View.OnClickListener {
    private EditText collection_money;
    private TextView tv_pay_money;
    private TextView tv_confirm_collection;
    private LinearLayout root;

    private String cart_id = "";
    private String table_num = "";
    private String money = "";

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cash_payments;
    }

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {
        // The cart id is read from the "cate_id" extra and the amount due from "real_money";
        // either is null if the caller omits it.
        cart_id = getIntent().getStringExtra("cate_id");
        table_num = getIntent().getStringExtra("table_num");
        money = getIntent().getStringExtra("real_money");
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("现金支付");
        collection_money = (EditText) findViewById(R.id.collection_money);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        // If real_money was not passed, string concatenation shows the literal text null in this
        // label.
        tv_pay_money.setText("( 应付金额: " + money + ")");
        tv_confirm_collection = (TextView) findViewById(R.id.tv_confirm_collection);
        root = (LinearLayout) findViewById(R.id.root);

        tv_confirm_collection.setOnClickListener(this);
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput();
                // Returning false lets the touch continue to normal handling after the keyboard is
                // hidden.
                return false;
            }
        });
        addEditClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_confirm_collection:
                to_cash_pay();
                break;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN hides the keyboard, so a drag or a release does not call it again.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideSoftInput();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        if (((getCurrentFocus() != null) && (getCurrentFocus().getWindowToken() != null)) && (inputMethodManager != null)) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void jussage() {
        // Background and enabled state change together, so the button looks disabled exactly when
        // taps are ignored.
        if (canClick()) {
            tv_confirm_collection.setBackgroundResource(R.drawable.co_comit_shap);
            tv_confirm_collection.setEnabled(true);
        } else {
            tv_confirm_collection.setBackgroundResource(R.drawable.btn_bg);
            tv_confirm_collection.setEnabled(false);
        }
    }

    private void addEditClick() {
        tv_confirm_collection.setEnabled(false);
        collection_money.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            jussage();
        }
    };


    private boolean canClick() {
        // Trims before checking, so input of only spaces keeps the button disabled, while any
        // other text, even non-numeric, enables it.
        return !collection_money.getText().toString().trim().isEmpty();
    }

    //    amount	实收金额	string	必传
    private void to_cash_pay() {
        showProgress();
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("token", HUtils.getToken());
            hashMap.put("cart_id", cart_id);
            // Sends the raw, untrimmed field text as the amount, so typing " 50" sends " 50".
            hashMap.put("amount", collection_money.getText().toString());

            JSONObject jsonObject = new JSONObject(hashMap);
            // The progress indicator is closed in finish(); a failure shows a message to the user.
            BstRequestClient.getInstance().postNoFilt(this, "/mall/morder/cartMoney", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String string) {
                    setData(string);
                }

                @Override
                public void failed(Exception e) {
                    toast("支付请求失败，请稍后重试");
                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Closes the progress indicator here because the callback's finish is the only other
            // place it is closed.
            closeProgress();
        }

    }

    private void setData(String string) {
        try {
            JSONObject jsonObject = new JSONObject(string);
            String code = jsonObject.getString("code");
            // Treats any code other than the string "0" as a failure and shows its message,
            // leaving the screen open for another try.
            if (!"0".equals(code)) {
                toast(jsonObject.getString("message"));
                return;
            }
            String info = jsonObject.getString("info");
            // Reads info as a string and parses it again, so the server's info value must be JSON
            // text or an object whose string form is JSON.
            JSONObject jsonObject1 = new JSONObject(info);
            String time = jsonObject1.getString("time");
            String name = jsonObject1.getString("name");

            Intent intent = new Intent(this, FinishPaymentActivity.class);
            intent.putExtra("time", time);
            intent.putExtra("name", name);
            intent.putExtra("amount", collection_money.getText().toString());// 实收:￥
            intent.putExtra("state", "0");

            // Posted before leaving this screen, so registered subscribers can reload desk data.
            EventBus.getDefault().post(EventConfig.DESK_REFRESH);

            startActivity(intent);
            // Finishing removes this screen, so going back from the result screen does not return
            // to the entry form.
            finish();
        } catch (Exception e) {
            // Parse errors, such as a missing time or name, are only printed, which leaves the
            // user on this screen with no message.
            e.printStackTrace();
        }

    }
}
