package com.fenrimex.team.lexbst.utils;

import android.app.Activity;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.utils.weipay.VersionUtil;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Starts a payment and reports its outcome to the payCallBack set by the paying screen. The
 * payment apps are reached through their SDKs, which this build has only as stand-ins, so no
 * payment completes: WeChat Pay answers "not supported" when WeChat is not installed and an error
 * otherwise; Alipay answers an error.
 */
public class PayUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static PayUtils instance;
    private payCallBack mPayCallBack;

    public static PayUtils getInstance() {
        if (instance == null) {
            instance = new PayUtils();
        }
        return instance;
    }

    public void setPayCallBack(payCallBack callBack) {
        mPayCallBack = callBack;
    }

    public void goWeiPay(PayReq req) {
        if (mPayCallBack == null) {
            return;
        }
        if (VersionUtil.getVersionCode(ApplicationUtil.getContext(), WECHAT_PACKAGE) == 0) {
            mPayCallBack.weiPayNotSupport();
        } else {
            mPayCallBack.weiPayError();
        }
    }

    public void goAlipay(String orderInfo, Activity activity) {
        if (mPayCallBack != null) {
            mPayCallBack.aliPayError();
        }
    }

    public interface payCallBack {
        void weiPaySuccess();

        void weiPayError();

        void weiPayCance();

        void weiPayNotSupport();

        void aliPaySuccess();

        void aliPaySure();

        void aliPayError();
    }
}
