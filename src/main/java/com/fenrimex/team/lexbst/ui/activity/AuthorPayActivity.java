/*
 * Payment screen for one order: it reads the order id, title, amount, result type and optional mid
 * from the launching Intent, lets the user choose Alipay or WeChat, asks the server for payment
 * parameters and hands them to the PayUtils singleton. PayUtils reports the outcome back through
 * the payCallBack methods implemented here, and paySuc then decides by type which screen to open,
 * which EventBus events to post, or which result to return. While the screen opens, orderPrize
 * asks the server for the order's prize info and stores shop_id. For several types, a shop_id
 * above zero later sends the user to LuckActivity instead of OrderDetailActivity. Back navigation
 * either finishes at once or shows the cancel-order dialog, depending on type.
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
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveCarryGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.lottery.activity.LuckActivity;
import com.fenrimex.team.lexbst.ui.activity.store.OrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.model.PayLottery;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.ui.bean.AlipayBean;
import com.fenrimex.team.lexbst.ui.bean.ChoiceAlipayBean;
import com.fenrimex.team.lexbst.ui.bean.MarkCartBuySucEventBean;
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
import com.fenrimex.team.lexbst.widge.CancleOrderDialog;
import com.google.gson.Gson;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证支付页面
 */
public class AuthorPayActivity extends BaseActivity implements View.OnClickListener, PayUtils.payCallBack {
    /**
     * Selection marks for the two payment rows; onClick swaps their drawables so that only the
     * chosen row shows as selected.
     */
    private ImageView img_alipay, img_weixin_pay;
    /**
     * Reformatted to two decimals in initIntent, for example "12.5" becomes "12.50". If the extra
     * is missing or cannot be parsed, the exception is caught and the raw value is kept.
     */
    private String amount;
    private String title = "";
    private String orderId = "";
    private CancleOrderDialog cancleOrderDialog;
    /**
     * Stays 0 until the orderPrize response arrives with code 0. In paySuc, a value above zero
     * selects the LuckActivity branch for types 6, 9, 10 and 200.
     */
    private int shop_id;
    private RelativeLayout rela_alipay;
    //支付成功后的跳转类型
    private String type = "";
    /**
     * Assigned only when the Intent carries it; paySuc sends it back to the caller for type "7".
     */
    private String position;
    /**
     * -1 until a payment row is tapped; btn_sure_pay refuses to proceed while it is still -1.
     */
    private int PayType = -1;//支付类型 0 支付宝 1 微信

