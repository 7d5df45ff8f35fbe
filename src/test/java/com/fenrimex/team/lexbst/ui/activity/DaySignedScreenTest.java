package com.fenrimex.team.lexbst.ui.activity;

import static com.fenrimex.team.lexbst.ui.activity.TopScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.DishOrderingTest;
import com.fenrimex.team.lexbst.ui.activity.extension.activity.AdExtensionActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.store.StoreMenuStripTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.activity.sign.activity.ShareEarnActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.activity.ShareFriendActivity;
import com.fenrimex.team.lexbst.utils.JpushManager;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Daily sign-in, from home's 签到: signing counts the day and its points; a day already signed opens
 * signed and is not signed again;
 * a task's 去完成, touched where it shows, starts the task; a new user's red packet is offered and opened once.
 */
@RunWith(RobolectricTestRunner.class)
public class DaySignedScreenTest {

    @Test
    public void signingFromHomeCountsTheDayAndItsPointsOnceAndHomeReopensItSigned() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2003");
        JsonObject user = server.store().byId("user", "2003");
        int points = Integer.parseInt(Store.text(user, "point"));
        MainActivity main = home("小周");
        DaySignedActivity screen = fromHome(main);
        TestServer.waitFor(() -> "0天".equals(text(screen, R.id.tv_sign_time)));
        assertEquals("今日还未签到!", text(screen, R.id.tv_sign_situation));

        screen.findViewById(R.id.tv_sign).performClick();
        TestServer.waitFor(() -> "1天".equals(text(screen, R.id.tv_sign_time)));
        assertEquals(points + 5, Integer.parseInt(Store.text(user, "point")));
        // today's points stand on today's tile and read on it
        RecyclerView week = screen.findViewById(R.id.rv_sign);
        View today = TestServer.waitFor(() -> week.isLayoutRequested() ? null : IntStream.range(0, week.getChildCount())
                .mapToObj(week::getChildAt).filter(row -> TopScreens.shows(row.findViewById(R.id.tv_time), "今日")).findFirst().orElse(null));
        View gained = today.findViewById(R.id.tv_experience), tile = today.findViewById(R.id.ll_bg);
        assertTrue(gained.getTop() >= tile.getTop() && gained.getBottom() <= tile.getBottom());
        assertTrue(StoreMenuStripTest.contrast(gained, tile) >= 3);
        screen.findViewById(R.id.ll_back).performClick();

        // the same day, 签到 on home opens it signed (the profile read again after signing says so)
        TestServer.waitFor(() -> "1".equals(JpushManager.signStatus));
        DaySignedActivity again = fromHome(main);
        TestServer.waitFor(() -> "1天".equals(text(again, R.id.tv_sign_time)));
        assertEquals("已连续签到", text(again, R.id.tv_sign_situation));
        assertEquals("已签到", text(again, R.id.tv_sign));
        again.findViewById(R.id.tv_sign).performClick();
        TestServer.waitFor(() -> true);
        assertEquals(1, server.store().where("sign", sign -> "2003".equals(Store.text(sign, "mid"))).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aTasksToDoWordTappedWhereItShowsStartsTheTask() {
        TestServer.start();
        TopScreens.logIn("2003");
        MainActivity main = home("小周");
        DaySignedActivity screen = fromHome(main);
        TestServer.waitFor(() -> "去完成".equals(text(screen, R.id.tv_release_info)));
        // 发布资讯's 去完成 stands in its row: a touch on the word is a tap on the row, which leaves for 发布
        AreaScreens.touch(screen.findViewById(R.id.tv_release_info));
        assertTrue(screen.isFinishing());
        assertEquals(ReleaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** 签到's controls read apart, each what it opens: 积分提现, 我的推广 (a partner's back office), 推广员计划 (its title on top, its picture under it), 邀请好友 …. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSignPagesControlsReadApartAndEachOpensWhatItReads() {
        TestServer.start();
        TopScreens.logIn("2001");
        DaySignedActivity screen = fromHome(home("李晓"));
        TestServer.waitFor(() -> !text(screen, R.id.tv_read_info).isEmpty());
        PartnerScreensTest.readApart(screen);
        PartnerScreensTest.opens(screen, "积分提现", PartnerTxActivity.class);
        PartnerScreensTest.opens(screen, "我的推广", PartnerManagerActivity.class);
        PromoterPlanActivity plan = AreaScreens.open(PromoterPlanActivity.class, PartnerScreensTest.opens(screen, "推广员计划", PromoterPlanActivity.class));
        // 推广员计划: 返回, its title and 更多 one row on top, its QR picture under them
        View planScreen = plan.getWindow().getDecorView(), title = AreaScreens.find(planScreen, "推广员计划");
        ImageView picture = plan.findViewById(R.id.qrcode_iv);
        TestServer.waitFor(() -> HostLiveTest.loaded(picture) && !picture.isLayoutRequested());
        assertTrue(AreaScreens.oneRowOnTop(AreaScreens.find(planScreen, "返回"), title, AreaScreens.find(planScreen, "更多")));
        int[] titleAt = new int[2], pictureAt = new int[2];
        title.getLocationOnScreen(titleAt);
        picture.getLocationOnScreen(pictureAt);
        assertTrue(picture.getHeight() > 0 && pictureAt[1] >= titleAt[1] + title.getHeight());
        PartnerScreensTest.opens(screen, "推广商品", PromoterGoodsActivity.class);
        PartnerScreensTest.opens(screen, "分享赚钱", ShareEarnActivity.class);
        PartnerScreensTest.opens(screen, "邀请好友", ShareFriendActivity.class);
        PartnerScreensTest.opens(screen, "转发本地广告", AdExtensionActivity.class);
    }

    /** Home, once its "my" tab has read the logged-in user's profile (this nickname), whose sign state home's 签到 hands on. */
    static MainActivity home(String nickname) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> nickname.equals(SharedPrefHelper.getString(main, "nickname_user")));
        return main;
    }

