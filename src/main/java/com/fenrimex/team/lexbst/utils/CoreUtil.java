package com.fenrimex.team.lexbst.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CoreUtil {

    public static class KeyboardUtils {

        /**
         * Hides the soft keyboard from the activity's focused view, or its window when nothing
         * has focus.
         */
        public static void hideSoftInput(Activity activity) {
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
