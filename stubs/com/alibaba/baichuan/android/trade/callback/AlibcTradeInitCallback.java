// Stand-in for Alibaba Baichuan trade (com.alibaba.baichuan): the result of starting the SDK.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
