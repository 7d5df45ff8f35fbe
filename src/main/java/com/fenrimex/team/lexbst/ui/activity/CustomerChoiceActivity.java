/*
 * Lets the user pick Alipay or WeChat Pay for an existing order and starts that payment.
 * beforeSetView reads the order id, amount and a "prop" flag from the launching Intent and
 * registers the activity as the PayUtils callback. onClick stores the chosen method in PayType,
 * and the confirm button posts a signed order request to the server. The JSON reply is parsed by
 * setWpData or setAlipayData and handed to PayUtils, whose results come back through the weiPay*
 * and aliPay* methods. On success either path posts an EventToolsBean(0) on EventBus, opens
 * MyPropsActivity when the prop flag is set, and closes the screen.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AlipayBean;
import com.fenrimex.team.lexbst.ui.bean.ChoiceAlipayBean;
import com.fenrimex.team.lexbst.ui.bean.EventToolsBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.weiPayBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.PayUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 消费选择
 */
public class CustomerChoiceActivity extends BaseActivity implements PayUtils.payCallBack, View.OnClickListener {
    /**
     * Starts at -1 so the confirm button refuses to pay until a method row has been tapped;
     * onClick sets it to 0 or 1.
     */
    private int PayType = -1; //0 支付宝，1 微信
    /**
     * Set from the boolean extra "prop"; when true, a successful payment also opens
     * MyPropsActivity before this screen finishes.
     */
    private boolean from_prop;
    /**
     * Replaced in beforeSetView by the "order_id" extra, which is null if the Intent does not
     * carry it; it is sent unchanged in both payment requests.
     */
    private String order_id = "";
    private Gson gson = new Gson();
    private TextView titleText;
    private ImageView btnRight;
    private ImageView imgAlipay;
    private RelativeLayout relaAlipay;
    private ImageView imgWeixinPay;
    private Button btnSurePay;

    @Override
    protected void beforeSetView() {
        // Views must be bound first because the lines below write to titleText, btnSurePay,
        // btnRight and relaAlipay.
        initView();
        order_id = getIntent().getStringExtra("order_id");
        String amount = getIntent().getStringExtra("amount");
        from_prop = getIntent().getBooleanExtra("prop", false);
        titleText.setText("消费选择");
        // The amount extra is a string; a non-empty value is parsed and shown with two decimals,
        // so "12.5" becomes 确认支付 ¥ 12.50, while a missing or empty amount leaves the button text
        // unchanged.
        if (!TextUtils.isEmpty(amount))
            btnSurePay.setText(String.format("确认支付 ¥ %s", new DecimalFormat("0.00").format(Double.parseDouble(amount))));
        btnRight.setVisibility(View.GONE);
        // Registers this activity to receive the success, failure and cancel results of both
        // payment types from the PayUtils singleton.
        PayUtils.getInstance().setPayCallBack(this);
        // The Alipay row is shown only when HUtils.getAlipay() is true; otherwise it is hidden and
        // only the WeChat row can be chosen.
        if (HUtils.getAlipay()) {
            relaAlipay.setVisibility(View.VISIBLE);
        } else {
            relaAlipay.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_customer_choice;
    }

    /*初始化*/
    private void initView() {
        LinearLayout btnBack = (LinearLayout) findViewById(R.id.ll_back);
        btnBack.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        btnRight = (ImageView) findViewById(R.id.btn_right);
        imgAlipay = (ImageView) findViewById(R.id.img_alipay);
        relaAlipay = (RelativeLayout) findViewById(R.id.rela_alipay);
        relaAlipay.setOnClickListener(this);
        imgWeixinPay = (ImageView) findViewById(R.id.img_weixin_pay);
        RelativeLayout relaWeixin = (RelativeLayout) findViewById(R.id.weixin_rela);
        relaWeixin.setOnClickListener(this);
        btnSurePay = (Button) findViewById(R.id.btn_sure_pay);
        btnSurePay.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rela_alipay://支付宝
                // Tapping a row only records the choice and swaps the two indicator images; no
                // request is sent until the confirm button is tapped.
                PayType = 0;
                imgAlipay.setImageResource(R.drawable.select_alipay);
                imgWeixinPay.setImageResource(R.drawable.unselect_pay);
                break;
            case R.id.weixin_rela://微信
                PayType = 1;
                imgWeixinPay.setImageResource(R.drawable.select_alipay);
                imgAlipay.setImageResource(R.drawable.unselect_pay);
                break;
            case R.id.btn_sure_pay:
                if (PayType == -1) {
                    ToastUtil.showShortToast("请选择支付方式");
                    return;
                }
                // Routes to the request that matches the stored choice; both use the order id
                // captured in beforeSetView.
                if (PayType == 0) {
                    obtainAlipayInfo(order_id);
                } else if (PayType == 1) {
                    obtainWeiXinInfo(order_id);
                }
                break;
        }
    }

