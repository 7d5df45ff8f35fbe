package com.fenrimex.team.lexbst.utils;

import android.app.Activity;

public class CommonUtils {

    public static void hideKeyboard(Activity activity) {
        CoreUtil.KeyboardUtils.hideSoftInput(activity);
    }

    /**
     * Masks the middle four digits of an 11-digit mobile number (138****5678); other values are
     * shown as they are.
     */
    public static String set_phone(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