    /** Home's 签到, tapped: the sign-in page it opens. */
    static DaySignedActivity fromHome(MainActivity main) {
        main.findViewById(R.id.v_sign).performClick();
        return Robolectric.buildActivity(DaySignedActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * A new user's first 签到 offers the red packet, whose 开红包 opens it (the countdown shows); then 新人红包 opens
     * 分享赚钱; another user's is still unopened, and once opened its
     * countdown's 去分享赚钱 opens 分享赚钱 at the first step.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aNewUsersFirstSignOffersTheRedPacketAndOpensItForThatUserAlone() throws Exception {
        ApiServer server = TestServer.start();
        MainActivity main = StartApp.logInBySms("13800009701");
        JsonObject user = server.store().first("user", "mobile", "13800009701");
        openPacketThenShareEarn(fromHome(main));
        assertEquals("1", Store.text(server.store().first("share_task", "mid", Store.text(user, "mid")), "status"));

        TopScreens.logIn("2003");
        DaySignedActivity screen = fromHome(home("小周"));
        TestServer.waitFor(() -> showing(R.id.iv_five_profit));
        assertEquals("0", Store.text(server.store().first("share_task", "mid", "2003"), "status"));
        AreaScreens.touch(AreaScreens.find(openPacket(screen).getWindow().getDecorView(), "去分享赚钱"));
        AreaScreens.open(ShareEarnActivity.class, shadowOf(screen).getNextStartedActivity());
        Dialog step = TestServer.waitFor(() -> showing(R.id.pb_share_step));
        assertEquals("分享给好友", AreaScreens.text(step.getWindow().getDecorView(), R.id.tv_share));
    }

    /**
     * 分享赚钱, from 新人红包: 返回 and its title one row on top, its figures and a list row's words apart; its steps
     * read 分享给好友, 分享到朋友圈, 分享三个群, 邀请好友下载, and the first, shared from its dialog (抖音), is counted under its name.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void shareEarnsStepsReadInOrderAndOneSharedFromItsDialogIsDoneUnderItsName() {
        ApiServer server = TestServer.start();
        TopScreens.logIn("2001");
        ShareEarnActivity earn = openPacketThenShareEarn(fromHome(home("李晓")));
        View page = earn.getWindow().getDecorView();
        TextView article = TestServer.waitFor(() -> AreaScreens.find(page, "包河区周末市集开张"));
        assertEquals("分享赚钱", text(earn, R.id.title_text));
        assertTrue(AreaScreens.oneRowOnTop(earn.findViewById(R.id.ll_back), earn.findViewById(R.id.title_text)));
        assertTrue(DishOrderingTest.apart(page, R.id.ll_back, R.id.tv_watch_num, R.id.tv_income_num, R.id.tv_coin_num));
        assertTrue(DishOrderingTest.apart((View) article.getParent(), R.id.tv_title, R.id.tv_heat, R.id.tv_income, R.id.tv_share));

        RecyclerView steps = earn.findViewById(R.id.rv_step);
        TestServer.waitFor(() -> steps.getChildCount() == 4 ? steps : null);
        assertEquals(Arrays.asList("分享给好友", "分享到朋友圈", "分享三个群", "邀请好友下载"), IntStream.range(0, 4)
                .mapToObj(i -> AreaScreens.text(steps.getChildAt(i), R.id.tv_step_title)).collect(Collectors.toList()));
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        shadowOf(earn.getPackageManager()).installPackage(douyin);
        AreaScreens.touch(earn.findViewById(R.id.tv_continue_share_earn));
        Dialog step = TestServer.waitFor(() -> showing(R.id.pb_share_step));
        readsOnItsCard(step);
        assertTrue(DishOrderingTest.apart(step.getWindow().getDecorView(), R.id.iv_close, R.id.tv_lack, R.id.iv_info, R.id.tv_title,
                R.id.tv_info, R.id.tv_describe, R.id.tv_share));
        AreaScreens.touch(AreaScreens.find(step.getWindow().getDecorView(), "分享给好友"));
        Dialog sheet = TestServer.waitFor(() -> showing(R.id.share_douyin));
        AreaScreens.touch(AreaScreens.find(sheet.getWindow().getDecorView(), "抖音"));
        JsonObject task = server.store().first("share_task", "mid", "2001");
        TestServer.waitFor(() -> steps.getChildAt(0).findViewById(R.id.iv_step).isShown());
        assertEquals("1", Store.text(task, "count_0"));
        assertTrue(IntStream.range(1, 4).allMatch(i -> steps.getChildAt(i).findViewById(R.id.tv_step).isShown()));
    }

    /**
     * The sign page's red packet, offered by itself on its card, its 开红包 touched where it shows: the countdown it
     * shows, whose controls read apart on its card.
     */
    static Dialog openPacket(DaySignedActivity screen) {
        Dialog packet = TestServer.waitFor(() -> showing(R.id.iv_five_profit));
        readsOnItsCard(packet);
        AreaScreens.touch(AreaScreens.find(packet.getWindow().getDecorView(), "开红包"));
        Dialog countdown = TestServer.waitFor(() -> showing(R.id.tv_down_time));
        readsOnItsCard(countdown);
        PartnerScreensTest.readApart(countdown.getWindow().getDecorView());
        return countdown;
    }

    /** The packet opened, its countdown's 关闭 touched where it shows closes it; then 新人红包 touched: the 分享赚钱 it opens. */
    static ShareEarnActivity openPacketThenShareEarn(DaySignedActivity screen) {
        Dialog countdown = openPacket(screen);
        AreaScreens.touch(AreaScreens.find(countdown.getWindow().getDecorView(), "关闭"));
        assertFalse(countdown.isShowing());
        return AreaScreens.open(ShareEarnActivity.class, PartnerScreensTest.opens(screen, "新人红包", ShareEarnActivity.class));
    }

    /** The dialog draws on its own opaque card, and each of its shown words reads on it (4.5:1 or more). */
    private static void readsOnItsCard(Dialog dialog) {
        View card = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(card.getBackground() instanceof ColorDrawable && Color.alpha(((ColorDrawable) card.getBackground()).getColor()) == 255);
        readsOn(card, ((ColorDrawable) card.getBackground()).getColor());
    }

    private static void readsOn(View view, int colour) {
        if (view instanceof TextView && view.isShown()) {
            assertTrue(((TextView) view).getText() + "", StoreMenuStripTest.contrast(((TextView) view).getCurrentTextColor(), colour) >= 4.5);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            readsOn(((ViewGroup) view).getChildAt(i), colour);
        }
    }

    private static Dialog showing(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null ? dialog : null;
    }
}