    /*微信支付回调*/
    @Override
    public void weiPaySuccess() {
        ToastUtil.showShortToast("支付成功");
        // Same success handling as aliPaySuccess: the EventToolsBean(0) post lets EventBus
        // subscribers react to the completed payment before this screen finishes.
        if (from_prop) {
            startActivity(new Intent(CustomerChoiceActivity.this, MyPropsActivity.class));
        }
        EventBus.getDefault().post(new EventToolsBean(0));
        finish();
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

    /*支付宝支付回调*/
    @Override
    public void aliPaySuccess() {
        ToastUtil.showShortToast("支付成功");
        if (from_prop) {
            startActivity(new Intent(CustomerChoiceActivity.this, MyPropsActivity.class));
        }
        EventBus.getDefault().post(new EventToolsBean(0));
        finish();
    }

    @Override
    public void aliPaySure() {
        // Called for an Alipay result that is still being confirmed; the screen stays open and
        // nothing is posted.
        ToastUtil.showShortToast("支付确认中");
    }

    @Override
    public void aliPayError() {
        ToastUtil.showShortToast("支付失败");
    }

    /*准备微信支付*/
    private void obtainWeiXinInfo(String orderId) {
        // The progress indicator is closed in each of the three callbacks, so it is dismissed
        // whether the request responds, fails or finishes.
        showProgress();
        ChoiceAlipayBean alipayBean = new ChoiceAlipayBean();
        // The body is the ChoiceAlipayBean serialized by Gson: app fixed to "2", the order id, the
        // stored "token_user" token and the current area code as a string.
        alipayBean.setApp("2");
        alipayBean.setOrder_id(orderId);
        alipayBean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        alipayBean.setArea_code(HUtils.getCurAreaCode() + "");
        // The same four values go into a TreeMap, which orders them by key, and
        // JsonEncryption.getMd5Str turns them into the digest sent with the body; a field added to
        // the bean but not to this map is left out of the digest.
        TreeMap<String, String> parmers = new TreeMap<>();
        parmers.put("order_id", alipayBean.getOrder_id());
        parmers.put("token", alipayBean.getToken());
        parmers.put("app", alipayBean.getApp());
        parmers.put("area_code", alipayBean.getArea_code());

        String md5Str = JsonEncryption.getMd5Str(parmers);
        BstRequestClient.getInstance().postNoFilt(this,
                "/order/payOrder", gson.toJson(alipayBean), md5Str, new RequestCallBack() {
                    @Override
                    public void onResponse(String s) {
                        closeProgress();
                        setWpData(s);
                    }

                    @Override
                    public void failed(Exception e) {
                        closeProgress();
                    }

                    @Override
                    public void finish() {
                        closeProgress();
                    }
                });
    }

    /*准备支付宝支付*/
    private void obtainAlipayInfo(String orderId) {
        showProgress();
        ChoiceAlipayBean alipayBean = new ChoiceAlipayBean();
        alipayBean.setApp("2");
        alipayBean.setOrder_id(orderId);
        alipayBean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        // Unlike the WeChat request, no area code is set, so both the body and the digest map
        // carry only order_id, token and app, posted to /alipay/pay.
        TreeMap<String, String> parmers = new TreeMap<>();
        parmers.put("order_id", alipayBean.getOrder_id());
        parmers.put("token", alipayBean.getToken());
        parmers.put("app", alipayBean.getApp());
        String md5Str = JsonEncryption.getMd5Str(parmers);
        BstRequestClient.getInstance().postNoFilt(this,
                "/alipay/pay", gson.toJson(alipayBean), md5Str, new RequestCallBack() {
                    @Override
                    public void onResponse(String s) {
                        closeProgress();
                        setAlipayData(s);
                    }

                    @Override
                    public void failed(Exception e) {
                        closeProgress();
                    }

                    @Override
                    public void finish() {
                        closeProgress();
                    }
                });

    }

    /**
     * 处理微信下单结果
     */
    private void setWpData(String body) {
        RequestBean jsonBean = gson.fromJson(body, RequestBean.class);
        // The reply is read twice: first as RequestBean to check code, then, only when code is 0,
        // as weiPayBean to reach the payment fields under info.
        if ((jsonBean.getCode()) == 0) {
            weiPayBean weiPayBean = gson.fromJson(body, weiPayBean.class);
            String appid = weiPayBean.getInfo().getAppid();
            String noncestr = weiPayBean.getInfo().getNoncestr();
            String partnerid = weiPayBean.getInfo().getPartnerid();
            String aPackage = weiPayBean.getInfo().getPackageX();
            String prepayid = weiPayBean.getInfo().getPrepayid();
            // Concatenation turns the timestamp into a string, since PayReq.timeStamp is a String
            // field.
            String timestamp = weiPayBean.getInfo().getTimestamp() + "";
            String sign = weiPayBean.getInfo().getSign();
            //调起微信支付
            PayReq payRequest = new PayReq();
            // Each server-provided field is copied into the WeChat SDK PayReq unchanged; PayUtils
            // then starts the payment and reports back through the weiPay* callbacks.
            payRequest.appId = appid;
            payRequest.partnerId = partnerid;
            payRequest.prepayId = prepayid;
            payRequest.nonceStr = noncestr;
            payRequest.timeStamp = timestamp;
            payRequest.packageValue = aPackage;
            payRequest.sign = sign;
            PayUtils.getInstance().goWeiPay(payRequest);
        } else {
            // A non-zero code shows the server's message instead of starting any payment.
            toast(jsonBean.getMessage());
        }
    }

    /**
     * 处理支付宝下单结果
     */
    private void setAlipayData(String body) {
        // Any exception while parsing or starting Alipay is caught and only printed, so the user
        // sees no toast in that case.
        try {
            RequestBean jsonBean = gson.fromJson(body, RequestBean.class);
            if ((jsonBean.getCode()) == 0) {
                AlipayBean alipayBean = gson.fromJson(body, AlipayBean.class);
                // The info value from the reply is passed as-is to PayUtils.goAlipay with this
                // activity, and the outcome returns through the aliPay* callbacks.
                PayUtils.getInstance().goAlipay(alipayBean.getInfo(), CustomerChoiceActivity.this);
            } else {
                toast(jsonBean.getMessage());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
