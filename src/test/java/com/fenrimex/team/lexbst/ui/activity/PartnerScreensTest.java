/*
 * Robolectric tests that drive the partner screens against a test server started fresh for each
 * test, with account "2001" logged in. Each test builds an activity, clicks or touches its views,
 * and takes the intent it started from its shadow to build the next screen. It then waits with
 * TestServer.waitFor for the asynchronous outcome and checks the screen's text or the server's
 * store. Tests that need a request to fail point Consts.APP_HOST at an unreachable port and
 * restore it in a finally block, so later tests see the real host. The static helpers readApart
 * and opens are package-visible.
 */
package com.fenrimex.team.lexbst.ui.activity;

import static com.fenrimex.team.lexbst.ui.activity.TopScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.video.widge.SmallVideoJzvd;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.widge.SwitchButton;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The partner's account: what it holds, and withdrawing from it within its limits. */
@RunWith(RobolectricTestRunner.class)
public class PartnerScreensTest {

    /**
     * Replaced in every test by logIn; the tests seed and read its store directly to set up cases
     * and check what the screens sent.
     */
    private ApiServer server;

    @Before
    public void logIn() {
        // The server is started before the login so the login talks to this test's fresh store,
        // whose user "2001" the tests read back.
        server = TestServer.start();
        TopScreens.logIn("2001");
    }

    @Test
    public void managerShowsTheBalanceAndItsWithdrawalIsTakenFromIt() {
        // The same record is read again after the withdrawal, so the final check relies on the
        // store updating this object in place rather than replacing it.
        JsonObject user = server.store().byId("user", "2001");
        String before = Store.text(user, "partner_money");
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        // The balance shows prefixed with the yuan sign; matching it exactly also proves the
        // screen has finished loading before the button is pressed.
        TestServer.waitFor(() -> ("￥" + before).equals(text(manager, R.id.partner_withdraw)));

        // partner_tixian opens the withdrawal with limit "1" (the partner balance); the 推广提现 entry
        // passes "2", as the manager test below checks.
        manager.findViewById(R.id.partner_tixian).performClick();
        Intent opened = shadowOf(manager).getNextStartedActivity();
        assertEquals("1", opened.getStringExtra("limit"));
        // The started intent is passed on, so the withdrawal screen receives the limit extra it
        // was opened with.
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class, opened).setup().get();
        ((EditText) withdrawal.findViewById(R.id.edt_withdrawal)).setText("100");
        assertEquals("立即提现", ((TextView) withdrawal.findViewById(R.id.tv_submit)).getText().toString());
        withdrawal.findViewById(R.id.tv_submit).performClick();

