package com.fenrimex.team.lexbst.ui.activity.league;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * The area's tests: a user signed in on the API server's stand-in and in the app's settings, as a
 * login leaves them, and screens opened as their callers open them.
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** A new user with this mid (and shop, "0" for none), signed in. */
    public static JsonObject user(String mid, String shopId) {
        ApiServer server = TestServer.start();
        JsonObject user = new JsonObject();
        user.addProperty("token", "token-" + mid);
        user.addProperty("mid", mid);
        user.addProperty("shop_id", shopId);
        user.addProperty("username", "用户" + mid);
        user.addProperty("is_bind", "1");
        server.store().add("user", user);
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "token_user", "token-" + mid);
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "mid_user", mid);
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "shop_id_user", shopId);
        SharedPrefHelper.putString(ApplicationUtil.getContext(), "user_is_bind_phone", "1");
        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "isLogin", true);
        return user;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Frames (and the animations that never end, like the league's barrage) advance the
        // clock only as the test runs the looper.
        ShadowChoreographer.setPaused(true);
        intent.setClass(ApplicationUtil.getContext(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Waits until a text shown on the screen holds the expected words. */
    public static void shows(Activity screen, String expected) {
        TestServer.waitFor(() -> holds(screen.getWindow().getDecorView(), expected));
    }

    /** Waits until the latest toast says the expected words. */
    public static void toasts(String expected) {
        TestServer.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The shown dialog that holds the view, once it shows. */
    public static Dialog sheet(int id) {
        return TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null ? ShadowDialog.getLatestDialog() : null);
    }

    /** Gives the picker the screen started last one picked image (a small file), as the picker would. */
    public static void picksImage(Activity screen) throws IOException {
        Intent picker = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("picked", ".png");
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setPath(image.getAbsolutePath());
        Shadows.shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(Collections.singletonList(media)));
    }

    private static boolean holds(View view, String expected) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(expected)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), expected)) {
                    return true;
                }
            }
        }
        return false;
    }
}
