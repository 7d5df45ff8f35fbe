/*
 * Drives the commission, cash-back, envelope, share-to-earn, coupon, extension and post-release
 * screens under Robolectric against the API server from TestServer, checking what each screen
 * shows and which records it leaves in the server's store. logIn runs before every test: it calls
 * TestServer.start(), adds a user record and writes the same session into shared preferences.
 * Tests then build activities, poll with TestServer.waitFor until a text or a store field appears,
 * and follow the intent a click started into the next screen through
 * shadowOf(...).getNextStartedActivity(). The find helpers walk the view tree for the first shown
 * match, and shows and assertFigure build on them.
 */
package com.fenrimex.team.lexbst.ui.activity.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.MyInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.ReleaseInfolEditActivity;
import com.fenrimex.team.lexbst.ui.activity.envelope.activity.EnvelopeReceiveInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.envelope.activity.EnvelopeReceiveRecordActivity;
import com.fenrimex.team.lexbst.ui.activity.envelope.activity.EnvelopeWithdrawActivity;
import com.fenrimex.team.lexbst.ui.activity.extension.activity.AdExtensionActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.BrandActActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.CouponActivitiesNewActivity;
import com.fenrimex.team.lexbst.ui.activity.modify.LeagueVerificaSendActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.activity.MoneyMakingRankActivity;
import com.fenrimex.team.lexbst.ui.activity.sign.activity.ShareEarnActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.videoview.Jzvd;
import com.google.gson.JsonObject;