        // Finishing is the screen's sign that the server accepted the withdrawal; checking the
        // store earlier could race the request.
        TestServer.waitFor(withdrawal::isFinishing);
        // BigDecimal keeps the comparison exact, e.g. "320.50" minus 100 gives 220.50. Because
        // BigDecimal.equals also compares scale, the store must write back "220.50", not "220.5".
        assertEquals(new java.math.BigDecimal(before).subtract(new java.math.BigDecimal("100")),
                new java.math.BigDecimal(Store.text(user, "partner_money")));
    }

    @Test
    public void morePlaysThePartnersIntroductionVideo() {
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        // The partner's name appearing marks the profile as loaded, so ll_more has its data before
        // the click.
        TestServer.waitFor(() -> "李晓".equals(text(manager, R.id.partnername)));
        manager.findViewById(R.id.ll_more).performClick();
        VideoIntroduceActivity intro = Robolectric.buildActivity(VideoIntroduceActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        // The player is taken as the first child of the fl_video container; its current URL must
        // be the intro video's path on the test server's web root.
        SmallVideoJzvd player = (SmallVideoJzvd) ((ViewGroup) intro.findViewById(R.id.fl_video)).getChildAt(0);
        assertEquals(server.web("upYun/seed/partner_intro.mp4"), player.jzDataSource.getCurrentUrl());
    }

    @Test
    public void thePromoteLinkButtonReadsSoAndCopiesThePartnersLink() {
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        // Any non-empty balance shows the account has loaded, which the link depends on.
        TestServer.waitFor(() -> !text(manager, R.id.partner_withdraw).isEmpty());
        assertEquals("推广链接", text(manager, R.id.partner_tglj));
        manager.findViewById(R.id.partner_tglj).performClick();
        // The dialog's "free" button performs the copy; no other control is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.free).performClick();
        ClipboardManager clipboard = (ClipboardManager) manager.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the suffix is checked, so the link's host may vary while the partner id must end
        // it.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?agentId=2001"));
    }

    /**
     * NATIVE graphics mode gives bitmaps real pixels, without which the QR image could not be
     * decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myInvitationCodeShowsTheQrCodeOfThePartnersLink() throws Exception {
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        TestServer.waitFor(() -> "李晓".equals(text(manager, R.id.partnername)));
        manager.findViewById(R.id.vipcode_my).performClick();
        ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.vip_iv);
        // The image loads asynchronously; reading the drawable before HostLiveTest.loaded reports
        // it would find no bitmap.
        TestServer.waitFor(() -> HostLiveTest.loaded(code));
        Bitmap picture = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // Pixels are copied row by row as ARGB ints (stride equals the width) into the luminance
        // source that ZXing binarizes and decodes.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText();
        // The decoded text must be exactly the promoter page for agent 2001, the same link the
        // clipboard test checks only by its suffix.
        assertEquals("https://wechat.portal.example/promoter?agentId=2001", read);
    }

    /** 推广员列表, opened from the manager's 推广员: its rows hold no 返回 of their own, the screen's one stays at the top. */
    @Test
    public void thePromotersListsRowsHoldNoBack() {
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        manager.findViewById(R.id.ll_promoter).performClick();
        PromoterListActivity promoters = Robolectric.buildActivity(PromoterListActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        RecyclerView rows = promoters.findViewById(R.id.promoter_rv);
        // The wait requires bound children, a finished layout and the seeded promoter's row, so
        // the loop below sees settled rows rather than an empty or mid-bind list.
        TestServer.waitFor(() -> rows.getChildCount() > 0 && !rows.isLayoutRequested() && TopScreens.shows(rows, "小王"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only the attached children are checked, i.e. the rows currently laid out, not every
            // item in the adapter.
            assertFalse(TopScreens.shows(rows.getChildAt(i), "返回"));
        }
        assertTrue(TopScreens.shows(promoters.findViewById(R.id.ll_back), "返回"));
    }

    /** 推广员列表: a promoter's switch whose change can't reach the server shows the state the server keeps again. */
    @Test
    public void aPromotersSwitchThatCantBeSavedTurnsBack() {
        // Built with no intent; the list loads its promoters by itself.
        PromoterListActivity promoters = Robolectric.buildActivity(PromoterListActivity.class).setup().get();
        RecyclerView rows = promoters.findViewById(R.id.promoter_rv);
        TestServer.waitFor(() -> rows.getChildCount() > 0 && !rows.isLayoutRequested() && TopScreens.shows(rows, "小王"));
        SwitchButton wang = wangsSwitch(rows);
        // The seeded promoter starts enabled, so a click turns it off.
        assertTrue(wang.isChecked());
        String host = Consts.APP_HOST;
        // Port 1 on the local host refuses connections, so the toggle's save request fails.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        try {
            wang.performClick();
            // The switch flips at once on the click, before the request has an answer.
            assertFalse(wang.isChecked());
            // The row is looked up again on each poll because the list may rebind it; the wait
            // ends when the switch shows checked again after the failure.
            TestServer.waitFor(() -> !rows.isLayoutRequested() && wangsSwitch(rows).isChecked());
        } finally {
            // Restoring in finally keeps the real host for later tests even if an assertion above
            // fails.
            Consts.APP_HOST = host;
        }
        // The store still holds status "1", so the failed save changed nothing on the server.
        assertEquals("1", Store.text(server.store().first("promoter", "username", "小王"), "status"));
    }

    /**
     * Returns the toggle inside the first attached row showing the seeded promoter's name, and
     * throws when no such row is attached.
     */
    private static SwitchButton wangsSwitch(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TopScreens.shows(rows.getChildAt(i), "小王")) {
                return rows.getChildAt(i).findViewById(R.id.toggle_promoter);
            }
        }
        throw new AssertionError("no row of 小王");
    }

    /** 订单明细 of eleven orders: its second page, which can't be reached, offers the retry, and the retry brings that page. */
    @Test
    public void theOrdersPageThatFailedComesOnItsRetry() {
        // Ten copies of the partner's existing order, differing only in username, give eleven
        // orders in all, so a page of ten leaves one for page two.
        JsonObject seeded = server.store().first("partner_order", "partner_mid", "2001");
        for (int i = 1; i <= 10; i++) {
            JsonObject more = seeded.deepCopy();
            more.addProperty("username", "客户" + i);
            server.store().add("partner_order", more);
        }
        PartnerOrderDetailActivity orders = Robolectric.buildActivity(PartnerOrderDetailActivity.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.orderdetail_rv);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first page holds ten of the eleven orders.
        TestServer.waitFor(() -> adapter.getData().size() == 10);
        // the screen asks for its first page twice (onCreate and its refresh): both have come
        long settled = System.currentTimeMillis() + 1000;
        // Waits one second of wall time so both first-page requests have returned. If one were
        // still pending when the host is swapped below, it would fail instead of the second page.
        TestServer.waitFor(() -> System.currentTimeMillis() > settled);
        String host = Consts.APP_HOST;
        Consts.APP_HOST = "http://127.0.0.1:1/";
        View retry;
        try {
            // waitFor returns the lambda's value once it is non-null: here the parent of the
            // visible load-failed view, which is the control that retries.
            retry = TestServer.waitFor(() -> {
                View fail = AreaScreens.rows(rows).findViewById(R.id.load_more_load_fail_view);
                return fail != null && fail.getVisibility() == View.VISIBLE ? (View) fail.getParent() : null;
            });
        } finally {
            // The host is restored before the retry is clicked, so the retry reaches the server.
            Consts.APP_HOST = host;
        }
        retry.performClick();
        // The retry loads the eleventh order, bringing the data to eleven.
        TestServer.waitFor(() -> AreaScreens.rows(rows) != null && adapter.getData().size() == 11);
        assertTrue(TopScreens.shows(rows, "小周"));
    }

    /** 推广提现 when the area's promoter withdrawal has no minimum: the tap opens nothing, and the manager stays. */
    @Test
    public void promoteWithdrawalWithoutAMinimumOpensNothing() {
        // Removing "min" from the laxin withdrawal limit is the only change from the seeded state,
        // so the outcome below follows from the missing minimum.
        server.store().first("withdraw_limit", "kind", "laxin").remove("min");
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        TestServer.waitFor(() -> "李晓".equals(text(manager, R.id.partnername)));
        manager.findViewById(R.id.promote_tx).performClick();
        // Nothing was started and the manager is not finishing: the tap is refused without leaving
        // the screen.
        assertNull(shadowOf(manager).getNextStartedActivity());
        assertFalse(manager.isFinishing());
    }

    /** 收费升级 from the manager, paid: the manager shows the promoter it made, with no 收费升级 left. */
    @Test
    public void aPaidUpgradeShowsOnTheManager() {
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        TestServer.waitFor(() -> "李晓".equals(text(manager, R.id.partnername)));
        manager.findViewById(R.id.fee_up_tv).performClick();
        Activity upgrade = Robolectric.buildActivity(PartnerLevelUpActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        upgrade.findViewById(R.id.apply_accept_tv).performClick();
        // The pay screen starts only after the upgrade's request returns, hence the wait; type "6"
        // marks the order as this upgrade.
        Intent pay = TestServer.waitFor(() -> shadowOf(upgrade).getNextStartedActivity());
        assertEquals("6", pay.getStringExtra("type"));
        PayOrderActivity payment = Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
        // the payment app (a stand-in here, which completes none) reports the order paid
        server.store().byId("user", "2001").addProperty("is_promoter", "1");
        payment.aliPaySuccess();
        // The wait ends when the manager hides the upgrade entry after that refresh.
        TestServer.waitFor(() -> !manager.findViewById(R.id.fee_up_tv).isShown());
    }

    /**
     * 合伙人后台管理, reached from 签到's 我的推广, and its 消息 (我的消息): their controls read apart, each what it
     * opens or shows, 我的消息 with no stray 打开/删除 (合伙人提现 and 推广提现 each its balance's withdrawal, 提现记录, 推广员列表, 我的邀请码, 合伙人提现规则 …).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theManagersAndItsMessagesControlsReadApartAndEachOpensWhatItReads() {
        // Entered through the sign-in screen's 我的推广 link rather than built directly, so the path a
        // user takes is covered.
        DaySignedActivity signs = DaySignedScreenTest.fromHome(DaySignedScreenTest.home("李晓"));
        AreaScreens.touch(AreaScreens.find(signs.getWindow().getDecorView(), "我的推广"));
        PartnerManagerActivity manager = (PartnerManagerActivity) AreaScreens.openNext(signs);
        TestServer.waitFor(() -> "李晓".equals(text(manager, R.id.partnername)));
        readApart(manager);
        // Both withdrawal entries open the same activity and differ only by limit: "1" for the
        // partner balance and "2" for the promotion balance.
        assertEquals("1", opens(manager, "合伙人提现", WithdrawalActivity.class).getStringExtra("limit"));
        assertEquals("2", opens(manager, "推广提现", WithdrawalActivity.class).getStringExtra("limit"));
        opens(manager, "提现记录", WithdrawalRecordActivity.class);
        opens(manager, "推广员列表", PromoterListActivity.class);
        AreaScreens.touch(AreaScreens.find(manager.getWindow().getDecorView(), "我的邀请码"));
        assertTrue(AreaScreens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制邀请码"));
        // Each dialog is dismissed so the next getLatestDialog returns the dialog that the next
        // touch opens.
        ShadowDialog.getLatestDialog().dismiss();
        AreaScreens.touch(AreaScreens.find(manager.getWindow().getDecorView(), "合伙人提现规则"));
        assertTrue(AreaScreens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提现规则"));
        ShadowDialog.getLatestDialog().dismiss();

        MyNewsActivity news = AreaScreens.open(MyNewsActivity.class, opens(manager, "消息", MyNewsActivity.class));
        readApart(news);
        // Neither word may appear anywhere on the messages screen; the sum is zero only if both
        // counts are.
        assertEquals(0, AreaScreens.times(news.getWindow().getDecorView(), "打开") + AreaScreens.times(news.getWindow().getDecorView(), "删除"));
        opens(news, "信息浏览提醒", BrowseToRemindActivity.class);
        opens(news, "店铺浏览提醒", StoreBrowseActivity.class);
        opens(news, "消息通知", MessageNotifyActivity.class);
    }

    /** No two shown controls of the screen read alike (a clickable view's words: its text, or all its container's; marks alone read none). */
    static void readApart(Activity screen) {
        readApart(screen.getWindow().getDecorView());
    }

    static void readApart(View root) {
        List<String> words = new ArrayList<>();
        controls(root, words);
        // Empty strings come from clickable views with no text, such as marks, so they never count
        // as duplicates.
        words.removeIf(String::isEmpty);
        assertEquals(String.valueOf(words), new HashSet<>(words).size(), words.size());
    }

    /**
     * Walks only shown views and stops at the first clickable one, so a clickable container's
     * children count as part of its words, not as controls of their own.
     */
    private static void controls(View view, List<String> words) {
        if (!view.isShown()) {
            return;
        }
        if (view.hasOnClickListeners()) {
            words.add(words(view));
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls(((ViewGroup) view).getChildAt(i), words);
        }
    }

    /**
     * Concatenates the view's own text with every descendant's, depth-first. Example: a container
     * holding the texts 合伙人 and 提现 reads 合伙人提现. Hidden TextViews add nothing.
     */
    private static String words(View view) {
        StringBuilder words = new StringBuilder(view instanceof TextView && view.isShown() ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words.append(words(((ViewGroup) view).getChildAt(i)));
        }
        return words.toString();
    }

    /** The word, touched where it shows on the screen, starts this screen: its intent. */
    static Intent opens(Activity screen, String word, Class<? extends Activity> opened) {
        AreaScreens.touch(AreaScreens.find(screen.getWindow().getDecorView(), word));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(word, opened.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void withdrawalBelowTheMinimumIsRefusedAndTheScreenStays() {
        // The limit and total extras are given directly, as the manager would pass them, so the
        // minimum check runs without the manager.
        WithdrawalActivity withdrawal = Robolectric.buildActivity(WithdrawalActivity.class,
                new Intent().putExtra("limit", "1").putExtra("total", "320.50")).setup().get();
        ((EditText) withdrawal.findViewById(R.id.edt_withdrawal)).setText("5");
        withdrawal.findViewById(R.id.tv_submit).performClick();

        // The refusal shows as a toast saying the amount can't be below 10 yuan; the wait covers
        // the toast appearing asynchronously.
        TestServer.waitFor(() -> "提现金额不能低于10元".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdrawal.isFinishing());
    }

    /**
     * 提现 from the manager's partner_tixian: its ways read 微信 and 支付宝, each row holding its mark; a touch on a word selects it.
     * 支付宝's 绑定 opens the binding, whose 确认绑定 comes after the fields it sends and binds them.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theWithdrawalsWaysReadWeChatAndAlipayEachWithItsMarkAndATouchOnTheWordSelectsIt() {
        PartnerManagerActivity manager = Robolectric.buildActivity(PartnerManagerActivity.class).setup().get();
        TestServer.waitFor(() -> !text(manager, R.id.partner_withdraw).isEmpty());
        AreaScreens.touch(manager.findViewById(R.id.partner_tixian));
        WithdrawalActivity withdrawal = (WithdrawalActivity) AreaScreens.openNext(manager);
        View screen = withdrawal.getWindow().getDecorView();
        TextView wx = AreaScreens.find(screen, "微信");
        TextView zfb = AreaScreens.find(screen, "支付宝");
        // Each word and its mark share one parent row, so a touch on either lands in the same row.
        assertEquals(withdrawal.findViewById(R.id.fl_withdrawal_wx), wx.getParent());
        assertEquals(withdrawal.findViewById(R.id.fl_withdrawal_wx), withdrawal.findViewById(R.id.iv_wx).getParent());
        assertEquals(withdrawal.findViewById(R.id.fl_withdrawal_zfb), zfb.getParent());
        assertEquals(withdrawal.findViewById(R.id.fl_withdrawal_zfb), withdrawal.findViewById(R.id.iv_zfb).getParent());

        // WeChat is selected on opening; each touch below swaps the selected and normal drawables
        // between the two marks.
        assertEquals(Arrays.asList(R.drawable.market_cat_select_true, R.drawable.market_cat_select_normal), marks(withdrawal));
        AreaScreens.touch(zfb);
        assertEquals(Arrays.asList(R.drawable.market_cat_select_normal, R.drawable.market_cat_select_true), marks(withdrawal));
        AreaScreens.touch(wx);
        assertEquals(Arrays.asList(R.drawable.market_cat_select_true, R.drawable.market_cat_select_normal), marks(withdrawal));
        AreaScreens.touch(zfb);
        AreaScreens.touch(AreaScreens.find(screen, "绑定"));
        Intent toBind = shadowOf(withdrawal).getNextStartedActivity();
        ZFBAccountBindActivity bind = AreaScreens.open(ZFBAccountBindActivity.class, toBind);
        View form = bind.getWindow().getDecorView();
        ((EditText) bind.findViewById(R.id.edt_phone)).setText("13900002001");
        AreaScreens.touch(AreaScreens.find(form, "获取验证码"));
        // The verification code is read from the sms record the server stored, since no message is
        // delivered.
        JsonObject sms = TestServer.waitFor(() -> server.store().first("sms", "phone", "13900002001"));
        ((EditText) bind.findViewById(R.id.edt_account)).setText("lixiao@example.com");
        ((EditText) bind.findViewById(R.id.edt_name)).setText("李晓");
        ((EditText) bind.findViewById(R.id.edt_code)).setText(Store.text(sms, "code"));
        TextView submit = AreaScreens.find(form, "确认绑定");
        for (int field : new int[] {R.id.edt_account, R.id.edt_name, R.id.edt_code}) {
            // Each field must lie wholly above the confirm button.
            assertTrue(below(submit, bind.findViewById(field)));
        }
        AreaScreens.touch(submit);
        TestServer.waitFor(bind::isFinishing);
        assertEquals("lixiao@example.com", Store.text(server.store().byId("user", "2001"), "alipay_account"));
        // Robolectric does not return a finished activity's result by itself, so the bind result
        // is delivered to the withdrawal screen by hand.
        shadowOf(withdrawal).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        // (立即提现 follows the bound account's answer at the amount's next edit)
        TestServer.waitFor(() -> text(withdrawal, R.id.tv_binding).contains("****"));
        ((EditText) withdrawal.findViewById(R.id.edt_withdrawal)).setText("100");
        AreaScreens.touch(withdrawal.findViewById(R.id.tv_submit));
        TestServer.waitFor(withdrawal::isFinishing);
        // Exactly one withdrawal log names Alipay, so the withdrawal went to the bound account.
        assertEquals(1, server.store().where("withdraw_log", log -> Store.text(log, "cn").contains("(支付宝)")).size());
    }

    /** Whether the view stands on the screen wholly below the other. */
    private static boolean below(View view, View other) {
        // Compares screen coordinates: the view's top must be at or below the other's bottom.
        // Example: another view at y=400 with height 48 needs this view at y=448 or more.
        int[] at = new int[2], otherAt = new int[2];
        view.getLocationOnScreen(at);
        other.getLocationOnScreen(otherAt);
        return at[1] >= otherAt[1] + other.getHeight();
    }

    /** The marks of 微信 and 支付宝, by the drawables they show. */
    private static List<Integer> marks(Activity screen) {
        // The shadow's getCreatedFromResId gives the resource each mark was inflated from, so
        // selection can be compared by drawable id.
        return Arrays.asList(shadowOf(((ImageView) screen.findViewById(R.id.iv_wx)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) screen.findViewById(R.id.iv_zfb)).getDrawable()).getCreatedFromResId());
    }
}
