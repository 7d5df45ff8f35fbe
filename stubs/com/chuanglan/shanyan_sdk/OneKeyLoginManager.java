// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk), a carrier sign-in
// service that can't be had here. Every call fails with a code other than 1000 (success) and a
// JSON result whose innerDesc says why, so the app falls back to its own phone-and-code login; the
// auth page never opens, so no one-key login result comes.
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final int FAILED = 1023;
    private static OneKeyLoginManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.getPhoneInfoStatus(FAILED, failure());
            }
        });
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void openLoginAuth(boolean finishOnSuccess, final OpenLoginAuthListener openListener,
                              OneKeyLoginListener loginListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                openListener.getOpenLoginAuthStatus(FAILED, failure());
            }
        });
    }

    public void finishAuthActivity() {
    }

    private static String failure() {
        try {
            return new JSONObject()
                    .put("innerDesc", "一键登录不可用，请使用手机号登录").toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
