package com.fenrimex.team.lexbst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.SplashActivity;
import com.fenrimex.team.lexbst.utils.Consts;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, as Android does it: the launcher SplashActivity asks for the privacy agreement on a
 * first run, shows the splash of the area (share/adLink) and goes on to MainActivity, whose home
 * tab fills from the API server's stand-in. Also the README's start command
 * ({@code mvn -B -q test -Dtest=StartApp}): it prints the texts the main screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        System.setProperty("lexbst.app.host", server.appHost());
        System.setProperty("lexbst.web.socket.path", server.socketUrl());
        System.setProperty("lexbst.image.host", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // Consts may have been loaded by an earlier test class, with another server's address.
        Consts.APP_HOST = server.appHost();
    }

    @Test
    public void startsFromSplashThroughPrivacyDialogToFilledHomeTab() throws Exception {
        MainActivity main = start();
        // Weather/hourData and information/heads_1 of the default area, 340111
        TextView weather = main.findViewById(R.id.weather_du_tv);
        waitFor(() -> weather.getText().length() > 0);
        assertEquals("晴12℃", weather.getText().toString());
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("首页"));
        texts.forEach(System.out::println);
        screenshot(main.getWindow().getDecorView(), "target/start.png");
    }

    @Test
    public void bottomBarSwitchesEachTab() throws Exception {
        MainActivity main = start();
        int[] slots = {R.id.brand_rl, R.id.sel_rl, R.id.person_rl, R.id.info_rl};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < slots.length; i++) {
            main.findViewById(slots[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], main.viewPager.getCurrentItem());
        }
        // the merchant tab filled its figures from shop/lists_v5
        main.findViewById(R.id.brand_rl).performClick();
        TextView figures = main.findViewById(R.id.at_home_browser);
        waitFor(() -> figures.getText().toString().startsWith("店铺浏览"));
        // a guest's "my" tab offers the login
        main.findViewById(R.id.person_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_click_login).getVisibility());
    }

    /** Launches SplashActivity, agrees to the privacy dialog and follows it to MainActivity. */
    private static MainActivity start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_ok).performClick();
        Intent next = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper (timers included) until the condition holds or 30 s have passed. */
    private static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
        return null;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void screenshot(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
