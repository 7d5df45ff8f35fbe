/*
 * Lets the user request a payout of a typed amount to one of two account types, wx (type 0) or zfb
 * (type 1). On creation it reads the "limit" and "total" extras, builds the views, and fetches the
 * bound zfb account and the min/max limits from "/alipay/userAlipay". The limits fill the note
 * text according to limitType. The submit button stays enabled only while the amount is non-empty
 * and isBindOk holds, so every change to the text, the selected type or the binding calls
 * setSubmitStatus. Submitting posts to an endpoint picked by limitType and finishes with RESULT_OK
 * when the server answers code "0".
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.WithdrawalBindBean;
import com.fenrimex.team.lexbst.ui.bean.WithdrawalBindDataBean;
import com.fenrimex.team.lexbst.ui.bean.WithdrawalLimitBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_withdraw_note;
    /**
     * Selected account type: 0 is wx, 1 is zfb. It is sent as "account_type" on submit and read by
     * isBindOk. The default 0 matches the binding row being hidden at start.
     */
    private int withdrawType = 0;
    private TextView tv_binding, tv_change, tv_submit;
    private EditText edt_withdrawal;
    /**
     * Set from the server's bind flag or by a non-empty account returned from the bind screen. It
     * only matters while zfb (type 1) is selected.
     */
    private boolean isBind = false;
    private View fl_binding;
    /**
     * Request code that onActivityResult matches to recognise the bind screen's reply.
     */
    private static final int REQUEST_ZFB_BIND = 1000;

    /**
     * The limit extra is "1", "2" or "3" and selects both the note limits and the submit endpoint.
     * The total extra only feeds the input hint.
     */
    public static void getInstance(Context context, String limit, String total) {
        context.startActivity(new Intent(context, WithdrawalActivity.class)
                .putExtra("limit", limit)
                .putExtra("total", total));
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_withdrawal;
    }

    /**
     * Any value other than "1", "2" or "3", null included, leaves the note untouched and sends
     * submit to the mall endpoint.
     */
    private String limitType;
    private String totalAmount;

    @Override
    protected void beforeSetView() {
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        // Extras must be read before initView, because initView puts totalAmount into the hint.
        limitType = getIntent().getStringExtra("limit");
        totalAmount = getIntent().getStringExtra("total");
        initView();
        getBindData();
    }

    /**
     * min and max are inserted unescaped into an HTML string. Html.fromHtml renders the font color
     * spans and turns each <br> into a line break.
     */
    private void setNoteData(String min, String max) {
        tv_withdraw_note.setText(Html.fromHtml("1、每月提现次数<font color='#FFC04C'>不限</font>；<br>2、单笔提现金额最低" + min + "元，最高" + max + "元；<br>3、提交成功后，<font color='#FFC04C'>预计2个小时内到账</font>；<br>4、限时活动：支付宝到账后，尊享专款<font color='#FFC04C'>免费提现额度</font>；"));
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_text)).setText("提现");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        View fl_withdrawal_wx = findViewById(R.id.fl_withdrawal_wx);
        View fl_withdrawal_zfb = findViewById(R.id.fl_withdrawal_zfb);
        this.tv_withdraw_note = this.findViewById(R.id.tv_withdraw_note);
        fl_withdrawal_wx.setOnClickListener(this);
        fl_withdrawal_zfb.setOnClickListener(this);

        fl_binding = findViewById(R.id.fl_binding);
        fl_binding.setOnClickListener(this);
        this.tv_binding = this.findViewById(R.id.tv_binding);
        this.tv_change = this.findViewById(R.id.tv_change);

        this.edt_withdrawal = this.findViewById(R.id.edt_withdrawal);
        this.tv_submit = this.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        // The binding row starts hidden because wx (type 0) is the default and needs no binding.
        fl_binding.setVisibility(View.GONE);

        edt_withdrawal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit, so clearing the field disables submit again.
                setSubmitStatus();
            }
        });
        edt_withdrawal.setHint("最多可提现" + totalAmount + "元");
        final View decorView = getWindow().getDecorView();
        final View contentView = findViewById(android.R.id.content);
        // Registered once per activity on the decor view, so the listener runs on every global
        // layout pass of the window.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, contentView));
        iv_wx = this.findViewById(R.id.iv_wx);
        iv_zfb = this.findViewById(R.id.iv_zfb);
    }

    private ImageView iv_wx, iv_zfb;

    /**
     * Keeps content above the soft keyboard by padding its bottom. Keyboard height is the screen
     * height minus the bottom of the visible frame. For example, heightPixels 2340 and rect.bottom
     * 1540 give a padding of 800. When the keyboard closes, rect.bottom returns to 2340, so the
     * difference is 0 and the padding is reset.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {

            // One Rect is reused across callbacks instead of allocating a new one on each layout
            // pass.
            final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                //获取可见区域
                decorView.getWindowVisibleDisplayFrame(rect);
                //计算软键盘的高度
                int softInputHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
                if (softInputHeight != 0) {
                    //高度有变化时设置一下底部间距
                    if (contentView.getPaddingBottom() != softInputHeight) {
                        contentView.setPadding(0, 0, 0, softInputHeight);
                    }
                } else {
                    //如果为0，则说明软键盘已经收起，再次设置间距为0
                    if (contentView.getPaddingBottom() != 0) {
                        contentView.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };

    }

    private void setSubmitStatus() {
        // Enabled state and background use the same condition. For example, with zfb selected, no
        // binding and "50" typed, the button is disabled and gray.
        tv_submit.setEnabled(!TextUtils.isEmpty(edt_withdrawal.getText().toString()) && isBindOk());
        tv_submit.setBackgroundResource((!TextUtils.isEmpty(edt_withdrawal.getText().toString()) && isBindOk()) ? R.drawable.bg_radius_8_tab_select : R.drawable.bg_radius_8_tab_select_gray);
    }

    /**
     * Returns true when the account allows submitting: bound, or WeChat, which never requires
     * binding.
     */
    private boolean isBindOk() {
        if (withdrawType == 0) {
            return true;
        }
        return isBind;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_submit:
                submitData();
                break;
            case R.id.fl_withdrawal_wx:
                // Tapping the option that is already selected changes nothing.
                if (withdrawType != 0) {
                    withdrawType = 0;
                    iv_wx.setImageResource(R.drawable.market_cat_select_true);
                    iv_zfb.setImageResource(R.drawable.market_cat_select_normal);
                    fl_binding.setVisibility(View.GONE);
                    setSubmitStatus();
                }
                break;
            case R.id.fl_withdrawal_zfb:
                if (withdrawType != 1) {
                    withdrawType = 1;
                    iv_wx.setImageResource(R.drawable.market_cat_select_normal);
                    iv_zfb.setImageResource(R.drawable.market_cat_select_true);
                    fl_binding.setVisibility(View.VISIBLE);
                    setSubmitStatus();
                }
                break;
            case R.id.fl_binding:
                // When an account is known, it and the name are passed so the bind screen can
                // prefill them. Otherwise the screen opens with no extras.
                Intent intent = new Intent(this, ZFBAccountBindActivity.class);
                if (!TextUtils.isEmpty(account)) {
                    intent.putExtra("account", account);
                    intent.putExtra("name", true_name);
                }
                startActivityForResult(intent, REQUEST_ZFB_BIND);
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any returned Intent with a non-empty "account" is treated as
        // a new binding.
        if (requestCode == REQUEST_ZFB_BIND && null != data) {
            account = data.getStringExtra("account");
            true_name = data.getStringExtra("name");
            if (!TextUtils.isEmpty(account)) {
                if (account.contains("@")) {
                    tv_binding.setText(account.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4"));
                } else {
                    // Masks the middle four digits of an 11-digit run, so "13812345678" becomes
                    // "138****5678". A string with fewer than 11 consecutive digits is shown
                    // unchanged.
                    tv_binding.setText(account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                }
                isBind = true;
                tv_change.setText("更换");
                // Refreshes the button now that isBind is true.
                setSubmitStatus();
            }
        }
    }


    private String account, true_name;


    /**
     * showProgress here is paired with closeProgress in the finish callback.
     */
    private void getBindData() {
        try {
            showProgress();
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/alipay/userAlipay", json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        BaseBean<WithdrawalBindBean> bean = BstRequestClient.getInstance().getGson().fromJson(result, new TypeToken<BaseBean<WithdrawalBindBean>>() {
                        }.getType());
                        if (bean.getCode() == 0) {
                            WithdrawalBindBean info = bean.getInfo();
                            // The bind flag comes from the server and is independent of whether
                            // account data is present.
                            isBind = info.getBind() == 1;
                            WithdrawalBindDataBean data = info.getData();
                            if (data != null) {
                                account = data.getAccount();
                                true_name = data.getTrue_name();
                                // Uses the same masking as onActivityResult, so a bound account
                                // shows the same way from either source.
                                if (account.contains("@")) {
                                    tv_binding.setText(account.replaceAll("(\\w?)(\\w+)(\\w)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3$4"));
                                } else {
                                    tv_binding.setText(account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
                                }
                                tv_change.setText("更换");
                            }

                            // Picks the min/max pair matching limitType. Any other value leaves
                            // the note unchanged.
                            WithdrawalLimitBean limitBean = info.getWithdraw();
                            if ("1".equals(limitType)) {
                                setNoteData(limitBean.getPartner_min_withdraw(), limitBean.getPartner_max_withdraw());
                            } else if ("2".equals(limitType)) {
                                setNoteData(limitBean.getLaxin_min_withdraw(), limitBean.getLaxin_max_withdraw());
                            } else if ("3".equals(limitType)) {
                                setNoteData(limitBean.getShop_min_withdraw(), limitBean.getShop_max_withdraw());
                            }
                        }
                    } catch (Exception e) {
                        // Any parse failure is only logged, so the screen keeps its initial state.
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {

                }

                @Override
                public void finish() {
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitData() {
        try {
            showProgress();
            JSONObject json = new JSONObject();
            json.put("token", HUtils.getToken());
            // The endpoint and the amount key depend on limitType: "1" sends "amount", and every
            // other value sends "money". Anything other than "1" or "2" goes to the mall endpoint.
            String apiUrl = "";
            if ("1".equals(limitType)) {
                apiUrl = "partner/withdraw_v4";
                json.put("amount", edt_withdrawal.getText().toString().trim());
            } else if ("2".equals(limitType)) {
                apiUrl = "partner/spreadWithdraw";
                json.put("money", edt_withdrawal.getText().toString().trim());
            } else {
                // 商城
                apiUrl = "/mall/home/withdraw";
                json.put("money", edt_withdrawal.getText().toString().trim());
            }
            // Sends the current wx/zfb selection as 0 or 1.
            json.put("account_type", withdrawType);
            BstRequestClient.getInstance().postNoFilt(this, apiUrl, json.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        JSONObject object = new JSONObject(result);
                        // The server message is toasted for success and failure alike.
                        toast(object.getString("message"));
                        // org.json's getString turns a numeric code into text, so a code of 0 sent
                        // as a number or as a string both match "0".
                        if ("0".equals(object.getString("code"))) {
                            setResult(RESULT_OK, new Intent());
                            WithdrawalActivity.this.finish();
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
                    closeProgress();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard only if a focused view with a window token still exists, as checked
        // in hideSoftInput.
        hideSoftInput();
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when there is no focused view, no window token or no input manager.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null && imm != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
