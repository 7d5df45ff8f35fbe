/*
 * Pays for one food order using WeChat Pay, Alipay or account balance, where the order id, order
 * number and amount to show arrive as Intent extras. Tapping a method sets select_type (1 WeChat,
 * 2 Alipay, 3 balance); confirming asks the server for that method's payment data. WeChat and
 * Alipay hand off to PayUtils, which reports the outcome through the payCallBack methods
 * registered in beforeSetView; both success callbacks go through paySuc. Balance payment is
 * settled by the server response alone. from_type decides whether the page returns a result to its
 * caller or opens the order list, and whether back shows the cancel dialog.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.MyBalanceBean;
import com.fenrimex.team.lexbst.ui.activity.dish.widget.DishCancelOrderDialog;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AlipayBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.ui.bean.weiPayBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PayUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.immersionbar.ImmersionBar;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/*
 * 点餐支付的页面
 */
public class DishPaymentOrderActivity extends BaseActivity implements View.OnClickListener, PayUtils.payCallBack {
    private String order_num;
    private String order_id;
    private String amount;
    private String balance;
    /**
     * -1 means no method chosen yet; confirming in that state only shows a toast.
     */
    private int select_type = -1;
    /**
     * getInstance sets neither from_type nor position, so pages opened through it use 0 for both:
     * no activity result, and back shows the cancel dialog.
     */
    private int fromType = 0;
    private DishCancelOrderDialog cancelOrderDialog;
    private ImageView iv_payment_wx;
    private ImageView iv_payment_zfb;
    private ImageView iv_payment_balance;
    private View tv_payment_balance;
    private int position;

