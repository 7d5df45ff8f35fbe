package com.fenrimex.team.lexbst.widge.bluetooth.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the Bluetooth and desk screens.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
