/*
 * Shows a message as a long-duration toast in the given context.
 */
package com.fenrimex.team.lexbst.widge.citypicker.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
