package com.fenrimex.team.lexbst.utils.magicindicator.buildins;

import android.content.Context;

/**
 * dp to pixel conversion for the tab strips.
 */
public final class UIUtil {

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
