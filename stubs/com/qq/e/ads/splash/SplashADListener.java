// Stand-in for Tencent GDT ads (com.qq.e): the splash ad's callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADDismissed();

    void onADExposure();

    void onNoAD(AdError adError);

    void onADLoaded(long expireTimestamp);
}
