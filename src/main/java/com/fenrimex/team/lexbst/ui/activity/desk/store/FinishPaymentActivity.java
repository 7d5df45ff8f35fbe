/*
 * Shows a payment receipt built only from the intent extras time, amount, state and name, with no
 * request of its own. A state of "0" labels the payment as cash, and any other value, a missing
 * extra included, labels it as payment code. The back and continue buttons both just finish the
 * screen.
 */
package com.fenrimex.team.lexbst.ui.activity.desk.store;

import android.view.View;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;

public class FinishPaymentActivity extends BaseActivity implements View.OnClickListener {

    private String amount = "";
    private String trade_time = "";
    private String state = "";
    private String name = "";
    private TextView tv_money, tv_cash_style, tv_table_num, tv_trade_time, tv_continue_cashier, tv_print;

    @Override
    protected void beforeSetView() {
        initView();
    }

    private void initView() {
        trade_time = getIntent().getStringExtra("time");
        amount = getIntent().getStringExtra("amount");
        state = getIntent().getStringExtra("state");
        name = getIntent().getStringExtra("name");
        // The more button is hidden because this screen has no extra actions.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("完成收款");
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_cash_style = (TextView) findViewById(R.id.tv_cash_style);
        tv_table_num = (TextView) findViewById(R.id.tv_table_num);
        tv_trade_time = (TextView) findViewById(R.id.tv_trade_time);
        tv_continue_cashier = (TextView) findViewById(R.id.tv_continue_cashier);
        tv_print = (TextView) findViewById(R.id.tv_print);

        tv_continue_cashier.setOnClickListener(this);
        tv_print.setOnClickListener(this);

        // Comparing the literal with equals keeps a missing state extra from throwing, and a
        // missing extra falls to the payment code label.
        if ("0".equals(state)) {
            tv_cash_style.setText("现金支付");
        } else {
            tv_cash_style.setText("收款码支付");
        }
        tv_money.setText("¥ " + amount);
        tv_table_num.setText("台桌号  " + name);
        tv_trade_time.setText(trade_time);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_finish_payment;
    }

    @Override
    public void onClick(View view) {
        // The print button has a listener but no case here, so tapping it does nothing.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_continue_cashier:
                finish();
                break;
        }
    }
}
