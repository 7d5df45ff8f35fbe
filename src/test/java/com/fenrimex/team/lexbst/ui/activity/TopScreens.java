package com.fenrimex.team.lexbst.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.robolectric.RuntimeEnvironment;

/** What the top-level screens' tests share: a seeded user logged in, and the texts a screen shows. */
final class TopScreens {

    private TopScreens() {
    }

    /** Logs in a user of the seed (top.json) as the login screen leaves it, in the area 340111. */
    static void logIn(String mid) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefHelper.putString(context, "mid_user", mid);
        SharedPrefHelper.putString(context, "token_user", "top-" + mid);
        SharedPrefHelper.putString(context, "rand_string", "t" + mid);
        SharedPrefHelper.putBoolean(context, "isLogin", true);
        SharedPrefHelper.putString(context, "area_code_loc_current", "340111");
    }

    /** Whether a view of the screen shows the text (a whole TextView's text or part of it). */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
