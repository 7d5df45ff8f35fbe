/*
 * Collects name, phone and WeChat account and posts them to "marketing/apply/insert". Types "1"
 * and "2" are paid: their fee comes from the intent and is refreshed by getPrice, and a successful
 * submit opens a SurePayView for the returned order. Type "3" skips pricing and finishes after the
 * server's message. canCommit enables the pay button and runs after every text edit, after a price
 * response and after a price failure. A tap with no fee fetches the price instead of submitting.
 */
package com.fenrimex.team.lexbst.ui.activity.marketing;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.marketing.bean.MarketingDouyinLanvBean;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.CoreUtil.KeyboardUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.fenrimex.team.lexbst.widge.SurePayView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import org.json.JSONObject;

public class MarketingLanvOpenActivity extends BaseActivity implements View.OnClickListener {
    private EditText name;
    private EditText phone;
    private EditText wechat;
    private TextView pay;
    /**
     * This value is replaced in initView by the intent extra, which may be absent.
     * TextUtils.isEmpty treats both null and "" as missing.
     */
    private String fee = "";
    private String type;
    /**
     * Set only by the price request's failure callback. It lets canCommit enable pay without a fee
     * so a tap can retry getPrice.
     */
    private boolean priceFailed;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_marketing_douyin_lanv_open;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);//将状态栏背景设置为透明
        initView();
        // Type "3" has no price, so no fee request is made and the button keeps the text set in
        // initView.
        if (!"3".equals(type)) {
            getPrice();
        }
    }

    private void initView() {
        fee = getIntent().getStringExtra("fee");
        type = getIntent().getStringExtra("type");
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        wechat = (EditText) findViewById(R.id.wechat);
        pay = (TextView) findViewById(R.id.pay);
        RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        TextView tishi = (TextView) findViewById(R.id.tishi);
        // One shared watcher re-evaluates the button after an edit in any of the three fields.
        name.addTextChangedListener(textWatcher);
        phone.addTextChangedListener(textWatcher);
        wechat.addTextChangedListener(textWatcher);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        // The "more" control is hidden here, and onClick has no case for it.
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        pay.setOnClickListener(this);

        // Each type gets its own title bar background and notice text. Only type "3" relabels the
        // pay button, since no price is shown for it.
        if ("1".equals(type)) {
            titlebar.setBackgroundResource(R.drawable.shape_titlebar_marketing);
            tishi.setText("注: 1、支付提交后会有本公司客服添加您的微信和您联系。（客服不会拨打您的电话哦！）2、活动期间支付300元即可享有抖音蓝V认证一年。");
        } else if ("2".equals(type)) {
            titlebar.setBackgroundResource(R.drawable.shape_titlebar_marketing_cailing);
            tishi.setText("注: 1、支付提交后会有本公司客服添加您的微信和您联系。（客服不会拨打您的电话哦！）2、活动期间支付30元即可终身享有一首企业彩铃。");
        } else if ("3".equals(type)) {
            titlebar.setBackgroundResource(R.drawable.shape_titlebar_marketing_shouyin);
            tishi.setText("注: 提交后会有本公司客服添加您的微信和您联系。（客服不会拨打您的电话哦！）");
            pay.setText("提交");
        }

        // This first check sets the button state before any typing, using the fee passed in the
        // intent.
        canCommit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.pay:
                // The keyboard is hidden before either a submit or a price retry starts.
                KeyboardUtils.hideSoftInput(this);
                if ("3".equals(type)) {
                    commit();
                } else {
                    // Paid types with no fee yet (pending or failed) refetch the price instead of
                    // submitting.
                    if (TextUtils.isEmpty(fee)) {
                        getPrice();
                    } else {
                        commit();
                    }
                }
                break;
        }
    }

    private void commit() {
        try {
            // The progress indicator opened here is closed in the request's finish callback.
            showProgress_Net();
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            json.put("real_name", name.getText().toString().trim());
            json.put("mobile", phone.getText().toString().trim());
            json.put("wechat_account", wechat.getText().toString().trim());
            json.put("area_code", HUtils.getCurAreaCode());
            // type is sent unchanged, including "3".
            json.put("type", type);//1.抖音 2.企业彩铃
            // 请求
            BstRequestClient.getInstance().postNoFilt(this, "marketing/apply/insert",
                    json.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // Android's getString converts a numeric value to text, so both 0
                                // and "0" count as success.
                                if ("0".equals(json.getString("code"))) {
                                    // Type "3" needs no payment, so it shows the server message
                                    // and closes the screen.
                                    if ("3".equals(type)) {
                                        toast(json.getString("message"));
                                        MarketingLanvOpenActivity.this.finish();
                                    } else {
                                        // If info lacks any of these keys, a JSONException is
                                        // caught and no payment dialog appears.
                                        String order_id = json.getJSONObject("info").getString("order_id");
                                        String title = json.getJSONObject("info").getString("title");
                                        String amount = json.getJSONObject("info").getString("amount");
                                        showSurePayView(order_id, title, amount);
                                    }
                                } else {
                                    // Any non-zero code shows the server's message and keeps the
                                    // form open for another try.
                                    toast(json.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void finish() {
                            closeProgress_Net();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSurePayView(String order_id, String title, String amount) {
        SurePayView view = new SurePayView(this, order_id, title, amount, false);
        view.setPaySucListner(new SurePayView.PaySucListner() {
            @Override
            public void paySuc() {
                // Closing after payment succeeds returns the user past the form.
                finish();
            }
        });
        view.show();
    }

    /**
     * A successful response overwrites the fee from the intent and relabels the button. For
     * example, type "2" with a cailing fee of "30" shows "支付（30元/首）". canCommit then runs so the
     * button can be enabled.
     */
    private void getPrice() {
        try {
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // 请求
            BstRequestClient.getInstance().postNoFilt(this, "marketing/apply/fee",
                    json.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            try {
                                MarketingDouyinLanvBean marketingDouyinLanvBean = BstRequestClient.getInstance().getGson().fromJson(result, MarketingDouyinLanvBean.class);
                                if (marketingDouyinLanvBean.getCode() == 0) {
                                    if ("1".equals(type)) {
                                        fee = marketingDouyinLanvBean.getInfo().getData().getDouyin_fee();
                                        pay.setText("支付（" + fee + "元/年）");
                                    } else if ("2".equals(type)) {
                                        fee = marketingDouyinLanvBean.getInfo().getData().getCailing_fee();
                                        pay.setText("支付（" + fee + "元/首）");
                                    }
                                    canCommit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                            // This flag makes canCommit enable pay while fee is still empty. A tap
                            // then reaches the empty-fee branch in onClick and calls getPrice
                            // again.
                            priceFailed = true;
                            toast("获取价格失败，请点击重试");
                            canCommit();
                        }

                        @Override
                        public void finish() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every field must be non-empty after trimming. Types other than "3" also need a fee, unless the
     * fee request failed, so that a tap can retry it. Spaces alone do not count as input.
     */
    private void canCommit() {
        boolean canpay;
        if ("3".equals(type)) {
            canpay = !TextUtils.isEmpty(name.getText().toString().trim()) &&
                    !TextUtils.isEmpty(phone.getText().toString().trim()) &&
                    !TextUtils.isEmpty(wechat.getText().toString().trim());
        } else {
            canpay = !TextUtils.isEmpty(name.getText().toString().trim()) &&
                    !TextUtils.isEmpty(phone.getText().toString().trim()) &&
                    !TextUtils.isEmpty(wechat.getText().toString().trim()) &&
                    (!TextUtils.isEmpty(fee) || priceFailed);
        }

        // The enabled state and the background change together, so the button looks the way it
        // responds.
        if (canpay) {
            pay.setEnabled(true);
            pay.setBackgroundResource(R.drawable.shape_titlebar_marketing_open_pay);
        } else {
            pay.setEnabled(false);
            pay.setBackgroundResource(R.drawable.shape_titlebar_marketing_open_pay_no);
        }
    }

    /**
     * Field initialisers run when the activity object is constructed, so this watcher exists
     * before initView attaches it. Only afterTextChanged is used.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit in any of the three fields, keeping the button in step with
            // the input.
            canCommit();
        }
    };
}