    public static void getInstance(Context context, String order_id, String order_num, String amount) {
        Intent intent = new Intent(context, DishPaymentOrderActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("order_num", order_num);
        intent.putExtra("amount", amount);
        context.startActivity(intent);
    }

    @Override
    protected void beforeSetView() {
        super.beforeSetView();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
        order_num = getIntent().getStringExtra("order_num");
        order_id = getIntent().getStringExtra("order_id");
        amount = getIntent().getStringExtra("amount");
        position = getIntent().getIntExtra("position",0);
        fromType = getIntent().getIntExtra("from_type", 0);
        initView();
        // Must follow initView, because initDialog changes the visibility of the balance views
        // that initView looks up.
        initDialog();
        // Registers this activity as the receiver of WeChat and Alipay outcomes; without it paySuc
        // is never reached for those methods.
        PayUtils.getInstance().setPayCallBack(this);
    }

    private void initDialog() {
        cancelOrderDialog = new DishCancelOrderDialog(this);
        cancelOrderDialog.setOnDialogClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming the cancel dialog leaves payment and opens the order list on tab 0,
                // the unpaid orders.
                DishOrderListActivity.getInstance(DishPaymentOrderActivity.this, 0);
                finish();
            }
        });

        //fromType为3或4时不提供余额支付
        if (fromType == 3 || fromType == 4) {
            tv_payment_balance.setVisibility(View.GONE);
            iv_payment_balance.setVisibility(View.GONE);
        } else {
            //显示余额
            tv_payment_balance.setVisibility(View.VISIBLE);
            iv_payment_balance.setVisibility(View.VISIBLE);
            // The balance is fetched only when balance payment is offered, so balance stays null
            // for from_type 3 or 4.
            getBalanceData();
        }
    }

    private void initView() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_text)).setText("支付订单");
        findViewById(R.id.tv_payment_wx).setOnClickListener(this);
        iv_payment_wx = findViewById(R.id.iv_payment_wx);
        findViewById(R.id.tv_payment_zfb).setOnClickListener(this);
        iv_payment_zfb = findViewById(R.id.iv_payment_zfb);
        tv_payment_balance = findViewById(R.id.tv_payment_balance);
        tv_payment_balance.setOnClickListener(this);
        iv_payment_balance = findViewById(R.id.iv_payment_balance);
        findViewById(R.id.tv_confirm_pay).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_actual_amount)).setText(amount);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dish_payment_order;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_payment_wx) {
            setSelectType(1);
        } else if (v.getId() == R.id.tv_payment_zfb) {
            setSelectType(2);
        } else if (v.getId() == R.id.tv_payment_balance) {
            setSelectType(3);
        } else if (v.getId() == R.id.tv_confirm_pay) {
            if (select_type == -1) {
                ToastUtil.showShortToast("请选择支付方式");
                return;
            }

            if (select_type == 1) {
                getWechatInfo();
            } else if (select_type == 2) {
                getAlipayInfo();
            } else {
                // Any chosen value other than 1 or 2, which in practice is 3, pays from the
                // balance.
                getBalanceInfo();
            }
        }
    }

    /**
     * 获取账户余额
     */
    private void getBalanceData() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/account/info", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                    // The response is parsed twice: once as a plain BaseBean to read the code,
                    // then with a typed TypeToken to get the MyBalanceBean payload.
                    if (bean.getCode() == 0) {
                        BaseBean<MyBalanceBean> balanceBean = BstRequestClient.getInstance().getGson().fromJson(response,
                                new TypeToken<BaseBean<MyBalanceBean>>() {
                                }.getType());
                        MyBalanceBean myBalanceBean = balanceBean.getInfo();
                        if (myBalanceBean != null)
                            balance = myBalanceBean.getBalance();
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

    /**
     * 余额支付
     */
    private void getBalanceInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            // Balance payment is identified by the order number, while WeChat and Alipay requests
            // send order_id.
            object.put("order_number", order_num);
            object.put("area_code", HUtils.getLocAreacodeSelect());
            BstRequestClient.getInstance().postNoFilt(this, "fxc/order/payByBalance", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    try {
                        BaseBean bean = BstRequestClient.getInstance().getGson().fromJson(response, BaseBean.class);
                        if (bean.getCode() == 0) {
                            // If balance was never loaded, the server accepted the payment, so the
                            // paid orders tab is opened.
                            BigDecimal payAmount = getDoubleDecimal(amount);
                            BigDecimal balanceAmount = balance == null ? payAmount : getDoubleDecimal(balance);
                            //余额大于等于支付金额
                            if (balanceAmount.compareTo(payAmount) >= 0) {
                                DishOrderListActivity.getInstance(DishPaymentOrderActivity.this, 1);
                                DishPaymentOrderActivity.this.finish();
                            }
                            //余额小于支付金额，跳转待支付
                            else {
                                DishOrderListActivity.getInstance(DishPaymentOrderActivity.this, 0);
                                DishPaymentOrderActivity.this.finish();
                            }
                        } else
                            ToastUtil.showShortToast(bean.getMessage());
                    } catch (Exception e) {
                        // A non-numeric or null amount or balance makes the BigDecimal constructor
                        // throw. It is caught here, so the page stays open with no message.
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

    /**
     * 获取支付宝支付参数
     */
    private void getAlipayInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("order_id", order_id);
            // The same "app" value, sent as a string, is used in the WeChat request below.
            object.put("app", 2 + "");
            BstRequestClient.getInstance().postNoFilt(this, "alipay/pay", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setAlipayData(response);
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

    private void setAlipayData(String response) {
        try {
            AlipayBean bean = BstRequestClient.getInstance().getGson().fromJson(response, AlipayBean.class);
            if (bean.getCode() == 0) {
                // Passes this activity as the host for the Alipay step; the result comes back
                // through aliPaySuccess, aliPaySure or aliPayError.
                PayUtils.getInstance().goAlipay(bean.getInfo(), this);
            } else
                ToastUtil.showShortToast(bean.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取微信信息
     */
    private void getWechatInfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("token", HUtils.getToken());
            object.put("order_id", order_id);
            object.put("app", 2 + "");
            BstRequestClient.getInstance().postNoFilt(this, "order/payOrder", object.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String response) {
                    setWpData(response);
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

    private void setWpData(String response) {
        try {
            weiPayBean payBean = BstRequestClient.getInstance().getGson().fromJson(response, weiPayBean.class);
            if (payBean.getCode() == 0) {
                // A code of 0 with no info object throws here. It is caught below, so nothing is
                // launched and no toast is shown.
                String appId = payBean.getInfo().getAppid();
                String nonceStr = payBean.getInfo().getNoncestr();
                String partnerId = payBean.getInfo().getPartnerid();
                String packageValue = payBean.getInfo().getPackageX();
                String prepayId = payBean.getInfo().getPrepayid();
                // The timestamp is turned into a string because PayReq.timeStamp is a string
                // field.
                String timeStamp = payBean.getInfo().getTimestamp() + "";
                String sign = payBean.getInfo().getSign();
                PayReq req = new PayReq();
                req.appId = appId;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.packageValue = packageValue;
                req.sign = sign;
                // The outcome arrives later through weiPaySuccess, weiPayError, weiPayCance or
                // weiPayNotSupport.
                PayUtils.getInstance().goWeiPay(req);
            } else
                ToastUtil.showShortToast(payBean.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the three check images shows the selected drawable; the others are reset, so
     * changing the choice clears the previous mark.
     */
    private void setSelectType(int selectType) {
        select_type = selectType;
        iv_payment_wx.setImageResource(selectType == 1 ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
        iv_payment_zfb.setImageResource(selectType == 2 ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
        iv_payment_balance.setImageResource(selectType == 3 ? R.drawable.market_cat_select_true : R.drawable.market_cat_select_normal);
    }

    private void paySuc() {
        ToastUtil.showShortToast("支付成功");
        // A nonzero from_type means the caller expects a result: the position extra it passed in
        // is handed back with RESULT_OK. Otherwise the order list opens on tab 1, the paid orders.
        if (fromType != 0) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(RESULT_OK, intent);
        } else {
            DishOrderListActivity.getInstance(DishPaymentOrderActivity.this, 1);
        }
        finish();
    }

    @Override
    public void weiPaySuccess() {
        paySuc();
    }

    @Override
    public void weiPayError() {
        ToastUtil.showShortToast("支付失败");
    }

    @Override
    public void weiPayCance() {
        ToastUtil.showShortToast("支付取消");
    }

    @Override
    public void weiPayNotSupport() {
        ToastUtil.showShortToast("没有安装微信,或版本太低");
    }

    @Override
    public void aliPaySuccess() {
        paySuc();
    }

    @Override
    public void aliPaySure() {
        ToastUtil.showShortToast("支付确认中");
    }

    @Override
    public void aliPayError() {
        // An Alipay error is reported to the user with the same "cancelled" message as a WeChat
        // cancel.
        ToastUtil.showShortToast("支付取消");
    }

    @Override
    public void onBackPressed() {
        // Callers that set from_type get a plain finish with no result set; launches with
        // from_type 0 go to the cancel confirmation instead.
        if (fromType != 0) {
            finish();
        } else {
            cancelBack();
        }
    }

    //将字符串转为BigDecimal型
    private BigDecimal getDoubleDecimal(String str) {
        // Rounds to two decimals, half up; for example "12.345" becomes 12.35 and "7" becomes
        // 7.00. Throws on null or non-numeric input.
        return new BigDecimal(str).setScale(2, RoundingMode.HALF_UP);
    }

    private void cancelBack() {
        if (cancelOrderDialog != null)
            cancelOrderDialog.show();
    }
}
