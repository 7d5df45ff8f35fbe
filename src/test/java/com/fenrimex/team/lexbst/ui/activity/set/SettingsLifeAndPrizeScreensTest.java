/*
 * Tests settings, feedback, push switches, phone top-up, verifiers, prizes and the sponsor form
 * under Robolectric against the local test server. The private signIn starts the server and writes
 * the login flag, member id and token into shared preferences, which the screens use to make
 * requests as that member. Each test builds activities, waits with TestServer.waitFor for server
 * replies, acts on views and dialogs, and checks the screen or the store's records. The paging
 * tests seed eleven prizes so a second page exists. One of them points Consts.APP_HOST at an
 * unreachable address so that a page request fails.
 */
package com.fenrimex.team.lexbst.ui.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.BstVipIntruActivity;
import com.fenrimex.team.lexbst.ui.activity.FeedBackSuggestActivity;
import com.fenrimex.team.lexbst.ui.activity.PersonSetActivity;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.life.PhoneBillCzActivity;
import com.fenrimex.team.lexbst.ui.activity.lottery.activity.WinningRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.store.GdAddressActivity;
import com.fenrimex.team.lexbst.ui.fragment.MyFragment_New;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.MyPrizeListActivity;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.bean.MyPrizeListBean;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.SponsorActivity;
import com.fenrimex.team.lexbst.ui.activity.verifier.VerifierManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

/** Settings, phone top-up, verifiers and winnings, each from or into the server's records. */
@RunWith(RobolectricTestRunner.class)
public class SettingsLifeAndPrizeScreensTest {