import apiserver.ApiServer;
import apiserver.Store;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/**
 * The net-shop cash back, share to earn, coupon activities, ad extension screens and a post's share
 * commission, through the API server stand-in with a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class CommissionScreensTest {

    /**
     * Set again by logIn before each test; tests seed its store and read back what the screens
     * wrote.
     */
    private ApiServer server;
    /**
     * The signed-in user's record as added to the store; tests read its mid and token through
     * Store.text to tie seeded records to this user.
     */
    private JsonObject user;

    @Before
    public void logIn() {
        server = TestServer.start();
        // The nanoTime suffix gives each test's user a token of its own, and the same value serves
        // as mid, so records keyed by either field point at this user only.
        String token = "commission-" + System.nanoTime();
        user = new JsonObject();
        user.addProperty("token", token);
        user.addProperty("mid", token);
        user.addProperty("username", "小吴");
        user.addProperty("shop_id", "1");
        server.store().add("user", user);
        // Mirrors the stored user into the application's shared preferences under the *_user keys
        // with isLogin set, so the session on the device matches the record the server holds.
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefHelper.putString(context, "token_user", token);
        SharedPrefHelper.putString(context, "mid_user", token);
        SharedPrefHelper.putString(context, "shop_id_user", "1");
        SharedPrefHelper.putBoolean(context, "isLogin", true);
    }

    @Test
    public void theNetShopPageQueriesTheDefaultGoodsWithItsCouponAndEarning() {
        // setup() runs the activity through create, start and resume; the goods arrive later, so
        // waitFor polls until the title shows.
        Activity buy = Robolectric.buildActivity(CommissionNetShopBuyActivity.class).setup().get();
        TestServer.waitFor(() -> shows(buy, "加厚保温杯 500ml"));
        // 59 less the 10 coupon, 20% commission of which the user gets half.
        assertTrue(shows(buy, "49.00元"));
        // 49.00 at a 20% commission is 9.80, and half of that is 4.90.
        assertTrue(shows(buy, "4.90元"));

        // The extras carry only the link, key and title; the 99.00 price the share screen shows is
        // not among them, so it has to reach the screen from the server.
        Intent share = new Intent().putExtra("item_url", "https://m.tb.example/item?id=602")
                .putExtra("tao_key", "￥Pq72mZx9￥").putExtra("item_title", "蓝牙耳机");
        Activity sharing = Robolectric.buildActivity(CommissionShareActivity.class, share).setup().get();
        TestServer.waitFor(() -> shows(sharing, "【券后价】99.00元"));

        // the cash-back centre, from the page's orders: the seed's settled 6.50 less 2.00 withdrawn,
        // 12.00 still to settle; each figure beside its word
        for (String kind : new String[] {"taoke_order", "taoke_withdraw"}) {
            // The seeded orders and withdrawals belong to mid 901; moving them to this user's mid
            // lets the centre count them, giving 6.50 − 2.00 = 4.50 withdrawable.
            server.store().where(kind, record -> "901".equals(Store.text(record, "mid")))
                    .forEach(record -> record.addProperty("mid", Store.text(user, "mid")));
        }
        buy.findViewById(R.id.look_order).performClick();
        // The centre is built from the intent the look_order click started, so it gets whatever
        // extras the page put on it.
        Activity centre = Robolectric.buildActivity(CashBackCenterActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> shows(centre, "¥4.50"));
        // assertFigure checks the exact figure and that its label sits in the same parent view.
        assertFigure(centre, R.id.tx_money_tv, "可提现", "¥4.50");
        assertFigure(centre, R.id.into_money_tv, "待入账", "¥12.00");
        assertFigure(centre, R.id.all_tx_money_tv, "累计提现", "¥2.00");
        // its 可提现 opens the withdrawal, which asks for the amount under a named submit
        centre.findViewById(R.id.tx_tv).performClick();
        Activity tx = Robolectric.buildActivity(CommisstionTaokeTxActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        // String.valueOf turns a missing hint into the text "null", so the assertion fails instead
        // of throwing.
        assertEquals("请输入提现金额", String.valueOf(((TextView) tx.findViewById(R.id.et_txmoney)).getHint()));
        assertEquals("提现", ((TextView) tx.findViewById(R.id.tx)).getText().toString());
        // its 领取记录 and 佣金记录 have their title rows on top
        for (int records : new int[] {R.id.cash_order_list_rela, R.id.commission_record_list_rela}) {
            centre.findViewById(records).performClick();
            // Each click starts a record screen, opened through AreaScreens.openNext before its
            // back button and title are compared.
            Activity list = AreaScreens.openNext(centre);
            assertTrue(AreaScreens.oneRowOnTop(list.findViewById(R.id.ll_back), list.findViewById(R.id.title_text)));
        }
    }

    /** An hour's envelope with eleven grabbers: a refused second page is asked again on the retry. */
    @Test
    public void aRefusedLaterPageOfAnEnvelopesGrabbersIsAskedAgainOnTheRetry() {
        // Eleven grabs, one more than the ten rows the first page holds (see the assertion below),
        // so exactly one falls on the second page; each is dated today for hour 9.
        for (int i = 0; i < 11; i++) {
            JsonObject grab = new JsonObject();
            grab.addProperty("mid", "grabber-" + i);
            grab.addProperty("username", "抢红包" + i);
            grab.addProperty("hour", "9");
            grab.addProperty("date", LocalDate.now().toString());
            grab.addProperty("cny", "1.00");
            server.store().add("envelope_grab", grab);
        }
        // the first page is answered once it has been asked for; the second, asked once the first
        // shows, goes where the server has no such path and comes back refused (code 404)
        String host = Consts.APP_HOST;
        Activity info;
        // Building the screen and draining the main looper inside the store's monitor lets the
        // first page be asked for under the normal host, and APP_HOST is changed before the
        // monitor is released, so the later page's request is built with the gone/ path.
        synchronized (server.store()) {
            info = Robolectric.buildActivity(EnvelopeReceiveInfoActivity.class, new Intent().putExtra("hour", "9")).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // APP_HOST is a static shared by every test, so the finally below puts it back even
            // when waitFor fails.
            Consts.APP_HOST = host + "gone/";
        }
        RecyclerView list = info.findViewById(R.id.rv_record);
        BaseQuickAdapter<?, ?> grabbers = (BaseQuickAdapter<?, ?>) list.getAdapter();
        View retry;
        try {
            // Polls until the load-more failure view is visible and yields its parent, the footer
            // whose click asks for the page again.
            retry = TestServer.waitFor(() -> {
                View fail = AreaScreens.rows(list).findViewById(R.id.load_more_load_fail_view);
                return fail != null && fail.getVisibility() == View.VISIBLE ? (View) fail.getParent() : null;
            });
        } finally {
            // Restored before the retry so the repeated request goes to the normal path.
            Consts.APP_HOST = host;
        }
        // Only the first page's ten rows arrived; the refused page added none.
        assertEquals(10, grabbers.getData().size());
        // Retried under the restored host, the second page brings the eleventh grabber: 10 + 1 =
        // 11.
        retry.performClick();
        TestServer.waitFor(() -> AreaScreens.rows(list) != null && grabbers.getData().size() == 11);
    }

    @Test
    public void anEnvelopeWithdrawalTakesTheAmountTyped() {
        // A 20.00 grab owned by this user gives the record screen an amount to show before the
        // withdrawal opens.
        JsonObject grab = new JsonObject();
        grab.addProperty("mid", Store.text(user, "mid"));
        grab.addProperty("hour", "9");
        grab.addProperty("date", "2020-01-01");
        grab.addProperty("cny", "20.00");
        grab.addProperty("create_time", "2020-01-01 09:00");
        server.store().add("envelope_grab", grab);
        Activity record = Robolectric.buildActivity(EnvelopeReceiveRecordActivity.class).setup().get();
        TestServer.waitFor(() -> shows(record, "20.00"));
        record.findViewById(R.id.tv_withdrawal).performClick();
        Activity tx = Robolectric.buildActivity(EnvelopeWithdrawActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();

        ((TextView) tx.findViewById(R.id.et_txmoney)).setText("10");
        // The typed "10" is submitted; the server keeps it as a withdrawal record under the user's
        // mid.
        tx.findViewById(R.id.tx).performClick();

        // Polls until the store holds a withdrawal for this mid, then reads its amount as stored.
        TestServer.waitFor(() -> server.store().first("envelope_withdraw", "mid", Store.text(user, "mid")));
        assertEquals("10", Store.text(server.store().first("envelope_withdraw", "mid", Store.text(user, "mid")), "amount"));
    }

    @Test
    public void theTaobaoAuthorisationBindsTheRelationItReturnsWith() {
        // The state parameter carries the user's mid; the page itself is never loaded.
        Activity auth = Robolectric.buildActivity(CommissionAuthActivity.class, new Intent()
                .putExtra("webUrl", "https://oauth.taobao.example/authorize?state=" + Store.text(user, "mid"))).setup().get();
        WebView page = auth.findViewById(R.id.baseweb_webview);

        // Taobao's page ends at the return address with the account's relation
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://oauth.taobao.example/back?relation_id=2718&special_id=31");

        TestServer.waitFor(() -> "授权成功".equals(ShadowToast.getTextOfLatestToast()));
        // The user found by token now holds relation_id 2718, so the screen passed the value from
        // the query string on to the server.
        assertEquals("2718", Store.text(server.store().first("user", "token", Store.text(user, "token")), "relation_id"));
    }

    @Test
    public void sharingTasksEndInARewardThatRanksTheUserOnTodaysBoard() {
        Activity earn = Robolectric.buildActivity(ShareEarnActivity.class).setup().get();
        // The first visit lists the share articles, whose titles come from the server's seeded
        // data.
        TestServer.waitFor(() -> shows(earn, "包河区周末市集开张"));

        // The task record the first visit left for this user; its counts and status are changed in
        // place so the second visit reads them.
        JsonObject task = server.store().first("share_task", "mid", user.get("mid").getAsString());
        task.addProperty("count_0", 1);
        task.addProperty("count_1", 1);
        task.addProperty("count_2", 3);
        task.addProperty("count_3", 3);
        task.addProperty("status", 4);
        Activity again = Robolectric.buildActivity(ShareEarnActivity.class).setup().get();
        // With status 4 the second visit offers 立即领取.
        TestServer.waitFor(() -> shows(again, "立即领取"));
        again.findViewById(R.id.tv_continue_share_earn).performClick();
        // task is the store's own object, so polling its field sees the server's change of status
        // from 4 to 2 once the reward is claimed.
        TestServer.waitFor(() -> "2".equals(task.get("status").getAsString()));

        Activity rank = Robolectric.buildActivity(MoneyMakingRankActivity.class).setup().get();
        TestServer.waitFor(() -> shows(rank, "小吴"));
        // The rank screen lists the user with the 10.00元 reward.
        assertTrue(shows(rank, "10.00元"));
    }

    @Test
    public void aSharingArticleWithoutPicturesOpensTheShareSheet() {
        // The article has no picture fields: only its type, area, title, link, job flag, views and
        // amount.
        JsonObject article = new JsonObject();
        for (String[] field : new String[][] {{"type", "0"}, {"area_code", "340111"}, {"title", "包河区旧书交换"},
                {"share_link", "https://h5.lexbst.example/info/32"}, {"is_job", "0"}, {"views", "3"}, {"amount", "0.10"}}) {
            article.addProperty(field[0], field[1]);
        }
        server.store().add("profit_share", article);
        Activity earn = Robolectric.buildActivity(ShareEarnActivity.class).setup().get();
        View row = TestServer.waitFor(() -> find(earn.getWindow().getDecorView(), "包河区旧书交换"));
        // Climbs from the title's TextView to the first ancestor that contains the row's share
        // button.
        while (row.findViewById(R.id.tv_share) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_share).performClick();
        // The share sheet is shown as the most recent dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theShareTaskCountdownKeepsItsWholeDaysInTheHours() {
        JsonObject task = new JsonObject();
        task.addProperty("mid", Store.text(user, "mid"));
        task.addProperty("status", 1);
        // two days and a half hour from now
        task.addProperty("end_time", System.currentTimeMillis() / 1000 + 2 * 24 * 3600 + 1800);
        server.store().add("share_task", task);
        Activity earn = Robolectric.buildActivity(ShareEarnActivity.class).setup().get();
        TextView countdown = earn.findViewById(R.id.tv_down_time);
        // A colon appears once the countdown has been formatted from the task's end_time.
        TestServer.waitFor(() -> countdown.getText().toString().contains(":"));
        // 2 × 24 × 3600 + 1800 = 174600 s, which is 48 h 30 min, so the hour field must read 48
        // rather than drop the two days and start at 0.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().startsWith("48:"));
    }

    @Test
    public void couponActivitiesShowMyCouponsAndGiftsAndTheShopHandsAGiftOverOnce() {
        // One received coupon and one gift for this user in shop 1, both with status 0, so each
        // count reads 共1张.
        JsonObject coupon = new JsonObject();
        coupon.addProperty("mid", user.get("mid").getAsString());
        coupon.addProperty("coupon_id", "1");
        coupon.addProperty("shop_id", "1");
        coupon.addProperty("status", "0");
        server.store().add("coupon_receive", coupon);
        JsonObject gift = new JsonObject();
        gift.addProperty("mid", user.get("mid").getAsString());
        gift.addProperty("username", "小吴");
        gift.addProperty("material_id", "1");
        gift.addProperty("shop_id", "1");
        gift.addProperty("status", "0");
        server.store().add("league_material_log", gift);

        Activity coupons = Robolectric.buildActivity(CouponActivitiesNewActivity.class).setup().get();
        TestServer.waitFor(() -> shows(coupons, "我的优惠券(共1张)"));
        TestServer.waitFor(() -> shows(coupons, "我的实物礼品券(共1张)"));

        // gift sets no id of its own; the id read here is the one the store put on the object when
        // it was added.
        Activity send = Robolectric.buildActivity(LeagueVerificaSendActivity.class,
                new Intent().putExtra("id", gift.get("id").getAsString())).setup().get();
        TestServer.waitFor(() -> shows(send, "总价值:28元"));
        send.findViewById(R.id.tv_confirm).performClick();
        // its reply (and toast) come before the second try's
        TestServer.waitFor(() -> send.isFinishing() && "1".equals(gift.get("status").getAsString()));
        // A second screen for the same gift, now at status 1, is refused with the 该礼品已发放 toast.
        Activity sendAgain = Robolectric.buildActivity(LeagueVerificaSendActivity.class,
                new Intent().putExtra("id", gift.get("id").getAsString())).setup().get();
        sendAgain.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> "该礼品已发放".equals(ShadowToast.getTextOfLatestToast()));

        // With type 2 the brand screen lists an entry containing 折扣券.
        Activity brands = Robolectric.buildActivity(BrandActActivity.class, new Intent().putExtra("type", "2")).setup().get();
        TestServer.waitFor(() -> shows(brands, "折扣券"));
    }

    @Test
    public void aCashCouponActivityShowsWhoReceivedIt() {
        // With type 1 the brand screen shows the receiver count, 12人领取.
        Activity brands = Robolectric.buildActivity(BrandActActivity.class, new Intent().putExtra("type", "1")).setup().get();
        TestServer.waitFor(() -> shows(brands, "12人领取"));
        RecyclerView avatars = brands.findViewById(R.id.hrv_avatar);
        // The avatar list holds exactly one row, and its avatar must be visible.
        TestServer.waitFor(() -> avatars.getChildCount() == 1 && avatars.getChildAt(0).findViewById(R.id.civ_avatar).isShown());
    }

    @Test
    public void anExtensionPostOffersSharingUntilItExpiresAndIsForwardedOnce() {
        AdExtensionActivity extension = Robolectric.buildActivity(AdExtensionActivity.class).setup().get();
        TestServer.waitFor(() -> shows(extension, "老街面馆招聘厨师"));
        // The first shown RecyclerView in the tree is the current tab's post list.
        RecyclerView list = find(extension.getWindow().getDecorView(), RecyclerView.class);
        // a post that runs to 2030 offers 分享; one run out in 2023 (已超时) shows the badge instead
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_share).isShown());
        assertFalse(list.getChildAt(0).findViewById(R.id.iv_time_out).isShown());
        find(extension.getWindow().getDecorView(), "已超时").performClick();
        // The third fragment is the 已超时 tab's; its dynamic_rv holds the run-out posts.
        RecyclerView over = extension.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.dynamic_rv);
        TestServer.waitFor(() -> over.getChildCount() > 1); // the post and the list's footer
        assertTrue(over.getChildAt(0).findViewById(R.id.iv_time_out).isShown());
        assertFalse(over.getChildAt(0).findViewById(R.id.tv_share).isShown());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Calls the adapter's child-click listener directly for row 0, with the activity's first
        // tv_share view, which is that row's; the forward must then leave a premium_transmit
        // record for this user.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, extension.findViewById(R.id.tv_share), 0);
        TestServer.waitFor(() -> server.store().first("premium_transmit", "mid", user.get("mid").getAsString()) != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aForwardedPostsRecordEndsUnderItsForwardsAndStaysEnded() throws Exception {
        // A forward of post 1 by this user with five exposures, listed in the record dialog beside
        // the forward the server already holds.
        JsonObject mine = new JsonObject();
        for (String[] field : new String[][] {{"info_id", "1"}, {"mid", Store.text(user, "mid")}, {"username", "小吴"},
                {"exposure_num", "5"}, {"time", "2026-12-12 10:00"}}) {
            mine.addProperty(field[0], field[1]);
        }
        server.store().add("premium_transmit", mine);
        AdExtensionActivity extension = Robolectric.buildActivity(AdExtensionActivity.class).setup().get();
        find(extension.getWindow().getDecorView(), "已转发").performClick();
        // The second fragment is the 已转发 tab's list.
        RecyclerView forwarded = extension.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.dynamic_rv);
        TestServer.waitFor(() -> find(forwarded, "老街面馆招聘厨师") != null);
        forwarded.getChildAt(0).findViewById(R.id.tv_forward_record).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        RecyclerView forwards = record.findViewById(R.id.rv_exposure);
        // both forwards on one page, under them the end, which stays
        TestServer.waitFor(() -> find(forwards, "小吴") != null && find(forwards, "没有更多数据") != null);
        // Ten rounds, each advancing the main looper by 100 ms and sleeping 20 ms of real time,
        // give background work 1 s of looper time to remove or replace the end footer; it has to
        // be still there.
        for (int i = 0; i < 10; i++, Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(find(forwards, "没有更多数据") != null);
    }

    @Test
    public void anExtensionPostsNameAndDateAndTheCouponCountsStandApart() {
        Activity extension = Robolectric.buildActivity(AdExtensionActivity.class).setup().get();
        View post = TestServer.waitFor(() -> find(extension.getWindow().getDecorView(), "老街面馆招聘厨师"));
        // The title's grandparent is the row that holds both the user name and the date.
        View row = (View) post.getParent().getParent();
        // The name's right edge lies left of the date's left edge, so the two never overlap.
        assertTrue(row.findViewById(R.id.user_name).getRight() < row.findViewById(R.id.createtime).getLeft());

        Activity coupons = Robolectric.buildActivity(CouponActivitiesNewActivity.class).setup().get();
        // Waits on the count prefixes only, since the counts depend on the seeded data.
        TestServer.waitFor(() -> shows(coupons, "我的优惠券(共") && shows(coupons, "我的实物礼品券(共"));
        // each count on its own line, over its own list
        assertTrue(coupons.findViewById(R.id.tv_coupon_count).getBottom() <= coupons.findViewById(R.id.tv_author_coupons_count).getTop());
    }

    @Test
    public void theFixedExposureAmountReminderShowsOnlyWhereTheAmountIsFixed() {
        // a new post's amount is the user's own: shared, the field is open and no reminder shows
        Activity post = Robolectric.buildActivity(ReleaseInfoActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "招聘").putExtra("type", "local")).setup().get();
        // Turning sharing on shows the editable amount on a new post.
        post.findViewById(R.id.iv_share_switch).performClick();
        assertTrue(post.findViewById(R.id.edt_exposure_count).isShown());
        assertFalse(post.findViewById(R.id.tv_remind).isShown());

        // my post released with commission, opened to edit from my posts, keeps its fixed amount and says so
        JsonObject info = new JsonObject();
        for (String[] field : new String[][] {{"mid", Store.text(user, "mid")}, {"title", "转让书桌"}, {"is_job", "0"},
                {"lat", "31.8"}, {"lng", "117.3"}, {"open_commission", "1"}, {"peer_exposure_fee", "0.10"},
                {"share_prov_code", "340000"}, {"share_prov_name", "安徽省"}}) {
            info.addProperty(field[0], field[1]);
        }
        // A post of this user's released with commission at 0.10 per exposure, for the province
        // 340000.
        server.store().add("info", info);
        Activity mine = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.rv_info);
        TestServer.waitFor(() -> shows(mine, "转让书桌"));
        // Editing from the first row starts the edit screen, which is built from that intent.
        list.getChildAt(0).findViewById(R.id.tv_edt).performClick();
        Activity edit = Robolectric.buildActivity(ReleaseInfolEditActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView amount = edit.findViewById(R.id.edt_exposure_count);
        // Waits until the edit screen has loaded the post's 0.10 into the field.
        TestServer.waitFor(() -> "0.10".equals(amount.getText().toString()));
        edit.findViewById(R.id.iv_share_switch).performClick();
        // The loaded amount is locked and the reminder explains why.
        assertFalse(amount.isEnabled());
        assertTrue(edit.findViewById(R.id.tv_remind).isShown());
    }

    @Test
    public void anExposureAmountOfOnlyAPointCostsNothing() {
        Activity post = Robolectric.buildActivity(ReleaseInfoActivity.class,
                new Intent().putExtra("id", "1").putExtra("title", "招聘").putExtra("type", "local")).setup().get();
        post.findViewById(R.id.iv_share_switch).performClick();
        ((TextView) post.findViewById(R.id.edt_exposure)).setText("200");
        ((TextView) post.findViewById(R.id.edt_exposure_count)).setText(".");
        assertEquals("0.00元", ((TextView) post.findViewById(R.id.tv_cost)).getText().toString());
    }

    @Test
    @Config(shadows = NetworkVideo.class)
    public void aTutorialsVideoFrameIsFetchedOffTheScreensThreadAndThenShown() {
        Activity shop = Robolectric.buildActivity(CommissionOnlineShopActivity.class).setup().get();
        // Clicks again until the started intent carries a non-empty video_url, which comes from
        // the server after the screen opens.
        Intent tutorial = TestServer.waitFor(() -> {
            shop.findViewById(R.id.tian_miao_rela).performClick();
            Intent next = shadowOf(shop).getNextStartedActivity();
            return next.getStringExtra("video_url").isEmpty() ? null : next;
        });
        Activity video = Robolectric.buildActivity(CommissionTmVideoActivity.class, tutorial).setup().get();
        // The player is the first child of the video_fm container.
        Jzvd player = (Jzvd) ((ViewGroup) video.findViewById(R.id.video_fm)).getChildAt(0);
        // The thumbnail becomes a BitmapDrawable once the frame from NetworkVideo has been set.
        TestServer.waitFor(() -> player.thumbImageView.getDrawable() instanceof BitmapDrawable);
        // fetchedOn was set in setDataSource, so the video was read on a thread other than the
        // main looper's.
        assertNotEquals(Looper.getMainLooper().getThread(), NetworkVideo.fetchedOn);
    }

    /** A video read over the network: notes the thread that fetches it, and gives a frame. */
    @Implements(MediaMetadataRetriever.class)
    public static class NetworkVideo extends ShadowMediaMetadataRetriever {
        /**
         * volatile because it is written on the fetching thread and read on the test thread.
         */
        static volatile Thread fetchedOn;

        @Implementation
        @Override
        protected void setDataSource(String uri, Map<String, String> headers) {
            // Records the calling thread, then hands on to the parent shadow so its own handling
            // of the data source still runs.
            fetchedOn = Thread.currentThread();
            super.setDataSource(uri, headers);
        }

        @Implementation
        @Override
        protected Bitmap getFrameAtTime() {
            // Every call gives a new 16 × 9 ARGB_8888 bitmap, so a frame is always there to show.
            return Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * The label is sought only inside the figure's direct parent, and its text is the failure
     * message when it is missing.
     */
    private static void assertFigure(Activity screen, int id, String word, String figure) {
        TextView shown = screen.findViewById(id);
        assertEquals(figure, shown.getText().toString());
        assertTrue(word, find((View) shown.getParent(), word) != null);
    }

    private static boolean shows(Activity activity, String text) {
        // Searches the whole decor view, so any shown text on the screen counts.
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    /**
     * Depth-first, parents before children, returning the first shown TextView whose text contains
     * the given text, or null when none does; a hidden view's children are still visited, but
     * isShown fails for them too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The same walk by class; a shown match is returned before its children are looked at, so the
     * outermost match wins.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
