/*
 * Callback set that a payment flow reports into: a PayResp result, a cancel, an int error code, or
 * no support.
 */
package com.fenrimex.team.lexbst.utils.weipay;

import com.tencent.mm.sdk.modelpay.PayResp;

public interface WxpayResultListener {
	
	public abstract void payResult(PayResp response);
	
	public abstract void onCancel();
	
	public abstract void onError(int errcode);
	
	public abstract void notSupport();
	

}
