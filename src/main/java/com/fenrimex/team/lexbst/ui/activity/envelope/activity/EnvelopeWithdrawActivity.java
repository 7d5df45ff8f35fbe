/*
 * Withdraws envelope balance: the screen shows the balance passed in the "totalmoney" extra and
 * pre-fills the amount field with it. A text watcher enables the button only for amounts of at
 * least 1. Clicking the button posts the token and amount to "/AdvRedPacket/withdraw" and toasts
 * the server's message. On code "0" it sets RESULT_OK and closes, so a caller that started it for
 * a result can refresh.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvelopeWithdrawActivity extends BaseActivity implements View.OnClickListener {
    private TextView tx_bt;
    private EditText et_txmoney;
    /**
     * Balance text taken from the launching intent; it is shown unchanged and also used as the
     * initial withdrawal amount.
     */
    private String totalmoney;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tx;
    }

    @Override
    protected void beforeSetView() {
        totalmoney = getIntent().getStringExtra("totalmoney");
        initView();
    }

    private void initView() {
        // 标题
        TextView mTitle = findViewById(R.id.title_text);
        mTitle.setText("提现");
        // 返回
        findViewById(R.id.ll_back).setOnClickListener(this);
        tx_bt = findViewById(R.id.tx);
        TextView tx_totalmoney = findViewById(R.id.totalmoney);
        et_txmoney = findViewById(R.id.et_txmoney);
        tx_bt.setOnClickListener(this);
        // The watcher is attached before the field is pre-filled, so the balance text is checked
        // like typed input. For example, "3.5" enables the button, while "0.8" leaves it disabled.
        et_txmoney.addTextChangedListener(tx);
        // The button starts disabled, so it stays off when the extra is missing or empty and the
        // watcher sees no text.
        tx_bt.setEnabled(false);
        tx_totalmoney.setText(totalmoney);
        et_txmoney.setText(totalmoney);
    }

    /**
     * 文本监听
     */
    private TextWatcher tx = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable mEdit) {
            // The decision uses the trimmed text. For example, "1.00" parses to 1.0 and enables
            // the button, while "0.99" disables it.
            String txmoney = mEdit.toString().trim();
            if (txmoney.length() > 0) {
                double tx;
                try {
                    tx = Double.parseDouble(txmoney);
                } catch (NumberFormatException e) {
                    // 输入不是有效数字（如只输入了"."）
                    tx = 0;
                }
                // 提现1元的金额才可以提现
                if (tx >= 1) {
                    tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
                    tx_bt.setEnabled(true);
                } else {
                    tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
                    tx_bt.setEnabled(false);
                }
            } else {
                tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
                tx_bt.setEnabled(false);
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                finish();
                break;
            case R.id.tx://提现
                // The amount is sent as the trimmed text rather than the parsed number, so the
                // server receives exactly what the field shows.
                if (TextUtils.isEmpty(et_txmoney.getText().toString().trim())) {
                    toast("请输入需要提现的金额");
                } else {
                    tx();
                }
                break;
        }
    }

    /**
     * 提现
     */
    private void tx() {
        try {
            showProgress();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("amount", et_txmoney.getText().toString().trim());
            BstRequestClient.getInstance().postNoFilt(this, "/AdvRedPacket/withdraw", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void failed(Exception e) {
                }

                @Override
                public void onResponse(String text) {
                    try {
                        // 返回结果
                        JSONObject response = new JSONObject(text);
                        // The server's message is toasted whatever the code, so failures are shown
                        // to the user too.
                        toast(response.getString("message"));
                        // getString turns a numeric code into text, so both 0 and "0" match.
                        if ("0".equals(response.getString("code"))) {
                            Intent intent = new Intent();
                            setResult(Activity.RESULT_OK, intent);
                            // The qualified call is needed because the callback's own finish
                            // method shadows the activity's finish inside this anonymous class.
                            EnvelopeWithdrawActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void finish() {
                    // The progress shown at the start of tx is closed here, because the failed
                    // callback does nothing.
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
