/*
 * Converts dp to pixels by screen density, rounding to nearest by adding 0.5.
 */
package com.fenrimex.team.lexbst.utils.pop;

import android.content.Context;

public class DimensUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
