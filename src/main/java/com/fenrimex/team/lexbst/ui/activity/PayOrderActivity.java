/*
 * Drives one payment from the choice of method to its outcome. beforeSetView reads the extras,
 * registers the screen for the payment callbacks and hides the Alipay row when HUtils.getAlipay()
 * is false. Row taps set PayType, and the pay button, once a method is chosen, asks the server for
 * payment parameters and passes them to PayUtils. The outcome comes back through the payCallBack
 * methods: both success paths end in paySuc, while errors and cancels only show a toast and leave
 * the screen open for another try. PayType and the order extras are the state these steps share.
 */
package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AlipayBean;
import com.fenrimex.team.lexbst.ui.bean.ChoiceAlipayBean;
import com.fenrimex.team.lexbst.ui.bean.EventBean;
import com.fenrimex.team.lexbst.ui.bean.EventInfoBean;
import com.fenrimex.team.lexbst.ui.bean.MyStoreEventBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.weiPayBean;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.JsonEncryption;
import com.fenrimex.team.lexbst.utils.PayUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Pays an order (extras "orderId", "amount", "title", "type", and "info_id" for posts) with
 * Alipay or WeChat through /order/payOrder and alipay/pay. After payment the type decides what
 * the caller sees: 1 a posted info (success page), 2 merchant entry, 3 store edit, 5 an edited
 * info (detail page), 6 promoter upgrade, 8 a desk order (RESULT_OK to the caller), 20 a posted
 * job (detail page), 100 a top-area price difference, 200 a vote gift.
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener, PayUtils.payCallBack {
    private ImageView img_alipay, img_weixin_pay;
    private RelativeLayout rela_alipay;
    private String orderId = "";
    private String amount;
    private String title = "";
    private String type = "";
    private String info_id = "";
    /**
     * Stays -1 until a row is tapped, and the pay button does nothing but a toast while it is -1;
     * the last row tapped wins.
     */
    private int PayType = -1;//支付类型 0 支付宝 1 微信

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // initIntent must run before initView, because initView writes the formatted amount and
        // the title into the views.
        initIntent();
        initView();
        // rela_alipay is only found in initView, so this check has to follow it; with the row
        // hidden, WeChat is the only method left to pick.
        if (HUtils.getAlipay()) {
            rela_alipay.setVisibility(View.VISIBLE);
        } else {
            rela_alipay.setVisibility(View.GONE);
        }
    }

    private void initIntent() {
        // A missing extra makes getStringExtra return null, which replaces the empty-string
        // defaults; info_id is only read by types 1, 5 and 20.
        orderId = getIntent().getStringExtra("orderId");
        title = getIntent().getStringExtra("title");
        amount = getIntent().getStringExtra("amount");
        type = getIntent().getStringExtra("type");
        info_id = getIntent().getStringExtra("info_id");
        // Two decimals, e.g. "12.5" is shown as "12.50"; an amount that is not a number is shown
        // as given.
        try {
            amount = new DecimalFormat("#0.00").format(Float.parseFloat(amount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registers this screen to receive the WeChat and Alipay outcomes through the payCallBack
        // methods below, before any payment can start.
        PayUtils.getInstance().setPayCallBack(this);
    }

    private void initView() {
        rela_alipay = (RelativeLayout) findViewById(R.id.rela_alipay);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        img_weixin_pay = (ImageView) findViewById(R.id.img_weixin_pay);
        Button btn_sure_pay = (Button) findViewById(R.id.btn_sure_pay);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        // A missing amount (still null after initIntent) leaves the button with its text from the
        // layout.
        if (!TextUtils.isEmpty(amount)) {
            // For an amount of "12.5" the button reads "确认支付 ¥ 12.50".
            btn_sure_pay.setText("确认支付" + " ¥ " + amount);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        findViewById(R.id.ll_back).setOnClickListener(this);
        rela_alipay.setOnClickListener(this);
        findViewById(R.id.weixin_rela).setOnClickListener(this);
        btn_sure_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rela_alipay:
                PayType = 0;
                img_alipay.setImageResource(R.drawable.select_alipay);
                img_weixin_pay.setImageResource(R.drawable.unselect_pay);
                break;
            case R.id.weixin_rela:
                PayType = 1;
                // The WeChat row's selected mark is the same select_alipay drawable; the other row
                // is reset so only one looks chosen.
                img_weixin_pay.setImageResource(R.drawable.select_alipay);
                img_alipay.setImageResource(R.drawable.unselect_pay);
                break;
            case R.id.btn_sure_pay:
                // Nothing is requested until a method is picked.
                if (PayType == -1) {
                    ToastUtil.showShortToast("请选择支付方式");
                    return;
                }
                // Anything other than 0 here is 1, since onClick only sets -1, 0 or 1, and -1
                // returned above.
                if (PayType == 0) {
                    obtainAlipayInfo(orderId);
                } else {
                    obtainWeiXinInfo(orderId);
                }
                break;
        }
    }

    @Override
    public void weiPaySuccess() {
        // Both success callbacks share paySuc, so the type handling is the same whichever way the
        // user paid.
        paySuc();
    }

    @Override
    public void weiPayError() {
        // Failure, cancel and missing-app outcomes only toast and keep the screen, so the user can
        // choose again.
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
        // Pending confirmation is not treated as success: no event is posted and the screen stays
        // open.
        ToastUtil.showShortToast("支付确认中");
    }

    @Override
    public void aliPayError() {
        ToastUtil.showShortToast("支付取消");
    }

    /**
     * Tells the screens that opened the payment that it is done, each in the way it listens.
     */
    private void paySuc() {
        ToastUtil.showShortToast("支付成功");
        // type is compared as a string; a null or unlisted type posts nothing and only finishes.
        if ("1".equals(type)) {
            EventBus.getDefault().post(new EventBean(0));
            Intent intent = new Intent(this, ReleaseSuccessActivity.class);
            intent.putExtra("id", info_id);
            intent.putExtra("tool", "tool");
            startActivity(intent);
        } else if ("2".equals(type)) {
            EventBus.getDefault().post(new EventBean(0));
        } else if ("3".equals(type)) {
            EventBus.getDefault().post(new MyStoreEventBean(0));
        } else if ("5".equals(type)) {
            EventBus.getDefault().post(new EventInfoBean(0));
            Intent intent = new Intent(this, InfoDetailActivity.class);
            intent.putExtra("id", info_id);
            intent.putExtra("tool", "tool");
            startActivity(intent);
        } else if ("6".equals(type)) {
            EventBus.getDefault().post(EventConfig.PARTNERLEVELUP_SUC);
        } else if ("8".equals(type)) {
            // The result reaches only a caller that used startActivityForResult, and is delivered
            // when finish below runs.
            setResult(Activity.RESULT_OK);
        } else if ("20".equals(type)) {
            EventBus.getDefault().post(EventConfig.REFRESH_JOB_LIST);
            EventBus.getDefault().post(EventConfig.REFRESH_JOB_RELEASE_TOP_SUCCESS);
            Intent intent = new Intent(this, Job_JobDetailActivity.class);
            intent.putExtra("info_id", info_id);
            startActivity(intent);
        } else if ("100".equals(type)) {
            EventBus.getDefault().post(EventConfig.DIFFERENCE_PRICE);
        } else if ("200".equals(type)) {
            EventBus.getDefault().post(EventConfig.VOTE_GIFT_BUY_SUC);
        }
        // Every branch ends here, so after success this screen always closes; a page started above
        // is left in its place.
        finish();
    }

    private void obtainWeiXinInfo(String orderId) {
        // Each of the three callbacks closes the progress, so it is closed whichever way the
        // request ends.
        showProgress();
        Gson gson = new Gson();
        ChoiceAlipayBean bean = new ChoiceAlipayBean();
        bean.setApp("2");
        bean.setOrder_id(orderId);
        bean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        // A TreeMap keeps keys sorted, so the sign is built from the fixed order app, order_id,
        // token.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("order_id", bean.getOrder_id());
        map.put("token", bean.getToken());
        map.put("app", bean.getApp());
        String sign = JsonEncryption.getMd5Str(map);
        // The WeChat request carries this sign; the Alipay request below is sent with an empty
        // one.
        BstRequestClient.getInstance().postNoFilt(this, "/order/payOrder",
                gson.toJson(bean), sign, new RequestCallBack() {
                    @Override
                    public void onResponse(String result) {
                        closeProgress();
                        setWpData(result);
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

    private void setWpData(String result) {
        Gson gson = new Gson();
        RequestBean requestBean = gson.fromJson(result, RequestBean.class);
        // The code is turned into text before comparing, so only a code of 0 goes on; the same
        // body is then read again as weiPayBean.
        if (TextUtils.equals("" + requestBean.getCode(), "0")) {
            weiPayBean weiPayBean = gson.fromJson(result, weiPayBean.class);

            String app_id = weiPayBean.getInfo().getAppid();
            String noncestr = weiPayBean.getInfo().getNoncestr();
            String partnerid = weiPayBean.getInfo().getPartnerid();
            String packageValue = weiPayBean.getInfo().getPackageX();
            String prepayid = weiPayBean.getInfo().getPrepayid();
            // The timestamp is made a string by concatenation because PayReq.timeStamp is a String
            // field.
            String timestamp = weiPayBean.getInfo().getTimestamp() + "";
            String sign = weiPayBean.getInfo().getSign();
            PayReq request = new PayReq();
            request.appId = app_id;
            request.partnerId = partnerid;
            request.prepayId = prepayid;
            request.nonceStr = noncestr;
            request.timeStamp = timestamp;
            request.packageValue = packageValue;
            request.sign = sign;
            PayUtils.getInstance().goWeiPay(request);
        } else {
            // On any other code the server's message is shown and PayType is kept, so the button
            // can be pressed again.
            toast(requestBean.getMessage());
        }
    }

    /**
     * 获取支付宝支付信息
     */
    private void obtainAlipayInfo(String orderId) {
        try {
            showProgress();
            Gson gson = new Gson();
            ChoiceAlipayBean bean = new ChoiceAlipayBean();
            bean.setApp("2");
            bean.setOrder_id(orderId);
            bean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));

            // Same body as the WeChat request, sent to alipay/pay with an empty sign.
            BstRequestClient.getInstance().postNoFilt(this, "alipay/pay",
                    gson.toJson(bean), "", new RequestCallBack() {
                        @Override
                        public void onResponse(String result) {
                            closeProgress();
                            setAlipayData(result);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAlipayData(String result) {
        try {
            Gson gson = new Gson();
            RequestBean requestBean = gson.fromJson(result, RequestBean.class);
            // As in setWpData, a code of "0" means go on; the body is read again as AlipayBean and
            // its info handed to goAlipay with this activity.
            if (TextUtils.equals("" + requestBean.getCode(), "0")) {
                AlipayBean alipayBean = gson.fromJson(result, AlipayBean.class);
                PayUtils.getInstance().goAlipay(alipayBean.getInfo(), this);
            } else {
                toast(requestBean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
