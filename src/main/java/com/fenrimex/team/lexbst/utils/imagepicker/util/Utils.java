/*
 * Converts dp to pixels by scaling with the screen density and rounding to nearest.
 */
package com.fenrimex.team.lexbst.utils.imagepicker.util;

import android.content.Context;

public class Utils {

    public static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
