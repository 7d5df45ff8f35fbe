/*
 * Shows a bottom-sheet dialog for paying an order by WeChat or Alipay and reports the outcome to
 * optional success and failure listeners. Tapping a method row sets mPayType and redraws the
 * selection icons. Commit locks the button, posts the order to the server for payment parameters,
 * and passes them to the PayUtils singleton to launch the payment SDK. The SDK result comes back
 * through the payCallBack methods, which both constructors register this instance for. On success,
 * paySuc notifies the listener directly or, when shouldVerify is set, first has checkPay confirm
 * the order with the server.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.bean.AlipayBean;
import com.fenrimex.team.lexbst.ui.bean.RequestBean;
import com.fenrimex.team.lexbst.ui.bean.weiPayBean;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.PayUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.RequestCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONObject;

public class SurePayView implements View.OnClickListener, PayUtils.payCallBack {

    private Context mContext;
    private View mView;
    private Dialog mDialog;
    /**
     * The view that starts payment; setPayStatus disables it while a payment is in progress.
     */
    private View commit;
    /**
     * Both listeners are optional and are null-checked at every use.
     */
    private PaySucListner mPaySucListner;
    private PayFailListener mFailListener;

    //title in order info
    //type=0标识支付宝，type=1标识微信
    private String amount, title;
    /**
     * Defaults to "1", so WeChat is preselected when the dialog first shows; the code compares it
     * as a string against "0" and "1".
     */
    private String mPayType = "1", order_id;
    private TextView pay_amount, pay_title;
    private ImageView pay_type_iv_wechat, pay_type_iv_ali;
    private ProgressBar progress_pay;
    /**
     * Set only by the five-argument constructor; when true, an SDK success must be confirmed by
     * checkPay before the success listener runs.
     */
    private boolean shouldVerify = false;

    /**
     * Builds the dialog right away, so the Context must already be able to inflate views; this
     * three-argument form leaves shouldVerify false.
     */
    public SurePayView(Context context, String order_id, String title, String amount) {
        mContext = context;
        this.order_id = order_id;
        this.title = title;
        this.amount = amount;
        init();
        //add payCallback
        PayUtils.getInstance().setPayCallBack(this);
    }

    public SurePayView(Context context, String order_id, String title, String amount, boolean shouldVerify) {
        mContext = context;
        this.order_id = order_id;
        this.title = title;
        this.amount = amount;
        this.shouldVerify = shouldVerify;
        init();
        //add payCallback
        PayUtils.getInstance().setPayCallBack(this);
    }

    /**
     * Builds the dialog and binds the views once; show and dismiss call it again, but after the
     * constructor's call the guard makes those calls do nothing.
     */
    private void init() {
        if (mView == null && mDialog == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_surepay, null);
            mDialog.setContentView(mView);


            pay_amount = mView.findViewById(R.id.pay_amount);
            pay_title = mView.findViewById(R.id.pay_title);
            progress_pay = mView.findViewById(R.id.progress_pay);
            pay_type_iv_wechat = mView.findViewById(R.id.pay_type_iv_wechat);
            pay_type_iv_ali = mView.findViewById(R.id.pay_type_iv_ali);
            commit = mView.findViewById(R.id.commit);

            mView.findViewById(R.id.cancle).setOnClickListener(this);
            mView.findViewById(R.id.pay_wechat).setOnClickListener(this);
            mView.findViewById(R.id.pay_ali).setOnClickListener(this);
            commit.setOnClickListener(this);

            setView();
        }
    }

    /**
     * Prefixes the raw amount string with "¥", e.g. "9.90" shows ¥9.90, then swaps the selected
     * and unselected icons to match mPayType; any other mPayType value leaves the icons unchanged.
     */
    private void setView() {
        pay_amount.setText("¥" + amount);
        pay_title.setText("订单信息：" + title);
        if ("0".equals(mPayType)) {
            pay_type_iv_wechat.setImageResource(R.drawable.life_czdialog_pay_unsel_bg);
            pay_type_iv_ali.setImageResource(R.drawable.life_czdialog_pay_sel_bg);
        } else if ("1".equals(mPayType)) {
            pay_type_iv_wechat.setImageResource(R.drawable.life_czdialog_pay_sel_bg);
            pay_type_iv_ali.setImageResource(R.drawable.life_czdialog_pay_unsel_bg);
        }
    }

    @Override
    public void onClick(View v) {
        // The two method rows only change mPayType and redraw; nothing is sent to the server until
        // commit is tapped.
        switch (v.getId()) {
            case R.id.cancle: //取消
                dismiss();
                break;

            case R.id.pay_wechat:
                mPayType = "1";
                setView();
                break;

            case R.id.pay_ali:
                mPayType = "0";
                setView();
                break;

            case R.id.commit:
                //支付
                setPayStatus(true);
                // Commit was just disabled, so a second tap cannot start another payment while
                // this one is pending.
                if ("0".equals(mPayType)) {
                    getAlipayInfo();
                } else if ("1".equals(mPayType)) {
                    getWechatInfo();
                }

                break;

        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {

            // 设置显示动画
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();

            // 设置宽度
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 70% of the screen height, truncated by the cast, e.g. a 1920 px screen gives 1344
            // px; the width spans the whole screen.
            lp.height = (int) (dm.heightPixels * 0.7);
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 获取阿里支付信息
     */
    private void getAlipayInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            // The body carries the login token, the order id and a fixed app value; getWechatInfo
            // sends the same three keys.
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("order_id", order_id);
            jsonObject.put("app", "2");
            // A server response or a network failure re-enables commit here.
            BstRequestClient.getInstance().postNoFilt(mContext, "alipay/pay", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setAlipayData(result);
                }

                @Override
                public void failed(Exception e) {
                    // On the Alipay path a network failure re-enables commit and shows a toast but
                    // does not call mFailListener, unlike the WeChat path.
                    setPayStatus(false);
                    ToastUtil.showShortToast("支付失败");
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            // If building the JSON or sending the request throws, the button is unlocked without a
            // toast.
            setPayStatus(false);
            e.printStackTrace();
        }
    }

    private void setAlipayData(String result) {

        try {
            AlipayBean alipayBean = BstRequestClient.getInstance().getGson().fromJson(result, AlipayBean.class);
            if (alipayBean.getCode() == 0) {
                // mContext must be an Activity for this cast; any other Context throws
                // ClassCastException, which the catch below turns into an unlocked button.
                PayUtils.getInstance().goAlipay(alipayBean.getInfo(), (Activity) mContext);
            } else {
                // A nonzero code shows the server's message and unlocks commit.
                setPayStatus(false);
                ToastUtil.showShortToast(alipayBean.getMessage());
            }
        } catch (Exception e) {
            setPayStatus(false);
            e.printStackTrace();
        }


    }

    /**
     * Same request shape as getAlipayInfo but sent to order/payOrder; here a network failure also
     * notifies mFailListener.
     */
    private void getWechatInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", HUtils.getToken());
            jsonObject.put("order_id", order_id);
            jsonObject.put("app", "2");
            BstRequestClient.getInstance().postNoFilt(mContext, "order/payOrder", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    setWpData(result);
                }

                @Override
                public void failed(Exception e) {
                    setPayStatus(false);
                    ToastUtil.showShortToast("支付失败");
                    if (mFailListener != null) mFailListener.payFail();
                }

                @Override
                public void finish() {

                }
            });
        } catch (Exception e) {
            setPayStatus(false);
            e.printStackTrace();
        }
    }

    private void setWpData(String result) {
        try {
            // Copies the seven fields that PayReq needs out of info; the timestamp is appended to
            // "" because PayReq.timeStamp is assigned a String.
            weiPayBean weiPayBean = BstRequestClient.getInstance().getGson().fromJson(result, weiPayBean.class);
            if (weiPayBean.getCode() == 0) {
                String appid = weiPayBean.getInfo().getAppid();
                String nonceStr = weiPayBean.getInfo().getNoncestr();
                String partnerid = weiPayBean.getInfo().getPartnerid();
                String packageName = weiPayBean.getInfo().getPackageX();
                String prepayid = weiPayBean.getInfo().getPrepayid();
                String timestamp = weiPayBean.getInfo().getTimestamp() + "";
                String wpsign = weiPayBean.getInfo().getSign();


                PayReq request = new PayReq(); //调起微信SDK
                request.appId = appid;
                request.partnerId = partnerid;
                request.prepayId = prepayid;
                request.nonceStr = nonceStr;
                request.timeStamp = timestamp;
                request.packageValue = packageName;
                request.sign = wpsign;
                // Commit stays disabled after this call; only the payCallBack methods re-enable
                // it.
                PayUtils.getInstance().goWeiPay(request);
            } else {
                setPayStatus(false);
                ToastUtil.showShortToast(weiPayBean.getMessage());
            }
        } catch (Exception e) {
            setPayStatus(false);
            e.printStackTrace();
        }
    }

    /**
     * 支付成功，如果需要支付成功后验证，则验证，
     * 如果不需要验证，则直接回调
     */
    private void paySuc() {
        ToastUtil.showShortToast("支付成功");
        // Commit stays disabled while the server check runs.
        if (shouldVerify) {
            checkPay();
        } else {
            // With verification off and no success listener, nothing follows the toast: the button
            // stays disabled and the dialog stays open.
            if (mPaySucListner != null) {
                setPayStatus(false);
                mPaySucListner.paySuc();
                dismiss();
            }
        }
    }

    //支付成功回调
    @Override
    public void weiPaySuccess() {
        paySuc();
    }

    /**
     * Error and cancel both unlock commit, close the dialog and notify mFailListener; they differ
     * only in the toast text.
     */
    @Override
    public void weiPayError() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付失败");
        dismiss();
        if (mFailListener != null) mFailListener.payFail();
    }

    @Override
    public void weiPayCance() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付取消");
        dismiss();
        if (mFailListener != null) mFailListener.payFail();
    }

    /**
     * Unlike error and cancel, this leaves the dialog open, so the other payment method can still
     * be chosen.
     */
    @Override
    public void weiPayNotSupport() {
        setPayStatus(false);
        ToastUtil.showShortToast("没有安装微信,或版本太低");
        if (mFailListener != null) mFailListener.payFail();
    }

    @Override
    public void aliPaySuccess() {
        paySuc();
    }

    /**
     * The payment is still awaiting confirmation: the dialog closes, but neither listener is
     * called.
     */
    @Override
    public void aliPaySure() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付确认中");
        dismiss();
    }

    /**
     * Handled like weiPayCance, with the same toast text.
     */
    @Override
    public void aliPayError() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付取消");
        dismiss();
        if (mFailListener != null) mFailListener.payFail();
    }

    /**
     * true locks commit and shows the spinner, and false undoes both; calls are not counted, so a
     * single false after several trues fully unlocks.
     */
    private void setPayStatus(boolean flag) {
        if (flag) {
            commit.setEnabled(false);
            progress_pay.setVisibility(View.VISIBLE);
        } else {
            commit.setEnabled(true);
            progress_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 验证是否充值成功
     */
    private void checkPay() {
        // Posts order_id and token to saihe/sorder/allrecharge; code 0 runs the same steps that
        // paySuc runs when verification is off.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", order_id);
            jsonObject.put("token", HUtils.getToken());
            BstRequestClient.getInstance().postNoFilt(mContext, "saihe/sorder/allrecharge", jsonObject.toString(), "", new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    try {
                        RequestBean info = BstRequestClient.getInstance().getGson().fromJson(result, RequestBean.class);
                        // Any code other than 0, or a failed request, reports a verification failure.
                        if (info.getCode() == 0) {
                            //验证成功
                            if (mPaySucListner != null) {
                                setPayStatus(false);
                                mPaySucListner.paySuc();
                                dismiss();
                            }
                        } else {
                            verifyFailed();
                        }
                    } catch (Exception e) {
                        verifyFailed();
                        e.printStackTrace();
                    }
                }

                @Override
                public void failed(Exception e) {
                    verifyFailed();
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
     * Unlocks commit but leaves the dialog open, whereas the verified success path dismisses it.
     */
    private void verifyFailed() {
        setPayStatus(false);
        ToastUtil.showShortToast("支付验证失败");
        if (mFailListener != null) mFailListener.payFail();
    }

    public void setPaySucListner(PaySucListner listner) {
        mPaySucListner = listner;
    }

    public void setPayPayFailListener(PayFailListener listener) {
        this.mFailListener = listener;
    }

    /**
     * Called once per confirmed payment, just before the dialog is dismissed.
     */
    public interface PaySucListner {
        void paySuc();
    }

    /**
     * Called on WeChat network failure, SDK error or cancel, a missing WeChat app, or failed
     * verification.
     */
    public interface PayFailListener{
        void payFail();
    }

}
