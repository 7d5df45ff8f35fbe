/*
 * Lets the user bind an Alipay account by posting the account, real name, phone number and SMS
 * verification code to the "alipay/bindAlipay" endpoint. The launching intent may pass "account"
 * and "name" extras to prefill the form, and the phone number is prefilled from
 * HUtils.getUserPhone(). Every edit to any of the four fields runs setSubStatus, which decides
 * whether submit is enabled. Tapping the code button with an 11-character phone starts a 60-second
 * lockout countdown and requests a code. A bind response with code 0 returns RESULT_OK, with the
 * entered account and name as extras, and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝账号绑定
 */
public class ZFBAccountBindActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText edtPhone;
    private TextView tvCode;
    private TextView tv_submit;
    private EditText edt_account;
    private EditText edt_name;
    /**
     * Prefill values taken from the launching intent's extras; they are null when the extras are
     * absent, which the TextUtils.isEmpty checks in initView handle.
     */
    private String account;
    private String name;
    private EditText edt_code;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_zfb_account_bind;
    }

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // The extras are read before initView runs so that its prefill checks see them.
        account = getIntent().getStringExtra("account");
        name = getIntent().getStringExtra("name");
        initView();
    }

    private void initView() {
        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("支付宝账号绑定");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        edtPhone = (EditText) findViewById(R.id.edt_phone);
        tvCode = (TextView) findViewById(R.id.tv_code);
        tvCode.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        edt_account = (EditText) findViewById(R.id.edt_account);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_code = (EditText) findViewById(R.id.edt_code);
        // The watchers are attached before the setText calls below, so the programmatic prefill
        // also fires afterTextChanged and the submit state reflects the prefilled values.
        edtPhone.addTextChangedListener(this);
        edt_account.addTextChangedListener(this);
        edt_name.addTextChangedListener(this);
        edt_code.addTextChangedListener(this);
        edtPhone.setText(HUtils.getUserPhone());
        if (!TextUtils.isEmpty(account)) {
            edt_account.setText(account);
        }
        if (!TextUtils.isEmpty(name)) {
            edt_name.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_code:
                //检测手机格式
                if (edtPhone.getText().toString().trim().length() == 11) {
                    // The countdown starts before the request is sent and does not depend on its
                    // outcome, so the button stays locked for the full 60 seconds either way.
                    startDownTimer();
                    getVerifyCode();
                } else {
                    toast("请输入11位手机号码");
                }

                break;
            case R.id.tv_submit:
                submitData();
                break;
        }
    }

    private void submitData() {
        // Submission relies on setSubStatus having enabled the button; no field is checked again
        // here, and the raw text of each field is sent.
        hideSoftInput();
        showProgress();
        try {
            JSONObject param = new JSONObject();
            param.put("token", HUtils.getToken());
            param.put("account", edt_account.getText().toString());
            param.put("true_name", edt_name.getText().toString());
            param.put("mobile", edtPhone.getText().toString()); // 手机号
            param.put("code", edt_code.getText().toString());
            BstRequestClient.getInstance().postNoFilt(this, "alipay/bindAlipay",
                    param.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().fromJson(json, BaseBean.class);
                                // Code 0 is treated as success: the entered values are handed back
                                // to the caller through the result intent, and the screen
                                // finishes.
                                if (baseBean.getCode() == 0) {
                                    Intent intent = new Intent();
                                    intent.putExtra("account", edt_account.getText().toString());
                                    intent.putExtra("name", edt_name.getText().toString());
                                    setResult(RESULT_OK, intent);
                                    ZFBAccountBindActivity.this.finish();
                                }
                                // The server message is shown for both success and failure codes.
                                ToastUtil.showShortToast(baseBean.getMessage());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // The callback's finish hook closes the progress indicator opened at
                            // the start of submitData.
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

    private void startDownTimer() {
        // The timer runs 60,000 ms with a 1,000 ms tick. onTick receives the remaining
        // milliseconds, and integer division truncates them, so 59,400 ms displays as 59.
        CountDownTimer timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);

                tvCode.setTextColor(Color.parseColor("#cccccc"));
                tvCode.setText(getString(R.string.find_withdrawal_wait_time, second));
                // The button is kept disabled on every tick so no second code can be requested
                // during the countdown; onFinish restores it.
                tvCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvCode.setEnabled(true);
                tvCode.setTextColor(Color.parseColor("#416CE3"));
                tvCode.setText(getString(R.string.get_withdrawal_code));
            }
        };
        timer.start();
    }

    private void getVerifyCode() {
        hideSoftInput();
        showProgress();
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("mobile", edtPhone.getText().toString());
            params.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "alipay/getBindAlipayVerfiyCode",
                    params.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String json) {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                // The response is read as raw JSON and its "message" is shown
                                // whatever the result code; a body without "message" throws
                                // JSONException, which is caught here, and no toast appears.
                                toast(jsonObject.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            // Closes the progress indicator opened in getVerifyCode.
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

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when some view holds focus and has a window token, since
        // hideSoftInputFromWindow needs that token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (imm != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also hides the keyboard when the screen is destroyed, for example after a successful
        // bind calls finish.
        hideSoftInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All four fields share this watcher, and the Editable is ignored: submit state is always
        // recomputed from every field.
        setSubStatus();
    }

    private void setSubStatus() {
        // Submit is enabled only when account and name are non-empty, the phone is exactly 11
        // characters and the code exactly 6. The phone and code isEmpty checks are already implied by
        // their length checks.
        boolean isEnable = !TextUtils.isEmpty(edt_account.getText().toString())
                && !TextUtils.isEmpty(edt_name.getText().toString())
                && !TextUtils.isEmpty(edtPhone.getText().toString())
                && edtPhone.getText().toString().length() == 11
                && !TextUtils.isEmpty(edt_code.getText().toString())
                && edt_code.getText().toString().length() == 6;

        // The button stays disabled until all the conditions hold, so an empty or incomplete form
        // cannot reach submitData.
        tv_submit.setEnabled(isEnable);
    }

}
