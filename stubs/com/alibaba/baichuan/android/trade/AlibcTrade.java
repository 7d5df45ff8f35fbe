// Stand-in for Alibaba Baichuan trade (com.alibaba.baichuan), which opens goods in the Taobao/Tmall
// apps. Those apps and that service aren't here: opening a goods page answers onFailure.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;

import java.util.Map;

public class AlibcTrade {

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
                                WebViewClient webViewClient, WebChromeClient webChromeClient,
                                AlibcShowParams showParams, Object taokeParams, Map<String, String> trackParams,
                                final AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(-1, "Taobao is not installed");
            }
        });
        return -1;
    }
}
