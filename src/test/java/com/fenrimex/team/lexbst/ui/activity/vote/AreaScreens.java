package com.fenrimex.team.lexbst.ui.activity.vote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.picselect.PictureSelector;
import com.fenrimex.team.lexbst.widge.picselect.entity.LocalMedia;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

/** For the tests of the votes, house release, local activity, city car and evaluation screens. */
public final class AreaScreens {

    private AreaScreens() {
    }

    /** Starts the API stand-in and logs the app in as the user with this mid (made once). */
    public static ApiServer signIn(String mid) {
        ApiServer server = TestServer.start();
        String token = "area-" + mid;
        if (server.store().first("user", "token", token) == null) {
            JsonObject user = new JsonObject();
            user.addProperty("token", token);
            user.addProperty("mid", mid);
            user.addProperty("username", "用户" + mid);
            user.addProperty("avatar", "");
            server.store().add("user", user);
        }
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", token);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", mid);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "nickname_user", "用户" + mid);
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        return server;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The activity the screen started last, built and shown. */
    public static Activity openNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether some shown text view of the tree holds the text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** A list laid out at phone width, with its rows made. */
    public static <T extends View> T rows(T recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 720, recyclerView.getMeasuredHeight());
        return recyclerView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Answers the picture picker that the screen opened (taken off its started list) with one small picture file. */
    public static void pickPicture(Activity screen) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        try {
            File file = File.createTempFile("picked", ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            LocalMedia media = new LocalMedia();
            media.setPath(file.getPath());
            shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                    PictureSelector.putIntentResult(Collections.singletonList(media)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the row of a laid-out list (a touch down and up in its middle). */
    public static void tap(View list, View row) {
        tapAt(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);
    }

    /** A touch down and up at this point of the view (in its own coordinates), given to it. */
    public static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown text view of the tree that holds the text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How many shown text views of the tree read just the text. */
    public static int times(View root, String text) {
        int count = root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().equals(text) ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            count += times(((ViewGroup) root).getChildAt(i), text);
        }
        return count;
    }

    /**
     * A finger's tap on the middle of the view where it shows (its window lays it out again and scrolls it into sight
     * first), given to its window's root: whatever view lies there gets it.
     */
    public static void touch(View view) {
        view.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestServer.waitFor(() -> !view.isLayoutRequested() && view.getRootView().getWidth() > 0);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        tapAt(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Drags the shown list down from its top as a thumb does (through the window, to whatever view lies there);
     * true when that set its refresh layout's spinner going (not when it was going already). The spinner asks for the reload at the end of its
     * animation, which runs only where frames are drawn (ShadowView.setUseRealDrawTraversals, native graphics).
     */
    public static boolean pull(View list) {
        if (!(list.getParent() instanceof SwipeRefreshLayout) || ((SwipeRefreshLayout) list.getParent()).isRefreshing()) {
            return false;
        }
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + 20;
        float y = at[1] + 20;
        View window = list.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y + step * 40, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x, y + 400, 0));
        return refresh.isRefreshing();
    }

    /** Whether the view shows on the screen at its whole height. */
    public static boolean wholeOnScreen(View view) {
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** Whether the views show side by side in one row (their middles level) at the top of the screen, in its first 48dp. */
    public static boolean oneRowOnTop(View... views) {
        int[] at = new int[2];
        Integer middle = null;
        for (View view : views) {
            view.getLocationOnScreen(at);
            if (!view.isShown() || view.getHeight() == 0 || at[1] >= 48 * view.getResources().getDisplayMetrics().density
                    || middle != null && Math.abs(at[1] + view.getHeight() / 2 - middle) > 1) {
                return false;
            }
            middle = at[1] + view.getHeight() / 2;
        }
        return true;
    }
}
