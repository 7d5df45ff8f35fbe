/*
 * Drives the real activities under Robolectric against the test server. startController launches
 * SplashActivity, accepts the agreement dialog and builds MainActivity from the intent the splash
 * started, and every test begins from there. Results that arrive asynchronously, such as network
 * data, images and started intents, are awaited with TestServer.waitFor rather than asserted at
 * once. Shared state lives in the server's Store, which tests read and edit directly, and in
 * HUtils, which holds the token after a login. collectTexts and collectIcons walk view trees,
 * screenshot renders one to a PNG, and logInBySms and showsPictures are public so other tests can
 * reuse them.
 */
package com.fenrimex.team.lexbst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.Store;

import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.NewLoginActivity;
import com.fenrimex.team.lexbst.ui.activity.SplashActivity;
import com.fenrimex.team.lexbst.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.job.activity.Job_JobDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.event.EventConfig;
import com.fenrimex.team.lexbst.ui.fragment.BrandFragment_New;
import com.fenrimex.team.lexbst.utils.CodeUtils;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, as Android does it: the launcher SplashActivity asks for the privacy agreement on a
 * first run, shows the splash of the area (share/adLink) and goes on to MainActivity, whose home
 * tab fills from the API server's stand-in; a guest logs in from the "my" tab. Also the README's start command
 * ({@code mvn -B -q test -Dtest=StartApp}): it prints the texts the main screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Before
    public void startServer() {
        // Every start path calls the API, so the server must be up before each test. Later calls
        // to TestServer.start() in this class are used to reach the same server's store.
        TestServer.start();
    }

    @Test
    public void startsFromSplashThroughPrivacyDialogToFilledHomeTab() throws Exception {
        // The weather text fills only after its request returns, so the test waits for it rather
        // than reading it at once.
        MainActivity main = start();
        // Weather/hourData and information/heads_1 of the default area, 340111
        TextView weather = main.findViewById(R.id.weather_du_tv);
        TestServer.waitFor(() -> weather.getText().length() > 0);
        assertEquals("晴12℃", weather.getText().toString());
        List<String> texts = new ArrayList<>();
        // Only the texts the user can see are collected from the whole window, including views
        // from the decor outward.
        collectTexts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("首页"));
        texts.forEach(System.out::println);
        // The window is drawn only after the weather and tab texts are present, so the picture
        // shows the filled home tab.
        screenshot(main.getWindow().getDecorView(), "target/start.png");
    }

    @Test
    public void theHomeTabsMenuShowsTheIconOfEachOfItsSeventeenEntries() throws Exception {
        MainActivity main = start();
        View menu = main.findViewById(R.id.hf_mv);
        List<ImageView> icons = new ArrayList<>();
        // The menu's pages fill later, so each attempt clears the list and walks the menu again;
        // it passes only once exactly 17 icons exist.
        TestServer.waitFor(() -> {
            icons.clear();
            collectIcons(menu, icons);
            return icons.size() == 17;
        });
        // A second wait is needed because the icons can exist before their images arrive.
        TestServer.waitFor(() -> icons.stream().allMatch(HostLiveTest::loaded));
    }

    @Test
    public void bottomBarSwitchesEachTab() throws Exception {
        MainActivity main = start();
        // The four bottom-bar slots are paired by index with the page each should select. The info
        // slot comes last and expects page 0, so the pager must move back from page 3, which shows
        // that each click really changes the page.
        int[] slots = {R.id.brand_rl, R.id.sel_rl, R.id.person_rl, R.id.info_rl};
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < slots.length; i++) {
            main.findViewById(slots[i]).performClick();
            // Idling the main looper runs the work the click posted before the page is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], main.viewPager.getCurrentItem());
        }
        // the merchant tab filled its figures from shop/lists_v5
        main.findViewById(R.id.brand_rl).performClick();
        // The merchant tab is found among the fragment manager's fragments by type; get() throws
        // NoSuchElementException if none is a BrandFragment_New.
        View merchantTab = main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof BrandFragment_New).findFirst().get().getView();
        TextView figures = merchantTab.findViewById(R.id.at_home_browser);
        // The figures fill asynchronously; only their leading label is checked, not the numbers
        // themselves.
        TestServer.waitFor(() -> figures.getText().toString().startsWith("店铺浏览"));
        // a guest's "my" tab offers the login
        main.findViewById(R.id.person_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without a login, the login prompt on the "my" tab must be visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_click_login).getVisibility());
    }

    @Test
    public void theHomeMerchantAndLiveTabsShowTheirBannersPictures() throws Exception {
        MainActivity main = start();
        // Each banner is checked only after its tab is selected, so a tab's pictures are awaited
        // in turn: home, then merchant, then live.
        TestServer.waitFor(() -> showsPictures(main.findViewById(R.id.homeinfo_banner)));
        main.findViewById(R.id.brand_rl).performClick();
        TestServer.waitFor(() -> showsPictures(main.findViewById(R.id.homebrand_banner)));
        main.findViewById(R.id.sel_rl).performClick();
        TestServer.waitFor(() -> showsPictures(main.findViewById(R.id.banner_local)));
    }

    /** Whether a banner (widge.mybanner.Banner) shows its area's two pictures, each loaded. */
    public static boolean showsPictures(View banner) {
        // This assumes the banner's first child holds the pages and that every page is an
        // ImageView; any other layout makes these casts throw ClassCastException.
        ViewGroup pages = (ViewGroup) ((ViewGroup) banner).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (!HostLiveTest.loaded((ImageView) pages.getChildAt(i))) {
                return false;
            }
        }
        // Every page must be loaded and there must be exactly two pages, so an empty banner
        // returns false and waitFor keeps trying.
        return pages.getChildCount() == 2;
    }

    @Test
    public void aGuestLogsInWithAnSmsCodeAndLaterRequestsSendTheIssuedToken() throws Exception {
        // The controller is kept, not just the activity, because the test later pauses and resumes
        // MainActivity itself.
        ActivityController<MainActivity> controller = startController();
        MainActivity main = controller.get();
        main.findViewById(R.id.person_rl).performClick();
        main.findViewById(R.id.tv_click_login).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.tv_choose_account).performClick();
        // Without the agreement ticked, choosing to log in is refused with a toast and no screen
        // starts.
        assertEquals("请先勾选同意后再进行登录", ShadowToast.getTextOfLatestToast());
        choose.findViewById(R.id.iv_agreement).performClick();
        choose.findViewById(R.id.tv_choose_account).performClick();
        // Robolectric only records started activities, so the login screen is built from the
        // recorded intent.
        ActivityController<NewLoginActivity> loginController = Robolectric.buildActivity(
                NewLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        NewLoginActivity login = loginController.get();
        // the picture code's refresh reads as the bind-phone screen's does
        assertEquals("换一张", ((TextView) login.findViewById(R.id.tv_change_photo)).getText().toString());
        // each field says what it takes
        assertEquals("请输入手机号", ((EditText) login.findViewById(R.id.edt_phone)).getHint().toString());
        assertEquals("请输入图形验证码", ((EditText) login.findViewById(R.id.edt_photo_code)).getHint().toString());
        assertEquals("请输入短信验证码", ((EditText) login.findViewById(R.id.edt_code)).getHint().toString());

        String phone = "13800001234";
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_photo_code)).setText("x");
        login.findViewById(R.id.tv_get_code).performClick();
        // The wrong picture code "x" is rejected with a toast before any SMS is requested.
        assertEquals("请输入正确的图形验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edt_photo_code)).setText(CodeUtils.getInstance().getCode());
        // With the code CodeUtils issued, the request goes through and the server stores an SMS
        // row for the phone.
        login.findViewById(R.id.tv_get_code).performClick();
        Store store = TestServer.start().store();
        // The SMS code is read from the server's store rather than from the screen.
        JsonObject sms = TestServer.waitFor(() -> store.first("sms", "phone", phone));
        ((EditText) login.findViewById(R.id.edt_code)).setText(sms.get("code").getAsString());
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes itself on success; its controller is then torn down so it
        // leaves no live activity.
        TestServer.waitFor(() -> login.isFinishing());
        loginController.pause().stop().destroy();
        JsonObject user = store.first("user", "mobile", phone);
        // The token HUtils keeps must be the very one the server issued to this phone's user.
        assertEquals(Store.text(user, "token"), HUtils.getToken());

        // the "my" tab's profile comes from user/personal/getinfo, which finds the user by token
        TestServer.waitFor(() -> "0".equals(HUtils.getIsBindCode()));
        // The profile is edited directly in the store. Posting TASKGET_SUC is expected to make the
        // "my" tab fetch it again, which the name check confirms.
        user.addProperty("username", "新昵称");
        EventBus.getDefault().post(EventConfig.TASKGET_SUC);
        TextView name = main.findViewById(R.id.tv_user_name);
        TestServer.waitFor(() -> "新昵称".equals(name.getText().toString()));

        // back in the foreground with a partner's invitation code on the clipboard: it is bound
        controller.pause().stop();
        // The code goes on the clipboard while MainActivity is stopped, so the resume that follows
        // is what reads it.
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "880001"));
        controller.start().resume();
        // The binding is checked on both sides: first the server's user record, then the app's
        // copy in HUtils.
        TestServer.waitFor(() -> "1".equals(Store.text(user, "is_bind_code")));
        TestServer.waitFor(() -> "1".equals(HUtils.getIsBindCode()));
        // After binding, the clipboard is left empty so the same code is not read again.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aUserLoggedInBySmsContactsAJobsPosterInAChatTitledWithThePostersName() throws Exception {
        logInBySms("13800000012");
        // Screens.open builds the job detail for info_id 1, and waitShown waits until its title
        // text appears.
        Job_JobDetailActivity job = Screens.open(Job_JobDetailActivity.class, new Intent().putExtra("info_id", "1"));
        Screens.waitShown(job, "招聘服务员两名");
        // User mid 1501 is the job's poster in the store, and it is renamed just before contacting
        // so the chat title must come from a fresh profile request.
        TestServer.start().store().first("user", "mid", "1501").addProperty("username", "王老板");
        job.findViewById(R.id.tv_contact).performClick();
        // The contact button's recorded intent must target MessageActivity, which is then opened
        // from it.
        Intent chat = shadowOf(job).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        // the chat asks for the poster's profile and is titled with its name
        Screens.waitShown(Screens.open(MessageActivity.class, chat), "王老板");
    }

    /**
     * Auto print switched on after the start (the printer screen's switch and its saved printer),
     * then the printer found in a scan: the main screen starts the print service and checks the
     * connection 5 s later; the retries it schedules end with the screen.
     */
    @Test
    public void aPrinterFoundAfterAutoPrintIsSwitchedOnIsCheckedAndTheRetriesEndWithTheMainScreen() throws Exception {
        ActivityController<MainActivity> controller = startController();
        Context app = ApplicationUtil.getContext();
        // The settings are written after MainActivity is already up, which shows that it reads
        // them when the device is found, not only at start.
        SharedPrefHelper.putBoolean(app, "bluth_auto_print", true);
        SharedPrefHelper.putString(app, "bluth_auto_print_address", "00:11:22:33:44:55");
        SharedPrefHelper.putString(app, "bluth_auto_print_name", "Printer58");
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The services started during start-up are cleared, so the next started service can only
        // come from the broadcast.
        shadowOf(controller.get()).clearStartedServices();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BtService.class.getName(), shadowOf(controller.get()).getNextStartedService().getComponent().getClassName());
        // the check: not paired, so it retries in 8 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The screen is destroyed before the retry is due, and 30 more seconds later nothing has
        // started the service, so the retry chain ended with the screen.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(controller.get()).getNextStartedService());
    }

    private static MainActivity start() throws Exception {
        return startController().get();
    }

    /**
     * Starts the app and logs the user of the phone (a stored one or a new one) in from the "my"
     * tab with the SMS code the stand-in sends.
     */
    public static MainActivity logInBySms(String phone) throws Exception {
        // The store is taken before the start so the SMS row can be awaited later.
        Store store = TestServer.start().store();
        MainActivity main = start();
        main.findViewById(R.id.person_rl).performClick();
        main.findViewById(R.id.tv_click_login).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // Here the agreement is ticked before choosing, so no refusal toast comes first and the
        // login screen starts at once.
        choose.findViewById(R.id.iv_agreement).performClick();
        choose.findViewById(R.id.tv_choose_account).performClick();
        ActivityController<NewLoginActivity> loginController = Robolectric.buildActivity(
                NewLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        NewLoginActivity login = loginController.get();
        ((EditText) login.findViewById(R.id.edt_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edt_photo_code)).setText(CodeUtils.getInstance().getCode());
        login.findViewById(R.id.tv_get_code).performClick();
        JsonObject sms = TestServer.waitFor(() -> store.first("sms", "phone", phone));
        ((EditText) login.findViewById(R.id.edt_code)).setText(sms.get("code").getAsString());
        login.findViewById(R.id.tv_login).performClick();
        TestServer.waitFor(() -> login.isFinishing());
        loginController.pause().stop().destroy();
        return main;
    }

    /** Launches SplashActivity, agrees to the privacy dialog and follows it to MainActivity. */
    private static ActivityController<MainActivity> startController() throws Exception {
        // setup() runs create, start and resume, which on a first run shows the agreement dialog
        // checked below.
        ActivityController<SplashActivity> splashController = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = splashController.get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.tv_ok).performClick();
        // The splash moves on only after a delay or a server reply, so the next started intent is
        // awaited until it exists.
        Intent next = TestServer.waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash is destroyed before MainActivity is built so it does not keep running during
        // the test.
        splashController.pause().stop().destroy();
        // MainActivity is built from the very intent the splash sent, so any extras it carried
        // reach the main screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Idling after setup runs work posted during the first layout before a test looks at the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden views and their whole subtrees are skipped, so only what the user actually sees
        // is collected.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; a ViewGroup's own text, if it has any, is taken before its
        // children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The menu entries' icons of both its pages. */
    private static void collectIcons(View view, List<ImageView> icons) {
        // Icons are recognised by the id R.id.imageView, and hidden views are not skipped, so
        // icons on the menu's off-screen page count as well.
        if (view instanceof ImageView && view.getId() == R.id.imageView) {
            icons.add((ImageView) view);
        }
        // The instanceof check in the loop condition makes a leaf view loop zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectIcons(((ViewGroup) view).getChildAt(i), icons);
        }
    }

    private static void screenshot(View root, String file) throws Exception {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist; try-with-resources closes
        // the file even if writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
