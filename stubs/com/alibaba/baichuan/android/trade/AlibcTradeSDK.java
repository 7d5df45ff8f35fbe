// Stand-in for Alibaba Baichuan trade (com.alibaba.baichuan), which opens goods in the Taobao/Tmall
// apps. That service isn't here: starting it answers onFailure.
package com.alibaba.baichuan.android.trade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {

    public static void asyncInit(Context application, final AlibcTradeInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(-1, "Taobao trade service is not available");
            }
        });
    }
}