    /**
     * Only its emptiness matters: a non-empty value makes paySuc post a LiveCarryGoodsBean before
     * routing by type.
     */
    private String mid;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_author_pay;
    }

    @Override
    protected void beforeSetView() {
        QMUIStatusBarHelper.translucent(this);
        // initIntent must run first, because initView reads amount and title and orderPrize sends
        // orderId.
        initIntent();
        initView();
        initDialog();
        //查询订单的抽奖信息
        orderPrize();
        // rela_alipay is only assigned in initView, so this must come after it. When the row is
        // hidden, WeChat is the only method the user can select.
        if (HUtils.getAlipay()) {
            rela_alipay.setVisibility(View.VISIBLE);
        } else {
            rela_alipay.setVisibility(View.GONE);
        }
    }

    private void initIntent() {
        orderId = getIntent().getStringExtra("order_id");
        title = getIntent().getStringExtra("title");
        amount = getIntent().getStringExtra("amount");
        type = getIntent().getStringExtra("type");
        mid = getIntent().getStringExtra("mid");

        try {
            // "#0.00" always keeps at least one integer digit and exactly two decimals, for
            // example 0.5 becomes "0.50" and 12 becomes "12.00".
            DecimalFormat df = new DecimalFormat("#0.00");
            amount = df.format(Float.parseFloat(amount));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent().getStringExtra("position") != null) {
            position = getIntent().getStringExtra("position");
        }

        // This activity becomes the target for PayUtils outcome reports, which arrive at the
        // weiPay and aliPay methods below.
        PayUtils.getInstance().setPayCallBack(this);
    }

    private void initView() {

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rela_alipay = (RelativeLayout) findViewById(R.id.rela_alipay);
        RelativeLayout weixin_relall = (RelativeLayout) findViewById(R.id.weixin_rela);
        Button btn_sure_pay = (Button) findViewById(R.id.btn_sure_pay);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        ImageView btn_right = (ImageView) findViewById(R.id.btn_right);
        img_alipay = (ImageView) findViewById(R.id.img_alipay);
        img_weixin_pay = (ImageView) findViewById(R.id.img_weixin_pay);
        btn_right.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(amount)) {
            // With amount "12.50", the button reads "确认支付 ¥ 12.50". When amount is empty or null,
            // the layout's own text stays.
            btn_sure_pay.setText("确认支付" + " ¥ " + amount);
        }
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        ll_back.setOnClickListener(this);
        rela_alipay.setOnClickListener(this);
        weixin_relall.setOnClickListener(this);
        btn_sure_pay.setOnClickListener(this);
    }


    private void initDialog() {
        cancleOrderDialog = new CancleOrderDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back://返回
                back();

                break;

            case R.id.rela_alipay://选择支付宝支付
                // Both rows use select_alipay as the "selected" drawable and unselect_pay as the
                // "unselected" one.
                PayType = 0;
                img_alipay.setImageResource(R.drawable.select_alipay);
                img_weixin_pay.setImageResource(R.drawable.unselect_pay);
                break;
            case R.id.weixin_rela://选择微信支付
                PayType = 1;
                img_weixin_pay.setImageResource(R.drawable.select_alipay);
                img_alipay.setImageResource(R.drawable.unselect_pay);
                break;
            case R.id.btn_sure_pay: //确认支付
                // Still -1 means neither row was tapped, so the user gets a toast and no request
                // is sent.
                if (PayType == -1) {
                    ToastUtil.showShortToast("请选择支付方式");
                    return;
                }
                if (PayType == 0) {
                    // Each branch starts a network request; the payment itself starts only when
                    // that request's response is handled.
                    obtainAlipayInfo(orderId);
                } else if (PayType == 1) {
                    obtainWeiXinInfo(orderId);
                }
                break;
        }
    }


    @Override
    public void weiPaySuccess() {
        // WeChat and Alipay success both end in paySuc, so routing after payment does not depend
        // on the method used.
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

    //支付成功界面跳转
    private void paySuc() {
        ToastUtil.showShortToast("支付成功");
        if (!TextUtils.isEmpty(mid)) {
            // Posted for every type, before the type-specific routing below.
            EventBus.getDefault().post(new LiveCarryGoodsBean(1));
        }
        //车主认证
        if ("0".equals(type)) {
            EventBus.getDefault().post(EventConfig.OWNERCERTIFICATION);
            Intent intent = new Intent(this, CoCertificationStateActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
            finish();
        }
        //车主认证
        else if ("1".equals(type)) {
            EventBus.getDefault().post(EventConfig.OWNERCERTIFICATION);
            Intent intent = new Intent(this, CoCertificationStateActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
            finish();
        }
        //车辆认证
        else if ("2".equals(type)) {
            EventBus.getDefault().post(EventConfig.VEHICLECERTIFICATION);
            Intent intent = new Intent(this, CoCertificationStateActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
            finish();
        }
        //车辆认证
        else if ("3".equals(type)) {
            EventBus.getDefault().post(EventConfig.VEHICLECERTIFICATION);
            Intent intent = new Intent(this, CoCertificationStateActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
            finish();
        }
        //车放
        else if ("4".equals(type)) {
            EventBus.getDefault().post(EventConfig.LIFTTORELEASE);
            Intent intent = new Intent(this, CoCertificationStateActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
            finish();
        } else if ("5".equals(type)) {
            // Posts the real-name event but opens the state screen with type "0", the same screen
            // used for types 0 and 1.
            EventBus.getDefault().post(EventConfig.AUTHENTICATIONREALNAME);
            Intent intent = new Intent(this, CoCertificationStateActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
            finish();
        }
        //商店购买成功
        else if ("6".equals(type)) {
            //判断是否中奖
            if (shop_id > 0) {
                EventBus.getDefault().post(EventConfig.GOODS_BUY_SUC);
                Intent intent = new Intent(this, LuckActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("srore_id", shop_id + "");
                // Only this LuckActivity launch adds payType; the launches for types 9, 10 and 200
                // leave it out.
                intent.putExtra("payType", "6");//判断是否商店购买
                startActivity(intent);
                finish();
            } else {
                EventBus.getDefault().post(EventConfig.GOODS_BUY_SUC);
                //商店购买成功不中奖
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                finish();
            }
        }
        //返回结果给上一页
        else if ("7".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("data", "1");
            intent.putExtra("position", "" + position);
            // The caller receives result code 0 with data "1" and the position it passed in.
            setResult(0, intent);
            finish();
        }
        //群发付费
        else if ("8".equals(type)) {
            // Without a template extra, nothing happens after the toast and the screen stays open.
            // With one, setMessageData finishes the screen once the server returns code 0.
            if (getIntent().getStringExtra("template") != null) {
                sendMessage(getIntent().getStringExtra("template"), orderId + "");
            }
        }
        else if ("9".equals(type)) {
            if (shop_id > 0) {//判断是否中奖
                Intent intent = new Intent(this, LuckActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("srore_id", "" + shop_id);
                startActivity(intent);
                EventBus.getDefault().post(EventConfig.SNAP_DETAIL);
                finish();
            } else {//支付成功去订单详情页  不中奖
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                EventBus.getDefault().post(EventConfig.SNAP_DETAIL);
                finish();
            }
        }
        else if ("10".equals(type)) {//判断是否中奖
            if (shop_id > 0) {
                EventBus.getDefault().post(EventConfig.GOODS_BUY_SUC_MARKET_LUCK);
                Intent intent = new Intent(this, LuckActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("srore_id", shop_id + "");
                startActivity(intent);
                finish();
            } else {
                // Type "10" with no prize opens no screen; the order id travels to subscribers in
                // the posted bean instead.
                MarkCartBuySucEventBean markBean = new MarkCartBuySucEventBean();
                markBean.setOrderId(orderId);
                EventBus.getDefault().post(markBean);
                finish();
            }
        }
        else if ("200".equals(type)) {//判断是否中奖
            if (shop_id > 0) {
                Intent intent = new Intent(this, LuckActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("srore_id", shop_id + "");
                startActivity(intent);
                // Type "200" posts both refresh events in either branch; only the LuckActivity
                // launch depends on shop_id.
                EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
                EventBus.getDefault().post(EventConfig.ORDER_PAY);
                finish();
            } else {
                EventBus.getDefault().post(EventConfig.REFRESH_ORDER_TITLE);
                EventBus.getDefault().post(EventConfig.ORDER_PAY);
                finish();
            }
        } else if ("11".equals(type)) {
            finish();
        }
    }


    @Override
    public void aliPaySure() {
        // The Alipay result is still unconfirmed, so the user gets a toast and the screen does not
        // navigate.
        ToastUtil.showShortToast("支付确认中");
    }

    @Override
    public void aliPayError() {
        // Shows the same text as weiPayCance, so Alipay errors appear to the user as
        // cancellations.
        ToastUtil.showShortToast("支付取消");
    }

    /**
     * Sends app "2", the order id and the stored user token to /order/payOrder. The signature uses
     * the same three values placed in a TreeMap, which orders keys by their natural order (app,
     * order_id, token) whatever order they were put in.
     */
    private void obtainWeiXinInfo(String orderId) {
        showProgress();
        Gson gson = new Gson();
        ChoiceAlipayBean bean = new ChoiceAlipayBean();
        bean.setApp("2");
        bean.setOrder_id(orderId);
        bean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("order_id", bean.getOrder_id());
        map.put("token", bean.getToken());
        map.put("app", bean.getApp());
        String sign = JsonEncryption.getMd5Str(map);
        BstRequestClient.getInstance().postNoFilt(this, "/order/payOrder",
                gson.toJson(bean), sign, new RequestCallBack() {
                    @Override
                    public void onResponse(String result) {
                        // All three callbacks close the progress indicator, so it is hidden
                        // whether a response, a failure or only the finish call arrives.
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
        // The code is compared as a string, so "0" means success. Any other code shows the
        // server's message and starts no payment.
        if (TextUtils.equals("" + requestBean.getCode(), "0")) {
            // The same JSON is parsed a second time as weiPayBean to read the nested info fields
            // needed for the WeChat request.
            weiPayBean weiPayBean = gson.fromJson(result, weiPayBean.class);

            String app_id = weiPayBean.getInfo().getAppid();
            String noncestr = weiPayBean.getInfo().getNoncestr();
            String partnerid = weiPayBean.getInfo().getPartnerid();
            String packageValue = weiPayBean.getInfo().getPackageX();
            String prepayid = weiPayBean.getInfo().getPrepayid();
            // The timestamp is turned into a string by concatenation because PayReq.timeStamp is a
            // String.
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
            // Hands off to WeChat; the outcome comes back through weiPaySuccess, weiPayError,
            // weiPayCance or weiPayNotSupport.
            PayUtils.getInstance().goWeiPay(request);
        } else {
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
            // Uses the same body fields as the WeChat request, but this call passes an empty
            // signature and a path with no leading slash.
            bean.setApp("2");
            bean.setOrder_id(orderId);
            bean.setToken(SharedPrefHelper.getString(ApplicationUtil.getContext(), "token_user"));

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
            if (TextUtils.equals("" + requestBean.getCode(), "0")) {
                AlipayBean alipayBean = gson.fromJson(result, AlipayBean.class);
                // The server's info payload goes to PayUtils together with this activity; the
                // outcome comes back through aliPaySuccess, aliPaySure or aliPayError.
                PayUtils.getInstance().goAlipay(alipayBean.getInfo(), this);
            } else {
                toast(requestBean.getMessage());
            }
        } catch (Exception e) {
            // Parse errors are only logged; the user sees no message and the screen stays as it
            // was.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back action goes through the same rules as the on-screen back row.
        back();
    }

    private void back() {
        // Types "8", "200" and "7" close at once; every other type, null included, shows the
        // cancel-order dialog instead of leaving.
        if ("8".equals(type)) {
            finish();
        } else if ("200".equals(type)) {
            finish();
        } else if ("7".equals(type)) {
            finish();
        } else {
            cancleOrderDialog.show();
        }
    }

    /**
     * @param template 模板消息id
     * @param order_id 订单id
     */

    private void sendMessage(String template, String order_id) {
        // Like the WeChat request, the JSON body and the TreeMap used for signing hold the same
        // three values, so signature and body stay in step.
        showProgress();
        try {
            JSONObject jsonObject = new JSONObject();
            TreeMap<String, String> map = new TreeMap<String, String>();
            jsonObject.put("template", template);
            jsonObject.put("order_id", order_id);
            jsonObject.put("token", HUtils.getToken());
            map.put("template", template);
            map.put("order_id", order_id);
            map.put("token", HUtils.getToken());
            String newSign = JsonEncryption.getMd5Str(map);
            BstRequestClient.getInstance().postNoFilt(this, "/mall/home/batchSend",
                    jsonObject.toString(), newSign, new RequestCallBack() {
                        // Does nothing itself; the progress indicator is hidden only in finish.
                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String result) {
                            setMessageData(result);
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (JSONException e) {
            // The request was never sent in this case, so the progress indicator is closed here.
            e.printStackTrace();
            closeProgress();
        }
    }

    private void setMessageData(String s) {
        try {
            Gson gson = new Gson();
            RequestBean bean = gson.fromJson(s, RequestBean.class);
            // Code 0 shows the server message and closes the screen. Any other code shows the
            // message and keeps the screen open for another try.
            if (bean.getCode() == 0) {
                toast(bean.getMessage());
                finish();
            } else {
                toast(bean.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询订单的抽奖信息，记录 shop_id
     */
    private void orderPrize() {
        // Runs at startup, before the user can pay. It sends the logged-in user's mid from HUtils,
        // not the mid extra, and passes no signature.
        try {
            showProgress();
            final JSONObject json = new JSONObject();
            json.put("mid", HUtils.getUserMid());
            json.put("order_id", orderId);
            json.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(this, "/mall/prize/orderPrize",
                    json.toString(), "", new RequestCallBack() {
                        @Override
                        public void failed(Exception e) {

                        }

                        @Override
                        public void onResponse(String result) {
                            try {
                                Gson gson = new Gson();
                                PayLottery lottery = gson.fromJson(result, PayLottery.class);
                                if (lottery.getCode() == 0) {
                                    // The value stored here is what paySuc later checks to choose
                                    // between the prize screen and the plain success path.
                                    shop_id = lottery.getInfo().getShop_id();
                                } else {
                                    // On a non-zero code, shop_id stays 0 and the user sees the
                                    // server message.
                                    toast(lottery.getMessage());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void finish() {
                            closeProgress();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            closeProgress();
        }
    }
}
