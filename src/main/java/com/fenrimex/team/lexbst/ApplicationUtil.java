package com.fenrimex.team.lexbst;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.widge.ApplicationCycle;
import com.fenrimex.team.lexbst.widge.jpush.JPushManager;

/**
 * The application: keeps the one instance for getContext()/getInstance(), the shared video cache
 * proxy, registers ApplicationCycle (the clipboard check on coming to the foreground), and starts
 * the SDKs once the user has accepted the agreement (at start, or from the splash screen when the
 * user accepts it).
 */
public class ApplicationUtil extends Application {
    private static ApplicationUtil instance;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ApplicationCycle());
        if (HUtils.getUserAgreement()) {
            initSDK();
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static ApplicationUtil getInstance() {
        return instance;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        ApplicationUtil app = (ApplicationUtil) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer(app);
        }
        return app.proxy;
    }

    /**
     * Starts the push service; called only after the user agreement is accepted.
     */
    public void initSDK() {
        JPushManager.getInstance().initJPush(this);
    }
}
