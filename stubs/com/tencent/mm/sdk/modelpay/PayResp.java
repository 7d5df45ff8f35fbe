// Stand-in for the WeChat SDK's pay response (com.tencent.mm.sdk.modelpay), a billing service that
// can't be had here: the outcome of a payment. It starts unpaid (errCode -2, the user cancelled);
// only a test's own call sets another result.
package com.tencent.mm.sdk.modelpay;

public class PayResp {
    public int errCode = -2;
}
