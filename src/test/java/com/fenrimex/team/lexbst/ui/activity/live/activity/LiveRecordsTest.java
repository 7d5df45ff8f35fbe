/*
 * Drives the live screens under Robolectric against a local test server. Each test signs in by
 * writing a session into shared preferences, builds an activity, and polls with TestServer.waitFor
 * until views or data loaded over the network have settled before it clicks or asserts. The
 * booking and recharge tests then check the server's store as well as the screen: a tap must write
 * a booking or an order row, not just show a toast. The records test reads the dialog that a row
 * tap opens through shownList.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveMyOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LotteryRecordAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.RedEnvelopeRecordAdapter;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** Live orders (booking a live), the recharge centre, the anchor's launch screen, and the red-envelope and lottery records. */
@RunWith(RobolectricTestRunner.class)
public class LiveRecordsTest {

    /**
     * The server's data store, read to confirm that a tap really wrote a booking or an order.
     */
    private Store store;

    @Before
    public void startServer() {
        // Runs before every test, so each test has a started server and its store at hand.
        store = TestServer.start().store();
    }

    /**
     * Writes the token, member id and logged-in flag under the keys the session is kept in, so
     * screens built afterwards act as that user; calling it again switches user partway through a
     * test, as the booking test does.
     */
    private static void logIn(String token, String mid) {
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", token);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", mid);
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
    }

    @Test
    public void aViewerBooksALiveAndTheAnchorSeesHisBookedLives() {
        logIn("live-viewer-2", "9003");
        LiveOrderInfoActivity detail = Robolectric.buildActivity(LiveOrderInfoActivity.class, new Intent()
                .putExtra("roomId", "1").putExtra("url", "upYun/seed/live_4.png").putExtra("mid", "9001")).setup().get();
        TextView title = detail.findViewById(R.id.tv_dec);
        // Waits for the room's title to arrive from the server before tapping, so the tap acts on
        // a loaded screen.
        TestServer.waitFor(() -> "下周新品预告".contentEquals(title.getText()));

        detail.findViewById(R.id.tv_start_live).performClick();

        // A successful booking closes the detail screen, so the toast and the single booking row
        // for mid 9003 are checked only once it is finishing.
        TestServer.waitFor(detail::isFinishing);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store.where("live_booking", booking -> "9003".equals(Store.text(booking, "mid"))).size());

        // Switches to the anchor, 9001, the mid the viewer booked against above, whose booked list
        // should now hold that live.
        logIn("live-anchor", "9001");
        LiveMyOrderActivity mine = Robolectric.buildActivity(LiveMyOrderActivity.class).setup().get();
        LiveMyOrderAdapter booked = (LiveMyOrderAdapter) ((RecyclerView) mine.findViewById(R.id.rv_my_order)).getAdapter();
        TestServer.waitFor(() -> !booked.getData().isEmpty());
        assertEquals("下周新品预告", booked.getData().get(0).getTitle());
    }

    @Test
    public void theRechargeCentreOrdersATypedAmountAndRefusesZero() {
        logIn("live-viewer", "9002");
        RechargeCenterActivity centre = Robolectric.buildActivity(RechargeCenterActivity.class).setup().get();
        TextView coins = centre.findViewById(R.id.tv_left);
        // A coin count of 5 is the sign that the balance has loaded.
        TestServer.waitFor(() -> "5".contentEquals(coins.getText()));
        // a chosen amount's white words stand on its tile, filled dark enough to read them
        RecyclerView amounts = centre.findViewById(R.id.rv_recharge);
        // More than one tile and no pending layout, so child 1 is really the second amount and can
        // take the click.
        TestServer.waitFor(() -> amounts.getChildCount() > 1 && !amounts.isLayoutRequested());
        amounts.getChildAt(1).performClick();
        // The click requests a new layout, so the holder at position 1 is taken only once that
        // layout is done; returning null meanwhile keeps waitFor polling.
        View chosen = TestServer.waitFor(() -> amounts.isLayoutRequested() ? null : amounts.findViewHolderForAdapterPosition(1).itemView);
        // The count text must sit directly in the tile, so the tile's fill is what lies behind its
        // words.
        assertSame(chosen.findViewById(R.id.ll_item), chosen.findViewById(R.id.tv_ticket_num).getParent());
        // A luminance under 0.5 counts as dark, dark enough for white words.
        assertTrue(Color.luminance(((GradientDrawable) chosen.findViewById(R.id.ll_item).getBackground()).getColor().getDefaultColor()) < 0.5f);
        EditText amount = centre.findViewById(R.id.edt_num);
        // the title bar on top, the coins left under it; 立即充值 after the amount it sends
        int[] back = new int[2], left = new int[2], field = new int[2], submit = new int[2];
        centre.findViewById(R.id.ll_back).getLocationOnScreen(back);
        coins.getLocationOnScreen(left);
        amount.getLocationOnScreen(field);
        centre.findViewById(R.id.tv_sub).getLocationOnScreen(submit);
        // Compares y coordinates from top to bottom: back button, coin count, amount field, submit
        // button.
        assertTrue(back[1] < left[1] && left[1] < field[1] && field[1] < submit[1]);
        // The order count before submitting; the new order is then the one at this index.
        int orders = store.all("recharge_order").size();

        // An amount of 0 must be refused with a toast; the checks below expect the next order at
        // this index to be the 20 one.
        amount.setText("0");
        assertEquals("立即充值", ((TextView) centre.findViewById(R.id.tv_sub)).getText().toString());
        centre.findViewById(R.id.tv_sub).performClick();
        TestServer.waitFor(() -> "请输入正确的金额".equals(ShadowToast.getTextOfLatestToast()));
        amount.setText("20");
        centre.findViewById(R.id.tv_sub).performClick();

        TestServer.waitFor(() -> store.all("recharge_order").size() == orders + 1);
        // The typed 20 is stored with two decimals, as "20.00".
        assertEquals("20.00", Store.text(store.all("recharge_order").get(orders), "amount"));
        // its pay sheet asks WeChat (its stand-in, not installed) to pay it
        Dialog sheet = SignedIn.sheet(R.id.pay_amount);
        // The sheet shows the same amount with the yuan sign.
        assertEquals("¥20.00", ((TextView) sheet.findViewById(R.id.pay_amount)).getText().toString());
        sheet.findViewById(R.id.commit).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    /** The anchor's launch screen, opened from his core: its words are light over the dark camera, and its start stands mid-screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLaunchScreensWordsAreLightOverTheCameraAndItsStartStandsMidScreen() {
        logIn("live-anchor", "9001");
        LiveAnchorCoreActivity core = Robolectric.buildActivity(LiveAnchorCoreActivity.class).setup().get();
        core.findViewById(R.id.fl_live).performClick();
        // Robolectric does not launch started activities itself, so the intent the core's tap
        // starts is taken from the shadow and used to build the launch screen by hand.
        LiveAnchorActivity anchor = Robolectric.buildActivity(LiveAnchorActivity.class,
                TestServer.waitFor(() -> shadowOf(core).getNextStartedActivity())).setup().get();
        TextView start = TestServer.waitFor(() -> anchor.findViewById(R.id.tv_start_live));
        // A zero width means the button is not laid out yet, which would make the centre check
        // meaningless.
        TestServer.waitFor(() -> start.getWidth() > 0);
        for (int id : new int[]{R.id.iv_back, R.id.edt_title, R.id.tv_sort, R.id.tv_start_playback, R.id.tv_start_live}) {
            // Each of the five views, the back icon included, is read as a TextView; a luminance
            // above 0.5 counts as light.
            assertTrue(Color.luminance(((TextView) anchor.findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
        int[] at = new int[2];
        start.getLocationOnScreen(at);
        // On the 360dp-wide xhdpi screen the window is 720 px wide, so the button's centre must
        // fall within 10 px of 360.
        assertEquals(anchor.getWindow().getDecorView().getWidth() / 2f, at[0] + start.getWidth() / 2f, 10f);
    }

    @Test
    public void theRecordsOpenWhoTookAnEnvelopeAndWhoWonALottery() {
        logIn("live-anchor", "9001");
        RedEnvelopeRecordActivity envelopes = Robolectric.buildActivity(RedEnvelopeRecordActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        RedEnvelopeRecordAdapter given = (RedEnvelopeRecordAdapter) ((RecyclerView) envelopes.findViewById(R.id.rv_record)).getAdapter();
        TestServer.waitFor(() -> !given.getData().isEmpty());
        assertEquals("10.00", given.getData().get(0).getAmount());
        // The listener is called directly at position 0 with no view; the dialog it opens must
        // list two rows.
        given.getOnItemClickListener().onItemClick(given, null, 0);
        assertEquals(2, shownList(R.id.rv_record).getAdapter().getItemCount());

        LotteryRecordActivity lotteries = Robolectric.buildActivity(LotteryRecordActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        LotteryRecordAdapter held = (LotteryRecordAdapter) ((RecyclerView) lotteries.findViewById(R.id.rv_record)).getAdapter();
        TestServer.waitFor(() -> !held.getData().isEmpty());
        assertEquals("100金币", held.getData().get(0).getPrize_name());
        // The child click needs a view, so the activity's tv_list is passed as the clicked child
        // at position 0.
        held.getOnItemChildClickListener().onItemChildClick(held, lotteries.findViewById(R.id.tv_list), 0);
        assertEquals(2, shownList(R.id.rv_list).getAdapter().getItemCount());
    }

    /** The list of the dialog the record screen opens, once its rows have come. */
    private static RecyclerView shownList(int id) {
        // Returns null until the latest dialog is showing and its list has rows, so waitFor keeps
        // polling until the request that fills it has answered.
        return TestServer.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
            return list != null && list.getAdapter().getItemCount() > 0 ? list : null;
        });
    }
}
