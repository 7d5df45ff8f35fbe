/*
 * Each test has setUp start the test server through TestServer.start() and log in as
 * Merchant.MERCHANT, then builds one store-side screen with Robolectric and drives it by clicking
 * views and dialog buttons. Loading and sending run asynchronously, so every result is polled with
 * TestServer.waitFor, either on the screen or on the server's shop_order records. The tests read
 * those records through server.store() and can edit them before a screen is built, which seeds the
 * state that screen then loads.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders of a merchant's store: listed, a refund confirmed, an order's detail (also opened from the list), a write-off taken back. */
@RunWith(RobolectricTestRunner.class)
public class StoreOrdersTest {

    /**
     * Holds the shop_order records that the screens load and that the tests check after each
     * action.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
    }

    @Test
    public void theStoresOrdersAreListedAndARefundIsConfirmed() {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // the last tab, refunds (status 4 and on), loads when shown: the order whose refund was asked for
        ((ViewPager) activity.findViewById(R.id.indent_vp)).setCurrentItem(3);
        // The fragment at index 3 is taken as the refund tab. Its view and its rows may not exist
        // until it has loaded, so the lambda returns null until a first row is there, and waitFor
        // keeps asking.
        View refund = TestServer.waitFor(() -> {
            Fragment tab = activity.getSupportFragmentManager().getFragments().get(3);
            RecyclerView rows = tab.getView() == null ? null : tab.getView().findViewById(R.id.order_rv);
            return rows != null && rows.getAdapter().getItemCount() > 0 ? Merchant.row(rows, 0) : null;
        });
        assertEquals("M17000000002", ((TextView) refund.findViewById(R.id.tv_order_number)).getText().toString());
        refund.findViewById(R.id.tv_confirm_refund).performClick();
        // The refund is sent only after tv_ok in the confirming dialog is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // This polls until order 2's stored status becomes "7", which shows that the server
        // accepted the refund request.
        TestServer.waitFor(() -> "7".equals(Store.text(server.store().byId("shop_order", "2"), "status")));
    }

    @Test
    public void anOrderOfTheListOpensItsDetail() {
        OrderListActivity activity = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Tab 0 loads without any page change, so the test only waits for its first row.
        RecyclerView rows = TestServer.waitFor(() -> {
            Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
            RecyclerView list = tab.getView() == null ? null : tab.getView().findViewById(R.id.order_rv);
            return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
        // The number is read before the tap so it can be compared with what the detail screen
        // shows.
        String number = ((TextView) Merchant.row(rows, 0).findViewById(R.id.tv_order_number)).getText().toString();
        // as on a device, only an activity the manifest names can be started
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Merchant.tap(rows, 0);
        // The manifest check is switched off again, so it covers only the tap above.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrandOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail screen is built from the very intent the list started, so that intent's
        // extras decide which order it loads.
        BrandOrderDetailActivity detail = Robolectric.buildActivity(BrandOrderDetailActivity.class, open).setup().get();
        TextView shown = detail.findViewById(R.id.tv_order_num);
        TestServer.waitFor(() -> number.equals(shown.getText().toString()));
    }

    @Test
    public void anOrdersDetailShowsItsRecord() {
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("orderId", "1")).setup().get();
        TextView number = activity.findViewById(R.id.tv_order_no);
        // The other fields are asserted only after the order number appears, so they are not read
        // before the detail has loaded.
        TestServer.waitFor(() -> number.getText().toString().equals("M17000000001"));
        assertEquals("少辣", ((TextView) activity.findViewById(R.id.tv_user_notes)).getText().toString());
        // a delivered order shows its address block, not the pickup store's 导航/电话
        assertTrue(activity.findViewById(R.id.tv_contact).isShown());
        assertEquals("李四", ((TextView) activity.findViewById(R.id.tv_contact)).getText().toString());
        assertFalse(activity.findViewById(R.id.tv_guide).isShown());
    }

    @Test
    public void takingBackAWriteOffMakesTheDoneOrderUsableAgain() {
        BrandOrderDetailActivity activity = Robolectric.buildActivity(BrandOrderDetailActivity.class,
                new Intent().putExtra("order_id", "3")).setup().get();
        RecyclerView goods = activity.findViewById(R.id.goods_recycle);
        // Row 0 is the order's single goods line; before the take-back it shows 2 written off.
        View row = TestServer.waitFor(() -> goods.getAdapter().getItemCount() > 0 ? Merchant.row(goods, 0) : null);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_written_off_num)).getText().toString());
        row.findViewById(R.id.tv_cancel_write_off).performClick();
        // Two dialogs follow in turn: tv_confirm accepts the count, then tv_ok confirms the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The test keeps this record object and reads it again inside each wait, so the polling
        // sees the server's changes to it.
        JsonObject order = server.store().byId("shop_order", "3");
        TestServer.waitFor(() -> "1".equals(Store.text(order, "status")));
        // Taking back one of the two written-off items leaves 2 − 1 = 1 confirmed, and the status
        // is back to "1".
        assertEquals("1", Store.text(order.getAsJsonArray("goods").get(0).getAsJsonObject(), "confirmed_amount"));
        // The goods list reloads after the change, so the test polls until row 0 shows 1.
        View reloaded = TestServer.waitFor(() -> {
            View line = Merchant.row(goods, 0);
            return line != null && "1".equals(((TextView) line.findViewById(R.id.tv_written_off_num)).getText().toString()) ? line : null;
        });
        // With one item still written off, the take-back button stays visible.
        assertEquals(View.VISIBLE, reloaded.findViewById(R.id.tv_cancel_write_off).getVisibility());
    }

    @Test
    public void takingBackMoreThanWasWrittenOffIsRefusedAndTheLastWriteOffEndsTheOrder() {
        JsonObject order = server.store().byId("shop_order", "3");
        JsonObject line = order.getAsJsonArray("goods").get(0).getAsJsonObject();
        // This seeds order 3 into the state the take-back test ends in (status "1", one of two
        // written off) before the screen loads it.
        order.addProperty("status", "1");
        line.addProperty("confirmed_amount", "1");
        BrandOrderDetailActivity activity = Robolectric.buildActivity(BrandOrderDetailActivity.class,
                new Intent().putExtra("order_id", "3").putExtra("scanning", "1")).setup().get();
        RecyclerView goods = activity.findViewById(R.id.goods_recycle);
        View row = TestServer.waitFor(() -> goods.getAdapter().getItemCount() > 0 ? Merchant.row(goods, 0) : null);

        // Asking to take back 2 when only 1 is written off must be refused.
        row.findViewById(R.id.tv_cancel_write_off).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_num)).setText("2");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The refusal comes back as this toast, and the stored count stays 1.
        TestServer.waitFor(() -> "取消数量超出已核销数".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", Store.text(line, "confirmed_amount"));

        // one of two was written off: writing off the other one makes the order done
        row.findViewById(R.id.tv_confirm_write_off).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Writing off the second item makes 1 + 1 = 2 of 2 written off, so the stored status
        // becomes "3".
        TestServer.waitFor(() -> "3".equals(Store.text(order, "status")));
        assertEquals("2", Store.text(line, "confirmed_amount"));
    }
}
