/*
 * Tests the phone top-up screens against the local test server. Adapters for the offered amounts
 * and for past records are bound to bare RecyclerViews and laid out by hand so their rows can be
 * read. Whole activities are built with Robolectric after signIn stores a user on the server and
 * marks the app's preferences as logged in. Two tests point Consts.APP_HOST at an unreachable
 * address to make a request fail, then put the saved host back. Anything that depends on a server
 * reply is waited for with TestServer.waitFor.
 */
package com.fenrimex.team.lexbst.ui.activity.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.life.adapter.MoneyAdapter;
import com.fenrimex.team.lexbst.ui.activity.life.adapter.RgRdAdepter;
import com.fenrimex.team.lexbst.ui.activity.life.bean.HistoryListBean;
import com.fenrimex.team.lexbst.ui.activity.life.bean.PrepaidRefillBean;
import com.fenrimex.team.lexbst.ui.activity.store.StoreMenuStripTest;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import apiserver.Store;

import java.util.List;

/**
 * Phone top-up: the amounts on offer with their sale price, a top-up ordered and paid through the
 * pay sheet, and the records of past top-ups.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTopUpListsTest {

    /** The stand-in started, and user mid logged in (token life-mid). */
    private static ApiServer signIn(String mid) {
        // The same token, "life-" + mid, goes into the server's user record and into the app's
        // preferences. Only the token and isLogin are set here; SignedIn.user also saves mid, shop
        // and the bind flag.
        ApiServer server = TestServer.start();
        JsonObject user = new JsonObject();
        user.addProperty("token", "life-" + mid);
        user.addProperty("mid", mid);
        server.store().add("user", user);
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefHelper.putString(context, "token_user", "life-" + mid);
        SharedPrefHelper.putBoolean(context, "isLogin", true);
        return server;
    }

    /**
     * The list has no parent, so it only gets child views once text() measures and lays it out.
     */
    private static RecyclerView list(Context context) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        // Measuring at exactly 720 px wide and at most 4000 px tall, then laying out at the
        // measured height, makes the RecyclerView create and bind its rows. getChildAt(row) counts
        // laid-out children, which line up with adapter positions only while every row fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void pricesAndRecordAmountsShowToTwoPlacesAndAMissingOneAsZero() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView amounts = list(context);
        MoneyAdapter moneyAdapter = new MoneyAdapter();
        moneyAdapter.bindToRecyclerView(amounts);
        // Offer 0's pay_amount 49.855 must read 49.86, so the sale price is rounded to two places.
        // Offer 1 has no pay_amount and must read 0.00.
        List<PrepaidRefillBean> offers = new Gson().fromJson("[{\"amount\":\"50\",\"pay_amount\":\"49.855\",\"discount\":\"9.97\"},"
                + "{\"amount\":\"100\",\"discount\":\"9.9\"}]", new TypeToken<List<PrepaidRefillBean>>() {
        }.getType());
        // setNewData after bindToRecyclerView replaces the rows; they are bound only when text()
        // lays the list out.
        moneyAdapter.setNewData(offers);
        assertEquals("50元", text(amounts, 0, R.id.amount));
        assertEquals("售价: 49.86元", text(amounts, 0, R.id.discount_price));
        assertEquals("售价: 0.00元", text(amounts, 1, R.id.discount_price));

        RecyclerView records = list(context);
        RgRdAdepter recordAdapter = new RgRdAdepter();
        recordAdapter.bindToRecyclerView(records);
        // HistoryListBean wraps the records under "info", and only that list goes to the adapter.
        // The second record has no amount.
        HistoryListBean page = new Gson().fromJson("{\"code\":0,\"info\":[{\"id\":\"3\",\"title\":\"话费充值50元\","
                + "\"amount\":\"5\",\"pay_type\":\"微信\",\"create_time\":\"2026-12-01 10:00\"},{\"id\":\"4\",\"title\":\"话费充值\"}]}",
                HistoryListBean.class);
        recordAdapter.setNewData(page.getInfo());
        // The amount "5" is padded to two places, and 支付 is appended to the record's pay_type.
        assertEquals("5.00", text(records, 0, R.id.money_tv));
        assertEquals("微信支付", text(records, 0, R.id.pay_style));
        assertEquals("0.00", text(records, 1, R.id.money_tv));
    }

    /** Orders the top-up of the amount on offer and returns the pay sheet it opens. */
    private static Dialog paySheet(PhoneBillCzActivity topUp) {
        // Ordering first opens a dialog whose province view must be clicked. The pay sheet comes
        // after it, so the wait only returns once the latest dialog holds pay_amount.
        topUp.findViewById(R.id.commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.province).performClick();
        return TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_amount) != null
                ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void aTopUpReachesThePaySheetAndIsListedInTheRecords() {
        ApiServer server = signIn("1601");
        // The screen is built after signIn so that it starts logged in.
        PhoneBillCzActivity topUp = Robolectric.buildActivity(PhoneBillCzActivity.class).setup().get();
        ((EditText) topUp.findViewById(R.id.phone_cz)).setText("13800000016");
        RecyclerView amounts = topUp.findViewById(R.id.money_rv);
        // only the amounts holding 100 or 200 are offered: 100 at 97.00
        TestServer.waitFor(() -> amounts.getAdapter().getItemCount() > 0);
        // its discount, 97 (%), is 9.7折
        assertEquals("联盟会员9.70折", ((TextView) topUp.findViewById(R.id.cz_yh)).getText().toString());
        // 立即充值's white words read on its tile
        TextView commit = topUp.findViewById(R.id.commit);
        // Reads the first colour span on the button's text. The assertion needs a contrast of at
        // least 3 against the button, as StoreMenuStripTest.contrast measures it.
        ForegroundColorSpan words = ((Spanned) commit.getText()).getSpans(0, commit.length(), ForegroundColorSpan.class)[0];
        assertTrue(StoreMenuStripTest.contrast(words.getForegroundColor(), commit) >= 3);
        Dialog sheet = paySheet(topUp);
        assertEquals("¥97.00", ((TextView) sheet.findViewById(R.id.pay_amount)).getText().toString());
        sheet.findViewById(R.id.commit).performClick();
        // The test stops at this toast. By then the order is on the server, which the records
        // screen below reads back.
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));

        RgRdListActivity records = Robolectric.buildActivity(RgRdListActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rg_rd_recycle);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("97.00", text(list, 0, R.id.money_tv));
        // its detail names no way of paying, as nothing is paid yet
        list.getChildAt(0).performClick();
        // The detail screen is built from the intent the records list started on the row click, so
        // it gets the same extras.
        RgDetailActivity detail = Robolectric.buildActivity(RgDetailActivity.class, Shadows.shadowOf(records).getNextStartedActivity()).setup().get();
        // Waits for the order number to fill, so the empty pay style below comes from a loaded
        // record and not an empty screen.
        TestServer.waitFor(() -> ((TextView) detail.findViewById(R.id.rd_ordensn_tv)).length() > 0);
        assertEquals("", ((TextView) detail.findViewById(R.id.rd_pay_style_tv)).getText().toString());
    }

    /** A number offered fewer amounts than the place of the one chosen before shows its own offers and price, not the last number's. */
    @Test
    public void aNumberWithFewerOffersShowsItsOwnAndItsFirstPrice() {
        ApiServer server = signIn("1602");
        // A second offer of 200 at a discount of 95 gives this number two rows, 100 and 200.
        JsonObject offer = new JsonObject();
        offer.addProperty("amount", "200");
        offer.addProperty("discount", "95");
        // Store.add returns the stored row; its id is kept so the offer can be removed later.
        String id = Store.text(server.store().add("phone_package", offer), "id");
        PhoneBillCzActivity topUp = Robolectric.buildActivity(PhoneBillCzActivity.class).setup().get();
        ((EditText) topUp.findViewById(R.id.phone_cz)).setText("13800000016");
        RecyclerView amounts = topUp.findViewById(R.id.money_rv);
        TextView price = topUp.findViewById(R.id.cz_yh);
        // Waits on laid-out children rather than the adapter count, because the click below needs
        // a child view.
        TestServer.waitFor(() -> amounts.getChildCount() == 2);
        amounts.getChildAt(1).performClick();
        assertEquals("联盟会员9.50折", price.getText().toString());

        // the next number is offered 100 only
        server.store().remove("phone_package", id);
        ((EditText) topUp.findViewById(R.id.phone_cz)).setText("13800000017");
        // The new number has only one offer, so the position picked before (1) no longer exists.
        // The price must fall back to offer 0's 9.70折.
        TestServer.waitFor(() -> amounts.getAdapter().getItemCount() == 1);
        assertEquals("联盟会员9.70折", price.getText().toString());
    }

    /** A next page of records that can't be reached offers the retry, and a tap on it loads that page. */
    @Test
    public void aRecordsPageThatFailsOffersTheRetryWhichLoadsIt() {
        ApiServer server = signIn("1603");
        // eleven top-ups: a full first page and one more
        for (int i = 0; i < 11; i++) {
            // Each record's mid matches signIn's 1603, so every one belongs to this user.
            JsonObject record = new Gson().fromJson("{\"mid\":\"1603\",\"account\":\"13800000018\",\"amount\":\"49.00\","
                    + "\"title\":\"话费充值50元\",\"pay_type\":\"微信\",\"create_time\":\"2026-12-01 10:00\"}", JsonObject.class);
            server.store().add("phone_record", record);
        }
        RgRdListActivity records = Robolectric.buildActivity(RgRdListActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rg_rd_recycle);
        RgRdAdepter adapter = (RgRdAdepter) list.getAdapter();
        // The first page holds ten records, leaving the eleventh for page two.
        TestServer.waitFor(() -> adapter.getData().size() == 10);

        String host = Consts.APP_HOST;
        // From here every request fails, so the next page's load cannot succeed.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        // Scrolling to the last row triggers load-more, which fails and shows the fail view.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> list.findViewById(R.id.load_more_load_fail_view) != null
                && list.findViewById(R.id.load_more_load_fail_view).isShown());
        // The host is put back before the retry, so that the retry reaches the server.
        Consts.APP_HOST = host;
        ((View) list.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        // Eleven means page two was appended to page one and did not replace it.
        TestServer.waitFor(() -> adapter.getData().size() == 11);
    }

    /** A pay sheet whose request for the payment can't be sent says so and lets the user pay again. */
    @Test
    public void aPaymentThatCantBeRequestedLetsThePayerTryAgain() {
        signIn("1604");
        PhoneBillCzActivity topUp = Robolectric.buildActivity(PhoneBillCzActivity.class).setup().get();
        ((EditText) topUp.findViewById(R.id.phone_cz)).setText("13800000019");
        RecyclerView amounts = topUp.findViewById(R.id.money_rv);
        TestServer.waitFor(() -> amounts.getAdapter().getItemCount() > 0);
        Dialog sheet = paySheet(topUp);

        String host = Consts.APP_HOST;
        // The host is changed only around the pay click; the finally block puts it back even if
        // the wait fails, so later tests are not affected.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        try {
            sheet.findViewById(R.id.commit).performClick();
            TestServer.waitFor(() -> ShadowToast.showedToast("支付失败"));
        } finally {
            Consts.APP_HOST = host;
        }
        // After the failure, the pay button is enabled again and the progress view is gone, so the
        // payer can tap again.
        assertTrue(sheet.findViewById(R.id.commit).isEnabled());
        assertEquals(View.GONE, sheet.findViewById(R.id.progress_pay).getVisibility());
    }
}
