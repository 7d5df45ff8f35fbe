/*
 * Tops up the user's balance from a gift card code that is either typed in or filled from a scan.
 * The confirm button is enabled only while the code field has text. Pressing it posts the code to
 * the card info endpoint, and a successful lookup fills and shows the PhysicalCardView dialog.
 * Clicking that dialog posts the field text to the top-up endpoint, and on success the screen sets
 * RESULT_OK and closes. Scan results come back through onActivityResult and are written into the
 * code field.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardBean;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.PhysicalCardView;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONObject;

/**
 * Description: 兑换码充值
 */

public class RedemptionCodeRechargeActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 0X02 * 1012 = 2024. It is handed over when the scan is requested and compared against
     * requestCode in onActivityResult, so both places must use this constant.
     */
    private final static int REQUEST_CODE_SCAN = 0X02 * 1012;

    private EditText edt_code;

    private TextView tv_confirm;

    /**
     * Created once in initDialog and reused for every lookup; getCardInfo only refills it and
     * shows it.
     */
    private PhysicalCardView cardView;

    public static void getInstance(Context context) {
        Intent intent = new Intent(context, RedemptionCodeRechargeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_redemption_code_recharge;
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        initView();
        // The dialog must exist before getCardInfo's callback calls setCardData on it, so it is
        // created here during setup.
        initDialog();
    }

    private void initDialog() {

        // 创建自定义弹窗
        cardView = new PhysicalCardView(this);

        // 设置确认兑换按钮点击事件
        cardView.setOnClickListener(view -> {
            confirmRecharge();
        });

    }

    private void initView() {

        ((TextView) findViewById(R.id.title_text)).setText("兑换码充值");
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_more).setVisibility(View.GONE);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        edt_code = findViewById(R.id.edt_code);

        // Starts disabled because the field is empty at first; the watcher below then keeps the
        // button in step with the text.
        tv_confirm.setEnabled(false);

        edt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables confirm, even spaces alone. Text set by a scan result
                // through setText also passes through here.
                tv_confirm.setEnabled(!editable.toString().isEmpty());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.iv_scan) {
            // CTools.requestPermissions receives REQUEST_CODE_SCAN, which is the code
            // onActivityResult checks to recognise scan results.
            CTools.requestPermissions(this, REQUEST_CODE_SCAN);
        } else if (v.getId() == R.id.tv_confirm) {
            getCardInfo();
        }
    }

    //获取兑换码内容
    private void getCardInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // Sends the field text exactly as it stands, without trimming.
            object.put("code", edt_code.getText().toString());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().
                    postNoFilt(this, "fxc/giftcard/info", object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String t) {
                            try {
                                BaseBean baseBean = BstRequestClient.getInstance().getGson().
                                        fromJson(t, BaseBean.class);
                                // Code 0 means the card lookup succeeded; for any other code the
                                // server's message is shown as a toast and no dialog appears.
                                if (baseBean.getCode() == 0) {
                                    BaseBean<ShopCardBean> cardData = BstRequestClient
                                            .getInstance().getGson().fromJson(t,
                                                    new TypeToken<BaseBean<ShopCardBean>>() {
                                                    }.getType());
                                    ShopCardBean info = cardData.getInfo();

                                    // A null info would throw here; the surrounding catch prints
                                    // the exception and the dialog stays hidden.
                                    cardView.setCardData(info.getPhoto(), info.getFace_value());
                                    cardView.show();
                                } else {
                                    ToastUtil.showShortToast(baseBean.getMessage());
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

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //确认充值
    private void confirmRecharge() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // type is sent as the number 1, together with the code read again from the field.
            object.put("type", 1);
            object.put("code", edt_code.getText().toString());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().
                    postNoFilt(this, "fxc/giftcard/topup", object.toString(), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String t) {
                            BaseBean baseBean = BstRequestClient.getInstance().getGson().
                                    fromJson(t, BaseBean.class);
                            // On code 0, an empty intent with RESULT_OK is set before finish() so
                            // that it goes out when the screen closes. Any other code shows the
                            // server's message and keeps the screen open.
                            if (baseBean.getCode() == 0) {
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_OK, intent);
                                ToastUtil.showShortToast("已充值到余额");
                                RedemptionCodeRechargeActivity.this.finish();
                            } else {
                                ToastUtil.showShortToast(baseBean.getMessage());
                            }
                        }

                        @Override
                        public void failed(Exception e) {
                        }

                        @Override
                        public void finish() {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to UMShareAPI first, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only results carrying the scan request code and a data intent are handled; a result with
        // no data intent is skipped.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            //判断是否是字符串
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                // Setting the text fires the watcher, which enables confirm when the result is
                // non-empty.
                edt_code.setText(result);
            } else if (bundle.getInt("result_type") == 2) {

                toast("解析二维码失败");
            }
        }
    }
}
