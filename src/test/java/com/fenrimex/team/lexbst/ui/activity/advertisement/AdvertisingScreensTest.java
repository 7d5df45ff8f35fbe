/*
 * Drives the advertising flow from both sides of an order: the advertiser, user 1301 with token
 * ad-1301, places, pays, cancels and comments on ads, while the customer service, user 1302, sees
 * the lines of paid orders and confirms them, each step checked on screen and in the server's
 * store. Users sign in either by switching only the token, through AdScreens.signIn, or by a full
 * SMS login of the main screen. A screen reached by a click is built from the intent its caller
 * started, as a tap would open it. Layout tests fix a 360x640dp xhdpi screen and compare sizes in
 * pixels, an 80dp square being 160 px.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.AdvertisingActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.DeliveryAreaActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.CommentActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.CommentSucceedActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.MyAdInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.MyCommentActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.MyReportActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.ReceivingOrdersInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.MyAdFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.MyAdOrderFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.PointsMallFragment;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.ReceiptListFragment;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

import com.google.gson.JsonObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Advertising: the advertiser's order as the server keeps it, and its line taken by the team's customer service. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingScreensTest {

    /**
     * Changes only the token, so a second call within a test switches the acting user while the
     * same started server stays in use.
     */
    private static void signIn(String token) {
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", token);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aReporterLogsInWithAnSmsCodeAndFindsTheReportTabAndHisAdsFromTheMyTab() throws Exception {
        // Full login through an SMS code; the role is known only after the profile reply, so the
        // ad entry is clicked after waiting for it.
        MainActivity main = StartApp.logInBySms("13800000031");
        // the "my" tab's profile brings the reporter's role
        TestServer.waitFor(() -> "1".equals(HUtils.getReporterType()));
        main.findViewById(R.id.fl_advertising).performClick();
        // The ad screen is built from the intent the main screen started on the click, as a real
        // tap would open it.
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class, AdScreens.started(main)).setup().get();
        // For this reporter the declaration tab must show.
        assertEquals(View.VISIBLE, ads.findViewById(R.id.rb_declaration_system).getVisibility());
        ads.findViewById(R.id.rb_my_ad).performClick();
        AdScreens.row(ads.findViewById(R.id.rv_ad), R.id.tv_info_name, "老街面馆周年庆，全场八折");
    }

    @Test
    public void theAdvertiserSeesHisOrderAndTheCustomerServiceTakesItsLine() {
        ApiServer server = TestServer.start();
        signIn("ad-1301");
        // Seed order 1 seen as its advertiser: its content and status come from the server's
        // reply, so the status is read only after the content arrived.
        MyAdInfoActivity order = Robolectric.buildActivity(MyAdInfoActivity.class,
                new Intent().putExtra("order_id", "1")).setup().get();
        TestServer.waitFor(() -> "老街面馆周年庆，全场八折".equals(text(order, R.id.tv_ad_content)));
        assertEquals("接单中", text(order, R.id.tv_status));

        signIn("ad-1302");
        ReceivingOrdersInfoActivity line = Robolectric.buildActivity(ReceivingOrdersInfoActivity.class,
                new Intent().putExtra("order_id", "1")).setup().get();
        // The confirm button shows once the line is loaded, so the click waits for its visibility.
        View confirm = line.findViewById(R.id.tv_confirm_order);
        TestServer.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        TestServer.waitFor(() -> "接单成功".equals(ShadowToast.getTextOfLatestToast()));
        Store store = server.store();
        assertEquals("1", Store.text(store.byId("ad_line", "1"), "push_status"));
        // its only line taken, the order waits for the advertiser's comment
        assertEquals("3", Store.text(store.byId("ad_order", "1"), "status"));
    }

    @Test
    public void aTeamPickedAtOneOfItsPricesIsKeptForTheNextAd() {
        ApiServer server = TestServer.start();
        signIn("ad-1301");
        // The advertiser picks a team: the first team's second price row is clicked, then the
        // choice confirmed.
        DeliveryAreaActivity areas = Robolectric.buildActivity(DeliveryAreaActivity.class).setup().get();
        RecyclerView teams = areas.findViewById(R.id.rv_team);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(teams, R.id.tv_area, "合肥分公司"));
        RecyclerView prices = teams.getChildAt(0).findViewById(R.id.rv_cost);
        HomeFeedAndNewsTest.shows(prices, R.id.tv_cost, "");
        // Index 1 is the second price row; the kept price 260 checked below is the one expected
        // for it.
        prices.getChildAt(1).performClick();
        areas.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(areas::isFinishing);
        // The pick is looked up by user_id 1301, the id inside the token ad-1301.
        JsonObject pick = server.store().first("ad_pick", "user_id", "1301");
        assertEquals("合肥分公司", Store.text(pick, "team_name"));
        assertEquals("260", Store.text(pick, "price"));
        // the ad form lists it at its full price: no discount shows (not "null折")
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        // This ad form is built fresh, without any intent, so seeing the team listed shows the
        // pick is read back from the server.
        View line = AdScreens.row(ads.findViewById(R.id.rv_delivery_area), R.id.tv_area, "合肥分公司");
        assertEquals(View.GONE, line.findViewById(R.id.tv_discount).getVisibility());
    }

    @Test
    public void theCustomerServiceFindsItsTabFromTheMyTabAndALineAtFullPriceShowsNoDiscount() throws Exception {
        // A second SMS user; for this one the customer receipt tab must be visible.
        MainActivity main = StartApp.logInBySms("13800000032");
        TestServer.waitFor(() -> "1".equals(HUtils.getReporterType()));
        main.findViewById(R.id.fl_advertising).performClick();
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class, AdScreens.started(main)).setup().get();
        assertEquals(View.VISIBLE, ads.findViewById(R.id.rb_customer_receipt).getVisibility());
        ads.findViewById(R.id.rb_customer_receipt).performClick();
        // Clicking the order's row in the receipt tab starts the line screen, built here from that
        // started intent.
        AdScreens.row(ads.findViewById(R.id.rv_receipt), R.id.tv_info_name, "老街面馆周年庆，全场八折").performClick();
        ReceivingOrdersInfoActivity line = Robolectric.buildActivity(ReceivingOrdersInfoActivity.class, AdScreens.started(ads)).setup().get();
        // the layout shows 确认接单 before the line arrives: wait for the line's figures
        TestServer.waitFor(() -> ((TextView) line.findViewById(R.id.tv_payment)).getText().length() > 0);
        assertEquals(View.VISIBLE, line.findViewById(R.id.tv_confirm_order).getVisibility());
        // "10" (折), the full price, is hidden (not "100折")
        assertEquals(View.GONE, line.findViewById(R.id.tv_area_discount).getVisibility());
    }

    @Test
    public void myAdsListTheOrdersAndAnUnpaidOneIsCancelled() {
        ApiServer server = AdScreens.signIn("1301");
        // getInstance(0) is hosted alone, without the ad screen around it.
        View ads = AdScreens.host(MyAdOrderFragment.getInstance(0));
        RecyclerView orders = AdScreens.list(ads, R.id.rv_ad);
        AdScreens.row(orders, R.id.tv_info_name, "老街面馆周年庆，全场八折");
        // Cancelling the unpaid order must remove both its row and its record: order 2 is gone
        // from the store afterwards.
        AdScreens.row(orders, R.id.tv_info_name, "水果店新品上市").findViewById(R.id.tv_cancel_order).performClick();
        TestServer.waitFor(() -> !HomeFeedAndNewsTest.shows(orders, R.id.tv_info_name, "水果店新品上市"));
        assertNull(server.store().byId("ad_order", "2"));
    }

    @Test
    public void anUnpaidAdInMyAdsIsPaidThroughThePaySheet() {
        ApiServer server = AdScreens.signIn("1301");
        View ads = AdScreens.host(MyAdOrderFragment.getInstance(0));
        RecyclerView orders = AdScreens.list(ads, R.id.rv_ad);
        AdScreens.row(orders, R.id.tv_info_name, "水果店新品上市").findViewById(R.id.tv_continue_pay).performClick();
        // The sheet is found by its amount view; that amount must read ¥ followed by the order's
        // stored actual_price.
        Dialog sheet = SignedIn.sheet(R.id.pay_amount);
        assertEquals("¥" + Store.text(server.store().byId("ad_order", "2"), "actual_price"),
                ((TextView) sheet.findViewById(R.id.pay_amount)).getText().toString());
        sheet.findViewById(R.id.commit).performClick();
        // The test ends at the toast that the payment app is missing or too old, which the commit
        // leads to here.
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    @Test
    public void theCustomerServiceReceivesTheLinesOfPaidOrdersOnly() {
        AdScreens.signIn("1302");
        // The receipt list of user 1302 must show order 1, whose button reads 接单, and must not
        // show the unpaid order.
        View receipts = AdScreens.host(ReceiptListFragment.getInstance(0));
        RecyclerView lines = AdScreens.list(receipts, R.id.rv_receipt);
        View line = AdScreens.row(lines, R.id.tv_info_name, "老街面馆周年庆，全场八折");
        assertEquals("接单", ((TextView) line.findViewById(R.id.tv_receiving_orders)).getText().toString());
        assertFalse(HomeFeedAndNewsTest.shows(lines, R.id.tv_info_name, "水果店新品上市"));
        line.performClick();
        // The fragment's context is its host activity, whose next started intent must open the
        // line screen for order 1.
        Intent open = AdScreens.started((android.app.Activity) receipts.getContext());
        assertEquals(ReceivingOrdersInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("order_id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCustomerServiceSeesBothPhotosOfATwoPhotoAdSideBySideOnAPhonesScreen() {
        ApiServer server = AdScreens.signIn("1302");
        // Adding a second image to order 1 in the store before anything loads makes it a two-photo
        // ad.
        server.store().byId("ad_order", "1").getAsJsonArray("image").add("upYun/seed/ad_1_b.png");
        View receipts = AdScreens.host(ReceiptListFragment.getInstance(0));
        AdScreens.row(AdScreens.list(receipts, R.id.rv_receipt), R.id.tv_info_name, "老街面馆周年庆，全场八折").performClick();
        ReceivingOrdersInfoActivity line = Robolectric.buildActivity(ReceivingOrdersInfoActivity.class,
                AdScreens.started((android.app.Activity) receipts.getContext())).setup().get();
        RecyclerView photos = line.findViewById(R.id.hrv_photo);
        // Waits for both items, a settled layout and the first photo loaded, so the bounds read
        // below are final.
        TestServer.waitFor(() -> photos.getAdapter().getItemCount() == 2 && !photos.isLayoutRequested()
                && HostLiveTest.loaded(photos.getChildAt(0).findViewById(R.id.iv_photo)));
        // the second photo beside the first, not off the screen
        for (int i = 0; i < 2; i++) {
            // findViewByPosition gives null for an item that is not laid out, which fails the
            // check for that index.
            View row = photos.getLayoutManager().findViewByPosition(i);
            View photo = row == null ? null : row.findViewById(R.id.iv_photo);
            Rect shown = new Rect();
            // A visible rect narrower than the photo's width means the screen edge cuts it; each
            // of the two photos must show whole.
            assertTrue("photo " + i, photo != null && photo.getGlobalVisibleRect(shown) && shown.width() == photo.getWidth());
        }
    }

    @Test
    public void aCommentOnATakenLineCompletesTheOrderAndIsListed() {
        ApiServer server = AdScreens.signIn("1301");
        // Order 3 already has a taken line; clicking its team row opens the comment screen.
        MyAdInfoActivity order = Robolectric.buildActivity(MyAdInfoActivity.class,
                new Intent().putExtra("order_id", "3")).setup().get();
        AdScreens.row(order.findViewById(R.id.rv_area), R.id.tv_area, "合肥分公司").performClick();
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, AdScreens.started(order)).setup().get();
        comment.findViewById(R.id.tv_commit).performClick();
        TestServer.waitFor(comment::isFinishing);
        assertEquals(CommentSucceedActivity.class.getName(), AdScreens.started(comment).getComponent().getClassName());
        // The order is stored with status 4 once commented, one past the 3 an order reaches when
        // its only line is taken.
        assertEquals("4", Store.text(server.store().byId("ad_order", "3"), "status"));
        MyCommentActivity mine = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        View kept = AdScreens.row(mine.findViewById(R.id.rv_comment), R.id.tv_ad_content, "理发店会员招募");
        assertEquals("客服：吴客服", ((TextView) kept.findViewById(R.id.tv_customer)).getText().toString());
        // the ad's picture beside it, an 80dp square
        ImageView picture = picture(mine.findViewById(R.id.rv_comment), R.id.tv_ad_content, "理发店会员招募");
        // The height is compared in pixels, Math.round(80 * density).
        assertEquals(Math.round(80 * mine.getResources().getDisplayMetrics().density), picture.getHeight());
    }

    @Test
    public void theAdScreenShowsThePlaceAdPageOverItsTabs() {
        AdScreens.signIn("1301");
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        View content = ads.findViewById(R.id.edt_content);
        // Waits until the content field is visible on screen; the my-ad tab button must be visible
        // at the same moment, so the page sits over the tabs without hiding them.
        TestServer.waitFor(() -> content.getGlobalVisibleRect(new Rect()));
        assertTrue(ads.findViewById(R.id.rb_my_ad).getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void thePickedTeamShowsOnTheAdFormAboveItsAgreementAndMoreOffers() {
        AdScreens.signIn("1301");
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        // Taps the area entry, then builds the picker from the intent the form started, so its
        // result can be fed back to the form.
        ads.findViewById(R.id.tv_delivery_area).performClick();
        Intent pick = AdScreens.started(ads);
        DeliveryAreaActivity areas = Robolectric.buildActivity(DeliveryAreaActivity.class, pick).setup().get();
        RecyclerView teams = areas.findViewById(R.id.rv_team);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(teams, R.id.tv_area, "合肥分公司"));
        RecyclerView prices = teams.getChildAt(0).findViewById(R.id.rv_cost);
        HomeFeedAndNewsTest.shows(prices, R.id.tv_cost, "");
        prices.getChildAt(1).performClick();
        areas.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(areas::isFinishing);
        // receiveResult passes the picker's result code and intent back to the form under the
        // request that started it, as returning from the picker would.
        shadowOf(ads).receiveResult(pick, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        RecyclerView lines = ads.findViewById(R.id.rv_delivery_area);
        TestServer.waitFor(() -> laidOut(lines, R.id.tv_area, "合肥分公司"));
        // the form scrolls down to the agreement, 更多优惠 and 立即支付 below the line; 立即支付 comes after the contact,
        // the remark, the total and the agreement
        View pay = ads.findViewById(R.id.tv_immediate_payment);
        // Each of these views must sit above the pay button, comparing their getTop values.
        for (int id : new int[]{R.id.edt_contact, R.id.edt_remarks, R.id.ll_total, R.id.tv_agreement}) {
            assertTrue(pay.getTop() > ads.findViewById(id).getTop());
        }
        // The page's ScrollView is reached as the content field's grandparent.
        ScrollView page = (ScrollView) ads.findViewById(R.id.edt_content).getParent().getParent();
        for (int id : new int[]{R.id.tv_agreement, R.id.tv_more_discount, R.id.tv_immediate_payment}) {
            View below = ads.findViewById(id);
            // Scrolls to each view's top and idles the looper so the scroll is applied before
            // height and visibility are read.
            page.scrollTo(0, below.getTop());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(below.getHeight() > 0 && below.getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void myDeclarationsWaitUnderNotYetRated() {
        AdScreens.signIn("1301");
        MyReportActivity reports = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        // The row's text includes its 广告内容： prefix, since row matches the exact text.
        AdScreens.row(reports.findViewById(R.id.rv_report), R.id.tv_ad_content, "广告内容：社区团购推广");
        // the pager under the tabs has the screen's room
        assertTrue(reports.findViewById(R.id.vp_report).getHeight() > 0);
    }

    @Test
    public void myAdsAndThePointsMallShowTheirTabsPagesUnderTheTabs() {
        AdScreens.signIn("1301");
        // Each fragment is hosted alone; laidOut needs the list to have height, so a page given no
        // room under its tabs fails.
        RecyclerView orders = AdScreens.list(AdScreens.host(MyAdFragment.getInstance()), R.id.rv_ad);
        TestServer.waitFor(() -> laidOut(orders, R.id.tv_info_name, "理发店会员招募"));
        RecyclerView goods = AdScreens.list(AdScreens.host(PointsMallFragment.getInstance()), R.id.rv_goods);
        TestServer.waitFor(() -> laidOut(goods, R.id.tv_goods_name, "竹纤维毛巾"));
    }

    /** The ad screen's 我的广告 and 积分商城: an order's ad picture and a goods' picture each an 80dp square, loaded. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myAdsAndThePointsMallsGoodsShowTheirPicturesAsSquares() {
        AdScreens.signIn("1301");
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        // At xhdpi's density of 2, 80dp gives Math.round(160.0) = 160 px; each picture must be 160
        // by 160.
        int side = Math.round(80 * ads.getResources().getDisplayMetrics().density);
        ads.findViewById(R.id.rb_my_ad).performClick();
        ImageView ad = picture(ads.findViewById(R.id.rv_ad), R.id.tv_info_name, "理发店会员招募");
        assertEquals(side, ad.getWidth());
        assertEquals(side, ad.getHeight());
        ads.findViewById(R.id.rb_points_mall).performClick();
        ImageView goods = picture(ads.findViewById(R.id.rv_goods), R.id.tv_goods_name, "竹纤维毛巾");
        assertEquals(side, goods.getWidth());
        assertEquals(side, goods.getHeight());
    }

    /** My ad placed with two teams: the info screen's page scrolls above the buttons to each team's line, whole on a phone's screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myAdWithTwoTeamsShowsBothTeamsLinesOnItsInfoScreen() throws Exception {
        AdScreens.signIn("1301");
        // 合肥分公司 at its 100 tier with its customer service, 芜湖分公司 at a custom 155
        place("[{\"team_id\":\"1\",\"is_customize\":\"0\",\"advertisement_price_id\":\"11\",\"customer_service_id\":\"1\"},"
                        + "{\"team_id\":\"2\",\"is_customize\":\"1\",\"advertisement_price_id\":\"0\",\"customize_amount\":\"155\"}]",
                "\"content\":\"两地同投，开业大吉\",\"image\":[\"upYun/seed/ad_1.png\"]");
        // Opens the newly placed ad from the my-ad tab, matched by its content.
        MyAdInfoActivity info = openMyAd("两地同投，开业大吉");
        RecyclerView lines = info.findViewById(R.id.rv_area);
        // Both lines bound and layout settled before any line is scrolled to.
        TestServer.waitFor(() -> lines.getAdapter().getItemCount() == 2 && !lines.isLayoutRequested());
        for (String team : new String[]{"合肥分公司", "芜湖分公司"}) {
            View line = null;
            // Lines are found by team name, so the order the two appear in does not matter.
            for (int i = 0; i < lines.getChildCount(); i++) {
                if (team.equals(((TextView) lines.getChildAt(i).findViewById(R.id.tv_area)).getText().toString())) {
                    line = lines.getChildAt(i);
                }
            }
            assertTrue(team + "'s line", line != null && scrolledTo(line));
            if ("芜湖分公司".equals(team)) {
                // The custom amount 155 must show as 155元; the tier team's price is not checked.
                assertEquals("155元", ((TextView) line.findViewById(R.id.tv_price)).getText().toString());
            }
        }
    }

    /** A video ad's info screen: the cover with the ad's content, shown above the buttons. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aVideoAdsCoverShowsAboveItsButtonsOnItsInfoScreen() throws Exception {
        AdScreens.signIn("1301");
        // One team at price id 11, and a video with its cover in place of the images list.
        place("[{\"team_id\":\"1\",\"is_customize\":\"0\",\"advertisement_price_id\":\"11\"}]",
                "\"content\":\"面馆后厨探店\",\"video\":\"upYun/seed/ad_video.mp4\",\"video_cover\":\"upYun/seed/ad_video.png\"");
        MyAdInfoActivity info = openMyAd("面馆后厨探店");
        ImageView cover = info.findViewById(R.id.iv_video);
        View buttons = info.findViewById(R.id.cl_bottom);
        TestServer.waitFor(() -> HostLiveTest.loaded(cover) && buttons.isShown() && !cover.isLayoutRequested());
        assertTrue(scrolledTo(cover));
        int[] coverAt = new int[2];
        int[] buttonsAt = new int[2];
        cover.getLocationOnScreen(coverAt);
        buttons.getLocationOnScreen(buttonsAt);
        // The cover's bottom, its screen y plus its height, must not pass the buttons' top y.
        assertTrue(coverAt[1] + cover.getHeight() <= buttonsAt[1]);
    }

    /** Places an ad of the signed-in advertiser (ad-1301) through the server: the teams picked, then the ad saved. */
    private static void place(String teams, String ad) throws Exception {
        // The areas are saved first and the ad second, each carrying the token ad-1301 inside its
        // JSON param.
        post("advertisement/areaSave", "{\"token\":\"ad-1301\",\"list\":" + teams + "}");
        post("advertisement/advertisementSave", "{\"token\":\"ad-1301\"," + ad + "}");
    }

    private static void post(String path, String param) throws Exception {
        // Each call sends one form field, param, holding the JSON text.
        FormBody form = new FormBody.Builder().add("param", param).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().post(form)
                .url(TestServer.start().appHost() + path).build()).execute()) {
            String reply = response.body().string();
            // A reply without "code":0 fails the test, with the whole reply as the message.
            assertTrue(reply, reply.contains("\"code\":0"));
        }
    }

    /** The ad screen's 我的广告, and the info screen its row of that content opens. */
    private static MyAdInfoActivity openMyAd(String content) {
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        ads.findViewById(R.id.rb_my_ad).performClick();
        AdScreens.row(ads.findViewById(R.id.rv_ad), R.id.tv_info_name, content).performClick();
        return Robolectric.buildActivity(MyAdInfoActivity.class, AdScreens.started(ads)).setup().get();
    }

    /** Scrolls the page, as far as it scrolls, to bring the view on the screen; whether it shows there whole. */
    private static boolean scrolledTo(View view) {
        // With immediate true the page jumps instead of animating, and idling the looper lets the
        // scroll finish before the checks.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        // A hidden ancestor or a height of zero counts as not shown; AreaScreens.wholeOnScreen
        // decides the rest.
        return view.isShown() && view.getHeight() > 0 && AreaScreens.wholeOnScreen(view);
    }

    /** The picture (riv_bg) of the row that reads the text, once the screen has laid out that row with it loaded. */
    private static ImageView picture(RecyclerView list, int id, String text) {
        // The lambda yields null while no row matches and the picture once one does; the result of
        // waitFor is what is returned.
        return TestServer.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                ImageView picture = row.findViewById(R.id.riv_bg);
                TextView name = row.findViewById(id); // none in the adapter's load-more or empty row
                // Name match, shown, loaded and no pending layout are all needed, so the size read
                // afterwards comes from a settled view.
                if (name != null && text.equals(name.getText().toString()) && picture.isShown()
                        && HostLiveTest.loaded(picture) && !picture.isLayoutRequested()) {
                    return picture;
                }
            }
            return null;
        });
    }

    /** Whether the screen's own layout (not a forced measure) gave the list room and a row with that text. */
    private static boolean laidOut(RecyclerView list, int id, String text) {
        // A list of height zero ends the loop at once and gives false, even when it has rows.
        for (int i = 0; i < list.getChildCount() && list.getHeight() > 0; i++) {
            View view = list.getChildAt(i).findViewById(id);
            // A text view of zero height does not count, even if its text matches.
            if (view instanceof TextView && view.getHeight() > 0 && text.equals(((TextView) view).getText().toString())) {
                return true;
            }
        }
        return false;
    }
}
