/*
 * Registers a Handler with the Manager singleton when constructed, so Manager's success and fail
 * calls post messages here. The handler only logs each message code. Each new Control replaces the
 * previously registered handler.
 */
package com.fenrimex.team.lexbst.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Control {
    public static final String TAG = "Control";
    public static final int OK = 0;
    public static final int fail = -1;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so Control must be
     * created on a thread that has one.
     */
    private Handler svpnSericeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OK: {
                    Log.d(TAG, "msg.what = " + msg.what);
                    break;
                }
                case fail: {
                    Log.d(TAG, "msg.what = " + msg.what);
                    break;
                }

                default: {
                    Log.d(TAG, "msg.what = " + msg.what);
                    break;
                }
            }
        }
    };

    public Control() {
        Manager.getInstance().setHandler(svpnSericeHandler);
    }
}
