// Stand-in for Tencent GDT ads (com.qq.e), an ad service that can't be had here: the reward video
// never loads; loading it answers onError.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(-1, "no ad"));
            }
        });
    }

    public void showAD(Activity activity) {
    }

    public void setDownloadConfirmListener(Object listener) {
    }
}
