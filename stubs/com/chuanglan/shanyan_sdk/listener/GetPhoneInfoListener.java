// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk): the pre-fetch result.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
