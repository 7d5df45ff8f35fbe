package com.fenrimex.team.lexbst.ui.activity.job;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import apiserver.ApiServer;

/** For the job, album and video screen tests: the seeded user 1501 signed in, a screen opened, what it shows. */
public final class Screens {

    private Screens() {
    }

    /** Starts the server and signs the seeded user 1501 in, as the app keeps a login. */
    public static ApiServer signIn() {
        ApiServer server = TestServer.start();
        JsonObject user = server.store().first("user", "mid", "1501");
        user.addProperty("token", "token-1501");
        Context context = ApplicationUtil.getContext();
        SharedPrefHelper.putString(context, "token_user", "token-1501");
        SharedPrefHelper.putString(context, "mid_user", "1501");
        SharedPrefHelper.putString(context, "nickname_user", apiserver.Store.text(user, "username"));
        SharedPrefHelper.putString(context, "area_code_loc_select", "340111");
        SharedPrefHelper.putBoolean(context, "isLogin", true);
        return server;
    }


    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(ApplicationUtil.getContext(), screen)).setup().get();
    }

    /** Waits until the screen shows the text somewhere, and returns all it shows. */
    public static String waitShown(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        return TestServer.waitFor(() -> {
            String shown = shown(root);
            return shown.contains(text) ? shown : null;
        });
    }

    /** The texts of every visible TextView under the view, laid out on a phone-sized screen. */
    public static String shown(View view) {
        if (view.getParent() == null || view.getRootView() == view) {
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
        }
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
