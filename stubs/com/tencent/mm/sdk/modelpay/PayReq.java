// Stand-in for the WeChat SDK's pay request (com.tencent.mm.sdk.modelpay), a billing service that
// can't be had here: the server-signed fields of one payment. The app hands it to PayUtils.goWeiPay;
// nothing here pays.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
