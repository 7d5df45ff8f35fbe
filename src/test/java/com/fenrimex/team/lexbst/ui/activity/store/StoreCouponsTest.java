/*
 * Drives the merchant's coupon and activity screens under Robolectric against a TestServer, then
 * reads the server's store to check what the screens saved. setUp starts the server and logs in as
 * Merchant.MERCHANT before each test, so each screen opens already signed in. The coupon test
 * follows CouponsActivity's list through its add link into AddCouponsActivity, which it builds
 * from the exact intent the list started. The activity test does the same with ActiveActivity and
 * then AddActiveActivity in edit mode. Replies arrive asynchronously, so every check on server
 * data goes through TestServer.waitFor.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A merchant's coupons and activities: listed from the server, added and edited there. */
@RunWith(RobolectricTestRunner.class)
public class StoreCouponsTest {

    /**
     * The running server; the tests read its store to see which rows the screens wrote.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
    }

    @Test
    public void theStoresCouponsAreListedAndANewOneIsCheckedThenSaved() {
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        TextView count = coupons.findViewById(R.id.tv_coupon_count);
        // The count label reads 共1张 only after the list reply has arrived, so the row lookup below
        // waits for it.
        TestServer.waitFor(() -> count.getText().toString().equals("共1张"));
        TextView describe = Merchant.row(coupons.findViewById(R.id.coupon_recycle), 0).findViewById(R.id.tv_describe);
        assertEquals("满50元可用·支持优惠买单", describe.getText().toString());

        // the form opens from the list's 添加优惠券 and sends by its 确定
        TextView add = coupons.findViewById(R.id.tv_add_coupon);
        assertEquals("添加优惠券", add.getText().toString());
        add.performClick();
        // The form is built from the intent the list's click started, so it opens exactly as a
        // real tap would open it.
        AddCouponsActivity activity = Robolectric.buildActivity(AddCouponsActivity.class,
                shadowOf(coupons).getNextStartedActivity()).setup().get();
        // fill sets a usage limit of 30, so a face value of 40 is larger than the limit and 确定
        // must refuse it with a toast.
        fill(activity, "40");
        TextView confirm = activity.findViewById(R.id.tv_confirm);
        assertEquals("确定", confirm.getText().toString());
        confirm.performClick();
        assertEquals("优惠券面额不能大于使用限额", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_denomination)).setText("3");
        confirm.performClick();
        List<JsonObject> saved = TestServer.waitFor(() -> {
            // The new coupon is found by its total of 20, the release count that fill enters.
            // Returning null while nothing matches keeps waitFor polling until the save lands.
            List<JsonObject> found = server.store().where("shop_coupon", c -> "20".equals(Store.text(c, "total")));
            return found.isEmpty() ? null : found;
        });
        // The face value saved is the corrected 3, not the refused 40.
        assertEquals("3", saved.get(0).get("discount").getAsString());
        assertEquals("1", saved.get(0).get("shop_id").getAsString());
    }

    @Test
    public void aFaceValueThatIsNoNumberIsRefusedWithAMessage() {
        AddCouponsActivity activity = Robolectric.buildActivity(AddCouponsActivity.class).setup().get();
        // "." cannot be read as an amount, so 确定 stops with 请输入正确的金额 and sends nothing.
        fill(activity, ".");
        activity.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
    }

    /** The full-reduction form: a limit of 30 for 20 coupons, one each, from 20 to 31 December, with the face value given. */
    private static void fill(AddCouponsActivity activity, String denomination) {
        ((EditText) activity.findViewById(R.id.edit_coupons_name)).setText("30");
        ((EditText) activity.findViewById(R.id.edit_release_count)).setText("20");
        ((EditText) activity.findViewById(R.id.edit_receive_zg)).setText("1");
        ((EditText) activity.findViewById(R.id.edit_denomination)).setText(denomination);
        ((TextView) activity.findViewById(R.id.tv_active_start_time)).setText("2026-12-20");
        ((TextView) activity.findViewById(R.id.tv_active_end_time)).setText("2026-12-31");
    }

    @Test
    public void anActivityIsListedAndItsEditIsSaved() {
        ActiveActivity list = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_activity);
        TestServer.waitFor(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("周末面食第二碗半价", ((TextView) Merchant.row(rows, 0).findViewById(R.id.tv_content)).getText().toString());
        TextView add = list.findViewById(R.id.tv_add_activity);
        assertEquals("添加活动", add.getText().toString());
        add.performClick();
        // Only the started activity's class is checked; the editor below is built separately from
        // an edit intent.
        assertEquals(AddActiveActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // edit set to "1" with id "2" opens record 2 of shop_coupon for editing instead of an
        // empty form.
        Intent edit = new Intent().putExtra("edit", "1").putExtra("id", "2");
        AddActiveActivity activity = Robolectric.buildActivity(AddActiveActivity.class, edit).setup().get();
        EditText content = activity.findViewById(R.id.edit_active_content);
        // The record's content is loaded into the form asynchronously, so the test waits for it
        // before typing the new text over it.
        TestServer.waitFor(() -> content.getText().length() > 0);
        content.setText("周末第二碗免费");
        activity.findViewById(R.id.confirm_goods).performClick();
        TestServer.waitFor(() -> "周末第二碗免费".equals(server.store().byId("shop_coupon", "2").get("content").getAsString()));
        // Exactly one row of type "3" still exists, so the save updated the edited activity and
        // did not add another one.
        assertTrue(server.store().where("shop_coupon", c -> "3".equals(c.get("type").getAsString())).size() == 1);
    }
}
