package com.fenrimex.team.lexbst.utils;

/**
 * Allows a tap only when the last allowed one was at least MIN_CLICK_DELAY_TIME ago.
 */
public class OnMultiClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    private static long lastClickTime;

    public static boolean isMultiClickClick() {
        long curClickTime = System.currentTimeMillis();
        if (curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }
}
