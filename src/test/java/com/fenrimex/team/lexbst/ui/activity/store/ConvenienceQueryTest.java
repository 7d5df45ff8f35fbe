/*
 * Starts the test API server, logs in as the seed buyer and walks the convenience directory. It
 * waits for the first row of the first category page, opens that row's correction screen, enters a
 * phone number and submits it. It then checks the stored convenience_adjust record, closes the
 * success dialog and hands the correction's result back to the directory, so the row shows the new
 * number. Last, it taps the fifth title and waits for that page's first shop row.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The convenience directory: a category's entries, a correction sent for review, an industry's shops. */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceQueryTest {

    @Test
    public void theDirectoryListsEntriesKeepsACorrectionAndListsAnIndustrysShops() {
        ApiServer server = TestServer.start();
        // The buyer token, mid 902 and shop id 0 go into shared preferences before the activity is
        // built, because the screen reads them while loading.
        Merchant.logIn(Merchant.BUYER, "902", "0");
        ConvenienceQueryActivity activity = Robolectric.buildActivity(ConvenienceQueryActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.convince_vierpager);
        // firstRow gives null until page 0 has a bound row, so waitFor keeps polling until the
        // server's reply has filled that page.
        View entry = TestServer.waitFor(() -> firstRow(pager, 0));
        assertEquals("包河开锁换锁", ((TextView) entry.findViewById(R.id.tv_name)).getText().toString());

        entry.findViewById(R.id.tv_edt).performClick();
        // The correction screen is started for a result, so its intent comes from the for-result
        // queue and is used to build that screen directly.
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        Intent correct = opened.intent;
        ConvinceSetErrorActivity correction = Robolectric.buildActivity(ConvinceSetErrorActivity.class, correct).setup().get();
        ((EditText) correction.findViewById(R.id.edit_link_man)).setText("13900009999");
        correction.findViewById(R.id.tv_confirm_add).performClick();
        // The lambda returns null while the table is empty, so the wait lasts until the submission
        // has been stored.
        List<JsonObject> kept = TestServer.waitFor(() -> {
            List<JsonObject> found = server.store().all("convenience_adjust");
            return found.isEmpty() ? null : found;
        });
        assertEquals("13900009999", Store.text(kept.get(0), "tel"));
        // The stored info_id must equal the id extra that the directory put on the intent, which
        // ties the correction to the tapped entry.
        assertEquals(correct.getStringExtra("id"), Store.text(kept.get(0), "info_id"));
        // its reply shows the success note; closing it hands the corrected number back to the row
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AreaScreens.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功,请耐心等待工作人员审核..."));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(correction.isFinishing());
        // The two activities are built separately, so the correction's result code and intent are
        // passed to the directory by hand, with the original intent as the request.
        shadowOf(activity).receiveResult(correct, shadowOf(correction).getResultCode(), shadowOf(correction).getResultIntent());
        assertEquals("13900009999", ((TextView) firstRow(pager, 0).findViewById(R.id.tv_phone)).getText().toString());

        // the fifth title is the first industry: its page lists the area's shops of that industry
        Merchant.tap(activity.findViewById(R.id.convince_title_rv), 4);
        View shop = TestServer.waitFor(() -> firstRow(pager, 4));
        assertEquals("幸运奶茶", ((TextView) shop.findViewById(R.id.tv_name)).getText().toString());
    }

    /**
     * Gives the first bound row of the page's query_rv, or null while the pager has no adapter,
     * the page has no view yet, or the list has one item or fewer. For example, an item count of 1
     * gives null and a count of 2 gives the row at position 0.
     */
    private static View firstRow(ViewPager pager, int page) {
        if (pager.getAdapter() == null) {
            return null;
        }
        View root = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        RecyclerView rows = root == null ? null : root.findViewById(R.id.query_rv);
        return rows != null && rows.getAdapter().getItemCount() > 1 ? Merchant.row(rows, 0) : null;
    }
}
