/*
 * Lazily created singleton holding one Handler, set last by the caller; its send methods post the
 * OK or fail code to it.
 */
package com.fenrimex.team.lexbst.utils;

import android.os.Handler;

public class Manager {
     public static final String TAG = "Manager";
     private static Manager mInstance = null;
     public Handler mHandler;

     /**
      * Synchronized so that concurrent first calls still produce a single instance.
      */
     public synchronized static Manager getInstance() {
          if (null == mInstance) {
               mInstance = new Manager();
          }
          return mInstance;
     }

     public void setHandler(Handler handler) {
          mHandler = handler;
     }

     public void sendSuccessMessage() {
          // setHandler must run first, because mHandler starts as null.
          mHandler.sendEmptyMessage(Control.OK);
     }

     public void sendFailMessage() {
          mHandler.sendEmptyMessage(Control.fail);
     }
}
