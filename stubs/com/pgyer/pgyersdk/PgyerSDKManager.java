// Stand-in for the Pgyer SDK (com.pgyer.pgyersdk), an app distribution service that can't be had
// here: the update check answers "no update" on the main thread.
package com.pgyer.pgyersdk;

import android.os.Handler;
import android.os.Looper;

import com.pgyer.pgyersdk.callback.CheckoutCallBack;

public class PgyerSDKManager {

    public static void checkVersionUpdate(final CheckoutCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onNonentityVersionExist("no new version");
            }
        });
    }
}