    /**
     * The server is started before the three preference keys are written. The returned server lets
     * tests read and seed its store.
     */
    private static ApiServer signIn(String mid, String token) {
        ApiServer server = TestServer.start();
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", mid);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", token);
        return server;
    }

    @Test
    public void aPushSwitchTurnedOffIsKeptAndEmptyPraiseIsRefused() {
        // The token home-1502 is how the user record is looked up in the store below.
        ApiServer server = signIn("1502", "home-1502");
        InfoPushSetActivity push = Robolectric.buildActivity(InfoPushSetActivity.class).setup().get();
        ImageView comment = push.findViewById(R.id.iv_comment);
        // the switch shows on once the user's settings have come back
        TestServer.waitFor(() -> comment.getDrawable() != null
                && shadowOf(comment.getDrawable()).getCreatedFromResId() == R.drawable.icon_set_switch_light);
        // The click comes only once the switch shows on, so it turns comment pushes off. The
        // store's notice_settings.comment then becomes "0".
        comment.performClick();
        TestServer.waitFor(() -> "0".equals(Store.text(
                server.store().first("user", "token", "home-1502").getAsJsonObject("notice_settings"), "comment")));

        PraiseSetActivity praise = Robolectric.buildActivity(PraiseSetActivity.class).setup().get();
        TextView words = praise.findViewById(R.id.edt_praise);
        praise.findViewById(R.id.tv_submit).performClick();
        // An empty submit toasts the field's own hint, so the expected text follows whatever the
        // hint says.
        assertEquals(words.getHint().toString(), ShadowToast.getTextOfLatestToast());
        words.setText("很好用");
        praise.findViewById(R.id.tv_submit).performClick();
        // The screen finishes once the server accepts the praise, after which the feedback record
        // for mid 1502 holds it.
        TestServer.waitFor(praise::isFinishing);
        assertEquals("很好用", Store.text(server.store().first("feedback", "mid", "1502"), "content"));
    }

    @Test
    public void phoneTopUpOffersTheServersAmounts() {
        signIn("1502", "home-1502");
        // The phone number is written before the screen is built, so it is in the preferences when
        // the screen starts.
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "user_userphone", "13800000012");
        PhoneBillCzActivity topUp = Robolectric.buildActivity(PhoneBillCzActivity.class).setup().get();
        RecyclerView amounts = topUp.findViewById(R.id.money_rv);
        // the amounts' list has the room of the screen
        assertTrue(amounts.getHeight() > 0);
        // 100元 is one of the amounts the server sends, shown in the amount view of its row.
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(amounts, R.id.amount, "100元"));
    }

    @Test
    public void settingsShowTheAppsVersionName() {
        signIn("1502", "home-1502");
        PersonSetActivity settings = Robolectric.buildActivity(PersonSetActivity.class).setup().get();
        // The row shows the app's version name, 1.0, after the fixed 已是最新版本! wording.
        assertEquals("已是最新版本!  1.0", ((TextView) settings.findViewById(R.id.tv_new_version)).getText().toString());
    }

    @Test
    public void theSettingsRowsReadWhatTheyOpenAndTheAccountIsClosedOnceConfirmed() {
        ApiServer server = signIn("1502", "home-1502");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the my tab and idling attaches MyFragment_New, so the fragment lookup below
        // finds it.
        main.findViewById(R.id.person_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment_New)
                .findFirst().get().getView().findViewById(R.id.ll_more).performClick();
        PersonSetActivity settings = Robolectric.buildActivity(PersonSetActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(FeedBackSuggestActivity.class.getName(), opened(settings, R.id.user_feedback_rela, "意见反馈").getComponent().getClassName());
        assertEquals(GdAddressActivity.class.getName(), opened(settings, R.id.user_address, "地址管理").getComponent().getClassName());
        // The privacy row opens a web page whose webUrl ends with /Covertagreement.html, while the
        // user agreement's ends with /Agreement.
        assertTrue(opened(settings, R.id.rl_agreement, "隐私政策").getStringExtra("webUrl").endsWith("/Covertagreement.html"));
        assertTrue(opened(settings, R.id.rl_use_agreement, "用户协议").getStringExtra("webUrl").endsWith("/Agreement"));
        assertEquals("检查更新", ((TextView) settings.findViewById(R.id.rl_check)).getText().toString());
        settings.findViewById(R.id.rl_check).performClick();
        // This toast ends in a full-width ！, unlike the version row checked in another test.
        TestServer.waitFor(() -> "已是最新版本！".equals(ShadowToast.getTextOfLatestToast()));

        // 注销账户 asks first, with its two answers worded
        settings.findViewById(R.id.rl_user_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the confirmation that 注销账户 raised after the looper idled.
        Dialog confirm = ShadowDialog.getLatestDialog();
        TextView ok = confirm.findViewById(R.id.tv_ok);
        assertEquals("取消", ((TextView) confirm.findViewById(R.id.tv_cancel)).getText().toString());
        assertTrue(ok.isShown() && ok.getWidth() > 0 && "确定".equals(ok.getText().toString()));
        ok.performClick();
        TestServer.waitFor(settings::isFinishing);
        // After 确定, the user record with this token is gone from the store.
        assertEquals(null, server.store().first("user", "token", "home-1502"));
    }

    /** The screen a settings row opens, after checking the row's word. */
    private static Intent opened(PersonSetActivity settings, int row, String word) {
        TextView shown = settings.findViewById(row);
        assertEquals(word, shown.getText().toString());
        shown.performClick();
        // Each call pops the intent its row started, so consecutive calls each see only their own
        // screen.
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void theMyTabsMemberIntroductionShowsItsPictureBelowTheBackControl() {
        signIn("1502", "home-1502");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.person_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fl_vip_introduce).performClick();
        BstVipIntruActivity intro = Robolectric.buildActivity(BstVipIntruActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        View back = intro.findViewById(R.id.ll_back);
        // The picture is taken to be the second child of the back control's parent. Its top at or
        // below back's bottom means it sits under the control.
        View picture = ((ViewGroup) back.getParent()).getChildAt(1);
        assertTrue(picture instanceof ImageView && picture.isShown() && picture.getHeight() > 0);
        assertTrue(picture.getTop() >= back.getBottom());
    }

    @Test
    public void aMerchantAddsAVerifierByPhone() {
        // Member 900 with the seeded merchant token can add verifiers.
        ApiServer server = signIn("900", "seed-merchant-token");
        VerifierManagerActivity verifiers = Robolectric.buildActivity(VerifierManagerActivity.class).setup().get();
        verifiers.findViewById(R.id.tv_add_verifier).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        ((TextView) first.findViewById(R.id.phone_edit)).setText("13800000031");
        // sure_tv sends the phone number, and the server looks up the member who owns it.
        first.findViewById(R.id.sure_tv).performClick();
        // the found member is shown in the next step's dialog
        Dialog second = TestServer.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // The first dialog has no name_tv, so the lambda returns null and the wait continues
            // until the member dialog replaces it.
            return latest.findViewById(R.id.name_tv) != null ? latest : null;
        });
        assertEquals("周广告", ((TextView) second.findViewById(R.id.name_tv)).getText().toString());
        second.findViewById(R.id.sure_tv).performClick();
        // The shop_auth record names the found member, 1301, as auth_mid. waitFor ends once that
        // record exists.
        TestServer.waitFor(() -> server.store().first("shop_auth", "auth_mid", "1301"));
    }

    @Test
    public void winningsListTheShopsAndThePlatformsPrizes() {
        signIn("1502", "home-1502");
        WinningRecordActivity shops = Robolectric.buildActivity(WinningRecordActivity.class).setup().get();
        RecyclerView won = shops.findViewById(R.id.lottery_recycle);
        // The shop prizes list shows the seeded win 手擀面一碗 in its coupon name view.
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(won, R.id.coupon_name_tv, "手擀面一碗"));

        MyPrizeListActivity platform = Robolectric.buildActivity(MyPrizeListActivity.class).setup().get();
        RecyclerView prizes = platform.findViewById(R.id.prize_list_view);
        // The platform list prefixes each title with 奖品名称：.
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(prizes, R.id.prize_name_tv, "奖品名称：满50减10券"));
    }

    /** 我的奖品 with a full first page and one prize more: scrolled to its end, the list brings that prize once, no first page again. */
    @Test
    public void thePrizesSecondPageBringsTheOnePrizeMore() {
        RecyclerView prizes = prizesWithASecondPage();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) prizes.getAdapter();
        // Scrolling to the last item triggers loading the next page.
        prizes.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> adapter.getData().size() > 10);
        // Exactly 11 means the second page added its one prize and the first ten were not appended
        // again.
        assertEquals(11, adapter.getData().size());
        assertEquals("满50减10券", ((MyPrizeListBean.InfoBean) adapter.getData().get(10)).getTitle());
    }

    /** 我的奖品 with a full first page and one prize more: a next page that can't be reached offers the retry, which loads that page. */
    @Test
    public void aPrizesPageThatFailsOffersTheRetryWhichLoadsIt() {
        RecyclerView prizes = prizesWithASecondPage();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) prizes.getAdapter();
        String host = Consts.APP_HOST;
        // Port 1 on localhost refuses connections, so the next-page request fails. The finally
        // block restores the host, so the retry and later tests reach the server again.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        try {
            prizes.scrollToPosition(adapter.getItemCount() - 1);
            TestServer.waitFor(() -> prizes.findViewById(R.id.load_more_load_fail_view) != null
                    && prizes.findViewById(R.id.load_more_load_fail_view).isShown());
        } finally {
            Consts.APP_HOST = host;
        }
        ((View) prizes.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        TestServer.waitFor(() -> adapter.getData().size() == 11);
        assertEquals("满50减10券", ((MyPrizeListBean.InfoBean) adapter.getData().get(10)).getTitle());
    }

    /** 我的奖品 opened with a full first page (the seeded prize and ten more), its first page shown. */
    private static RecyclerView prizesWithASecondPage() {
        ApiServer server = signIn("1502", "home-1502");
        JsonObject seeded = server.store().first("platform_prize_log", "mid", "1502");
        for (int i = 1; i <= 10; i++) {
            JsonObject more = seeded.deepCopy();
            // The id is removed so that no copy carries the seeded record's id.
            more.remove("id");
            more.addProperty("title", "奖品" + i);
            server.store().add("platform_prize_log", more);
        }
        MyPrizeListActivity platform = Robolectric.buildActivity(MyPrizeListActivity.class).setup().get();
        RecyclerView prizes = platform.findViewById(R.id.prize_list_view);
        // The first page holds 10 of the 11 prizes, so a load-more page is still due.
        TestServer.waitFor(() -> ((BaseQuickAdapter<?, ?>) prizes.getAdapter()).getData().size() == 10);
        return prizes;
    }

    @Test
    public void aShopSponsorsAPrizeFromTheSponsorForm() throws Exception {
        ApiServer server = signIn("2002", "top-2002");
        // the prize page's 我要赞助 opens the form as PrizeActivity's page bridge does
        SponsorActivity form = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        TextView name = form.findViewById(R.id.prize_name_edtx);
        TextView description = form.findViewById(R.id.prize_describle_et);
        TextView number = form.findViewById(R.id.prize_num_et);
        assertEquals("请输入奖品名称", name.getHint().toString());
        assertEquals("请输入奖品描述", description.getHint().toString());
        assertEquals("请输入奖品数量", number.getHint().toString());
        name.setText("双人套餐");
        description.setText("老街面馆双人套餐一份");
        number.setText("2");
        // The time row opens a date dialog. Its view tagged submit confirms the date shown, which
        // the last assertion expects to be today.
        form.findViewById(R.id.arrive_time_real).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        // the photo slot offers 拍照 and 相册; the album hands back one photo
        RecyclerView photos = form.findViewById(R.id.recycler_view);
        View slot = photos.getChildAt(0);
        // The empty photo slot's first child reads 添加图片 before any photo is added.
        assertEquals("添加图片", ((TextView) ((ViewGroup) slot).getChildAt(0)).getText().toString());
        AreaScreens.tap(photos, slot);
        shadowOf(Looper.getMainLooper()).idle();
        // The choice list is the first child of the first child of the dialog's content view. The
        // cast breaks if that nesting changes.
        ListView choices = (ListView) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertEquals("相册", choices.getItemAtPosition(1));
        // Position 1 is 相册, which starts the album picker whose result is fed back below.
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        File photo = new File(form.getCacheDir(), "prize.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 PNG is written to the cache, so the returned item points at a real image
            // file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        // The picker's answer is delivered by hand: request code 1004 with one ImageItem under
        // extra_result_items.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), 1004,
                new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item))));
        TextView submit = form.findViewById(R.id.commit_check_btn);
        assertEquals("提交", submit.getText().toString());
        submit.performClick();
        TestServer.waitFor(form::isFinishing);
        JsonObject prize = server.store().first("platform_prize", "title", "双人套餐");
        assertEquals("2", Store.text(prize, "num"));
        // use_time is compared with today's date in yyyy-MM-dd, the date the dialog was confirmed
        // with.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), Store.text(prize, "use_time"));
    }
}
