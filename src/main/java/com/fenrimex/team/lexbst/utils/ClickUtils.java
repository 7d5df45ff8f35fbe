package com.fenrimex.team.lexbst.utils;

/**
 * Drops repeated taps: isFastClick() is true only when the last allowed tap was at least
 * MIN_DELAY_TIME ago.
 */
public class ClickUtils {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        if (currentClickTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentClickTime;
            return true;
        }
        return false;
    }
}
