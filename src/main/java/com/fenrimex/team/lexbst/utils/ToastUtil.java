package com.fenrimex.team.lexbst.utils;

import android.widget.Toast;

import com.fenrimex.team.lexbst.ApplicationUtil;

/**
 * Shows toasts on the application context, so callers need no Activity.
 */
public class ToastUtil {

    public static void showShortToast(String msg) {
        Toast.makeText(ApplicationUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(ApplicationUtil.getContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String msg) {
        showShortToast(msg);
    }
}
