/*
 * Withdrawal screen that shows the balance passed in by the caller and submits an amount to the
 * "UserPoint/withdraw" endpoint. A text watcher on the amount field turns the submit button on
 * only when the typed value parses to at least 1. The "all" button copies the balance into the
 * field. A progress dialog is shown for the request and closed in the callback's finish(). A reply
 * with code "0" returns RESULT_OK to the caller and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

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

public class PartnerTxActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Balance string from the "totalmoney" intent extra. It is shown as-is and copied verbatim
     * into the input by the "all" button.
     */
    private String totalmoney;
    private TextView tx_bt;
    private EditText et_txmoney;
    @Override
    protected void beforeSetView() {
        totalmoney = getIntent().getStringExtra("totalmoney");
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.title_text)).setText("提现");
        findViewById(R.id.ll_back).setOnClickListener(PartnerTxActivity.this);

        tx_bt = findViewById(R.id.tx);
        TextView txTotalMoney = findViewById(R.id.totalmoney);
        et_txmoney = findViewById(R.id.et_txmoney);
        findViewById(R.id.tx_all).setOnClickListener(this);
        tx_bt.setOnClickListener(this);
        et_txmoney.addTextChangedListener(tx);
        // The button stays disabled until the watcher sees a valid amount.
        tx_bt.setEnabled(false);

        txTotalMoney.setText(totalmoney);
    }

    /**
     * Only afterTextChanged does any work, so the button state is worked out again from the full
     * trimmed text after every edit.
     */
    private TextWatcher tx = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String money = s.toString().trim();
            if(money.length()>0){
                double amount;
                try {
                    amount = Double.parseDouble(money);
                } catch (NumberFormatException e) {
                    // Unparsable text such as "." or "1.2.3" counts as 0, which keeps the button
                    // disabled.
                    amount = 0;
                }
                // withdrawal is only allowed from 1 upwards
                if(amount>=1) {
                    tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select);
                    tx_bt.setEnabled(true);
                }else{
                    tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
                    tx_bt.setEnabled(false);
                }
            }else{
                tx_bt.setBackgroundResource(R.drawable.bg_radius_8_tab_select_gray);
                tx_bt.setEnabled(false);
            }

        }
    };

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_tx;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tx_all:
                // setText fires the text watcher, so the button follows the balance. A total of
                // "0.50" leaves it disabled, while "25" enables it.
                et_txmoney.setText(totalmoney);
                break;

            case R.id.tx:
                if(TextUtils.isEmpty(et_txmoney.getText().toString().trim())){
                    toast("请输入需要提现的金额");
                    return;
                }

                tx();
                break;

            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }



    private void tx() {

        try {

            showProgress();

            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("token", HUtils.getToken());
            // The trimmed text is sent, not the parsed double, so " 12.5 " goes out as "12.5".
            jsonObject2.put("money", et_txmoney.getText().toString().trim());

            BstRequestClient.getInstance().postNoFilt(PartnerTxActivity.this, "UserPoint/withdraw", jsonObject2.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String json) {

                    try {
                        JSONObject jsonObject = new JSONObject(json);

                        // The server message is toasted before the code check. If "message" is
                        // missing, getString throws and the catch below also skips the success
                        // path.
                        toast(jsonObject.getString("message"));

                        // getString turns a numeric code into a string, so both 0 and "0" count as
                        // success.
                        if("0".equals(jsonObject.getString("code"))){
                            // An empty RESULT_OK intent only tells the caller the withdrawal was
                            // accepted. No data is passed back.
                            setResult(RESULT_OK, new Intent());
                            PartnerTxActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void finish() {
                    // Closes the progress dialog opened at the start of tx().
                    closeProgress();
                }

                @Override
                public void failed(Exception e) {


                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
