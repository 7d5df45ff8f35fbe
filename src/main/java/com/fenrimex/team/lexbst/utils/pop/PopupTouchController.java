/*
 * Contract for handling a popup's back, touch, key and outside-touch events and its dismiss steps;
 * each method returns a boolean to its caller.
 */
package com.fenrimex.team.lexbst.utils.pop;

import android.view.KeyEvent;
import android.view.MotionEvent;

interface PopupTouchController {

      boolean onBackPressed();

    boolean onTouchEvent(MotionEvent event);

    boolean onDispatchKeyEvent(KeyEvent event);

    boolean onBeforeDismiss();

    //用于取消动画时候，直接dissmiss，返回true直接取消
    boolean callDismissAtOnce();

    //外部点击功能
    boolean onOutSideTouch();
}
