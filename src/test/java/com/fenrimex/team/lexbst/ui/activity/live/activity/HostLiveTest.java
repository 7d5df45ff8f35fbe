/*
 * Tests the live-hosting screens with Robolectric against the test server's store. @Before starts
 * the server and logs in anchor 9001. Tests drive the screens by clicks and dialog lookups, then
 * check rows in the store or adapters' data. A test whose anchor screen stays on air records it in
 * leftOnAir, and @After backs out and confirms, ending that live. launch, uploaded and loaded are
 * shared helpers: they open the launch screen through the core screen, put a picture on the
 * server, and tell a loaded image from its placeholder.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.AnchorLiveFragment;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveAnchorHistoryAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveForbiddenAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveManagerAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveResultAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveStartBean;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.FinishDetailDialogFragment;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LiveFragment;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.video.ReleaseVideoChoiceActivity;
import com.fenrimex.team.lexbst.ui.activity.video.Model.ReleaseGoodsBean;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/** Hosting a live: the anchor's core screen, going on air, ending a live, bans and managers. */
@RunWith(RobolectricTestRunner.class)
public class HostLiveTest {

    /**
     * The started server's store, read and changed directly by the tests. Seeded rows such as room
     * 1 are looked up by id.
     */
    private Store store;

    /**
     * Stays null unless a test leaves its anchor screen on air; when null, endTheLive does
     * nothing.
     */
    private LiveAnchorActivity leftOnAir;

    /** The anchor leaves as a host does (back, then confirm): the room's timers stop with the live. */
    @After
    public void endTheLive() {
        if (leftOnAir != null) {
            leave(leftOnAir);
        }
    }

    private static void leave(LiveAnchorActivity anchor) {
        // Back press does not finish on its own; it raises a confirm dialog. The wait picks the
        // most recent showing dialog that has tv_ok and clicks it.
        anchor.onBackPressed();
        // the confirm dialog; a progress dialog of a late reply may have come after it
        TestServer.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.tv_ok) != null)
                .reduce((first, last) -> last).orElse(null)).findViewById(R.id.tv_ok).performClick();
    }

    @Before
    public void logInAsTheAnchor() {
        // Kept in the field so that the tests can assert on rows directly.
        store = TestServer.start().store();
        logIn("live-anchor", "9001");
    }

    /** Logs the user in, in the area 340111 as the location leaves it. */
    private static void logIn(String token, String mid) {
        // The area code is written before any screen opens. One test overwrites it with "" to have
        // no located area.
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "area_code_loc_current", "340111");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", token);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", mid);
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
    }

    @Test
    public void theCoreShowsTheAnchorsEndedLivesAndOpensTheLaunchScreen() {
        LiveAnchorCoreActivity core = Robolectric.buildActivity(LiveAnchorCoreActivity.class).setup().get();
        LiveAnchorHistoryAdapter history = (LiveAnchorHistoryAdapter) ((RecyclerView) core.findViewById(R.id.rv_history)).getAdapter();
        TestServer.waitFor(() -> !history.getData().isEmpty());
        // The first ended live comes from the server's seed for this anchor.
        assertEquals("周末美食探店", history.getData().get(0).getTitle());

        core.findViewById(R.id.fl_live).performClick();

        Intent launch = TestServer.waitFor(() -> shadowOf(core).getNextStartedActivity());
        assertEquals(LiveAnchorActivity.class.getName(), launch.getComponent().getClassName());
        // The launch intent carries the room as a serializable "room" extra, which launch() passes
        // to the anchor screen.
        assertNotNull(launch.getSerializableExtra("room"));
    }

    @Test
    public void aNewLiveStartedFromTheLaunchScreenIsARoomOfItsOwnWhoseResultsAreItsOwn() {
        LiveAnchorActivity anchor = launch();
        // the room is still on air from before: the anchor starts anew rather than going on
        ShadowDialog.getLatestDialog().dismiss();
        EditText title = anchor.findViewById(R.id.edt_title);
        title.setText("今晚茶叶专场");

        anchor.findViewById(R.id.tv_start_live).performClick();

        // The new live is a new live_room row with status 1. Room 1, which was on air before, goes
        // to status 2 and keeps its old title.
        JsonObject live = TestServer.waitFor(() -> store.first("live_room", "title", "今晚茶叶专场"));
        assertEquals("1", Store.text(live, "status"));
        JsonObject before = store.byId("live_room", "1");
        assertEquals("本地好物直播", Store.text(before, "title"));
        assertEquals("2", Store.text(before, "status"));
        // Waits until the container shows AnchorLiveFragment; its child fragment manager later
        // holds the results dialog.
        AnchorLiveFragment onAir = TestServer.waitFor(() -> {
            Object shown = anchor.getSupportFragmentManager().findFragmentById(R.id.fl_container);
            return shown instanceof AnchorLiveFragment ? (AnchorLiveFragment) shown : null;
        });

        leave(anchor);

        // its results: no viewers nor likes yet, and minutes on air, not the room's before
        FinishDetailDialogFragment shown = TestServer.waitFor(() -> (FinishDetailDialogFragment) onAir.getChildFragmentManager().findFragmentByTag(""));
        LiveResultAdapter results = TestServer.waitFor(() -> {
            RecyclerView list = shown.getDialog() == null ? null : shown.getDialog().findViewById(R.id.rv_result);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? (LiveResultAdapter) list.getAdapter() : null;
        });
        // Rows 0 and 5 are both 0 for a live just started. The time ends in 0.0 hours because it
        // counts only this live's minutes.
        assertEquals("0", results.getData().get(0).getNum());
        assertEquals("0", results.getData().get(5).getNum());
        assertTrue(((TextView) shown.getDialog().findViewById(R.id.tv_time)).getText().toString().endsWith("共0.0个小时"));
    }

    @Test
    public void goingOnWithTheLiveLeftOnAirKeepsItAndItsCover() throws Exception {
        // a live of his own begun with the cover of his room, an upload, and left without ending it
        store.byId("live_room", "1").addProperty("cover", uploaded("/uploads/cover_9001.png"));
        LiveAnchorActivity first = launch();
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) first.findViewById(R.id.edt_title)).setText("今晚茶叶专场");
        first.findViewById(R.id.tv_start_live).performClick();
        TestServer.waitFor(() -> first.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof AnchorLiveFragment);
        // Kept so its status can be checked after going on.
        JsonObject live = store.first("live_room", "title", "今晚茶叶专场");
        // Second launch while the first live is still on air, so the go-on offer appears.
        LiveAnchorActivity anchor = launch();
        leftOnAir = anchor;
        // Room count before going on; it must not grow.
        int rooms = store.all("live_room").size();

        // back in 开播: that live is offered to go on, with its own title
        Dialog offer = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.isShowing() && dialog.findViewById(R.id.tv_ok) != null).findFirst().orElse(null);
        assertNotNull(offer);
        assertEquals("继续直播", ((TextView) offer.findViewById(R.id.tv_ok)).getText().toString());
        assertEquals("今晚茶叶专场", ((EditText) anchor.findViewById(R.id.edt_title)).getText().toString());
        // and its cover, loaded from the stand-in, on the tile
        ImageView tile = anchor.findViewById(R.id.riv_bg);
        TestServer.waitFor(() -> loaded(tile));
        offer.findViewById(R.id.tv_ok).performClick();

        TestServer.waitFor(() -> anchor.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof AnchorLiveFragment);
        // Going on reuses the live: no new room, and the same row stays at status 1.
        assertEquals(rooms, store.all("live_room").size());
        assertEquals("1", Store.text(live, "status"));
    }

    @Test
    public void aLiveStartedUnderAChosenCategoryShowsOnThatPageWithItsCoverToOneWithNoLocatedArea() throws Exception {
        // he never opened the city picker, so has no located area (the live list names none)
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "area_code_loc_current", "");
        // the launch form offers his room's cover, an upload, and he picks 生活服务 of its categories
        store.byId("live_room", "1").addProperty("cover", uploaded("/uploads/cover_9001.png"));
        LiveAnchorActivity anchor = launch();
        leftOnAir = anchor;
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) anchor.findViewById(R.id.edt_title)).setText("今晚茶叶专场");
        // tv_sort opens a category dialog; the wait returns only once its three categories are
        // listed.
        anchor.findViewById(R.id.tv_sort).performClick();
        RecyclerView kinds = TestServer.waitFor(() -> {
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_colony_select);
            return list != null && list.getAdapter().getItemCount() == 3 ? AreaScreens.rows(list) : null;
        });
        // Clicks the row that shows 生活服务.
        for (int i = 0; i < kinds.getChildCount(); i++) {
            if (AreaScreens.shows(kinds.getChildAt(i), "生活服务")) {
                kinds.getChildAt(i).performClick();
            }
        }
        anchor.findViewById(R.id.tv_start_live).performClick();
        TestServer.waitFor(() -> store.first("live_room", "title", "今晚茶叶专场"));
        TestServer.waitFor(() -> anchor.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof AnchorLiveFragment);

        // the live list's 生活服务 page lists it, with its cover loaded from the stand-in
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        ViewPager pages = list.findViewById(R.id.vp_live);
        // Three pages, one for each category.
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        // Clicking the tab's label changes the current item, so the page is read from the pager
        // adapter at that index.
        AreaScreens.find(list.getWindow().getDecorView(), "生活服务").performClick();
        LiveFragment page = (LiveFragment) ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        RecyclerView rooms = page.getView().findViewById(R.id.rv_live);
        LiveAdapter adapter = (LiveAdapter) rooms.getAdapter();
        // Returns null while the live is absent, so the wait goes on until a reply lists it, then
        // gives its row index.
        int row = TestServer.waitFor(() -> {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if ("今晚茶叶专场".equals(adapter.getData().get(i).getTitle())) {
                    return i;
                }
            }
            return null;
        });
        // The cover is looked up in the row at the index found above, which must be laid out.
        ImageView cover = AreaScreens.rows(rooms).getChildAt(row).findViewById(R.id.iv_live);
        TestServer.waitFor(() -> loaded(cover));
    }

    @Test
    public void aLiveBookedFromTheLaunchScreenShowsItsDetailsAndReadsItsDateAndTimeInTheBookedLives() {
        LiveAnchorActivity anchor = launch();
        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) anchor.findViewById(R.id.edt_title)).setText("周五茶叶预告");
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        // The minute is taken before and after the booking. If the clock rolls over in between,
        // the shown time may match either one.
        String before = minute.format(new Date());
        // 预约直播, at the time the picker offers first (now)
        anchor.findViewById(R.id.tv_order_live).performClick();
        // The picker's confirm view is found by its "submit" tag and accepts the first time
        // offered.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("submit").performClick();
        TestServer.waitFor(() -> store.first("live_appoint", "title", "周五茶叶预告"));
        String after = minute.format(new Date());
        // the launch screen goes on to the booking's details
        TestServer.waitFor(() -> anchor.findViewById(R.id.tv_dec) != null
                && "周五茶叶预告".equals(AreaScreens.text(anchor.getWindow().getDecorView(), R.id.tv_dec)));
        // Booking goes on to the details and does not close the launch screen.
        assertFalse(anchor.isFinishing());

        // the live list's 直播预告 reads it after the two booked before
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        RecyclerView booked = list.findViewById(R.id.rv_order);
        // Three bookings: the two seeded ones plus this one, which is read at row 2.
        TestServer.waitFor(() -> ((LiveOrderAdapter) booked.getAdapter()).getData().size() == 3);
        String shown = AreaScreens.text(AreaScreens.rows(booked).getChildAt(2), R.id.tv_time);
        assertTrue(shown, shown.equals(before) || shown.equals(after));
    }

    /** A small picture uploaded to the stand-in at a path, as the app uploads one; the path. */
    static String uploaded(String path) throws Exception {
        // setDoOutput makes this a POST of the bytes. Reading the response code completes the
        // request, and 200 is required. The path comes back unchanged for use as a cover value.
        HttpURLConnection upload = (HttpURLConnection) new URL(TestServer.start().url() + "upload?path=" + path).openConnection();
        upload.setDoOutput(true);
        upload.getOutputStream().write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4YGAAAALUASE6aDcJAAAAAElFTkSuQmCC"));
        assertEquals(200, upload.getResponseCode());
        return path;
    }

    /** Whether the image view shows a picture loaded from the stand-in, not its placeholder. */
    public static boolean loaded(ImageView image) {
        // The resource id check is needed because a placeholder loaded from resources is also a
        // BitmapDrawable.
        return image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.rect_default;
    }

    /** The launch screen, opened from the anchor's core as a host does. */
    private static LiveAnchorActivity launch() {
        LiveAnchorCoreActivity core = Robolectric.buildActivity(LiveAnchorCoreActivity.class).setup().get();
        core.findViewById(R.id.fl_live).performClick();
        // The anchor screen is built from the intent the core screen started, so its extras match
        // what a host gets.
        Intent launch = TestServer.waitFor(() -> shadowOf(core).getNextStartedActivity());
        return Robolectric.buildActivity(LiveAnchorActivity.class, launch).setup().get();
    }

    @Test
    public void startingTheAnchorsBookedLiveOpensTheAnchorScreenOnAir() {
        // roomId, url and mid are the extras the booked-live screen reads.
        LiveOrderInfoActivity booked = Robolectric.buildActivity(LiveOrderInfoActivity.class, new Intent()
                .putExtra("roomId", "1").putExtra("url", "upYun/seed/live_4.png").putExtra("mid", "9001")).setup().get();
        TextView start = booked.findViewById(R.id.tv_start_live);
        // The button text changes to 立即开播 only after the booking loads; clicking earlier would
        // test nothing.
        TestServer.waitFor(() -> "立即开播".contentEquals(start.getText()));

        start.performClick();

        Intent onAir = TestServer.waitFor(() -> shadowOf(booked).getNextStartedActivity());
        LiveStartBean live = (LiveStartBean) onAir.getSerializableExtra("LiveStartBean");
        // The pull URL comes from the server's reply to the start request.
        assertEquals("rtmp://live.stand-in/live/9001", live.getPull_stream_url());
    }

    @Test
    public void onAirTheAnchorExplainsOneOfTheGoodsHeCarries() {
        // Building LiveStartBean from JSON and passing it directly opens the anchor screen already
        // on air, skipping the launch form.
        LiveStartBean onAir = new Gson().fromJson("{\"id\":\"1\",\"stream_quality\":\"1\",\"appoint_time\":\"1765620000\","
                + "\"url\":\"rtmp://push.stand-in/live/9001\"}", LiveStartBean.class);
        LiveAnchorActivity anchor = Robolectric.buildActivity(LiveAnchorActivity.class,
                new Intent().putExtra("LiveStartBean", onAir)).setup().get();
        leftOnAir = anchor;
        TestServer.waitFor(() -> anchor.findViewById(R.id.ll_add_shop));

        anchor.findViewById(R.id.ll_add_shop).performClick();
        RecyclerView goods = TestServer.waitFor(() -> {
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_live_goods_select);
            // Two goods are carried, so the sheet must lay out two rows before row 0 is used.
            return list != null && list.getChildCount() == 2 ? list : null;
        });
        goods.getChildAt(0).findViewById(R.id.tv_explain).performClick();

        // Explaining marks goods row 1 with expound "1".
        TestServer.waitFor(() -> "1".equals(Store.text(store.byId("live_goods", "1"), "expound")));
    }

    @Test
    public void onAirTheAnchorSetsARedEnvelopeThatWaitsForPayment() {
        LiveStartBean onAir = new Gson().fromJson("{\"id\":\"1\",\"stream_quality\":\"1\",\"appoint_time\":\"1765620000\","
                + "\"url\":\"rtmp://push.stand-in/live/9001\"}", LiveStartBean.class);
        LiveAnchorActivity anchor = Robolectric.buildActivity(LiveAnchorActivity.class,
                new Intent().putExtra("LiveStartBean", onAir)).setup().get();
        leftOnAir = anchor;
        // The explicit type argument lets the returned view be clicked directly.
        TestServer.<View>waitFor(() -> anchor.findViewById(R.id.ll_red_envelope)).performClick();
        Dialog envelope = ShadowDialog.getLatestDialog();
        envelope.findViewById(R.id.tv_confirm).performClick();
        // An empty amount is refused with a toast, and no packet is stored.
        assertEquals("请输入红包金额", ShadowToast.getTextOfLatestToast());
        int packets = store.all("red_packet").size();

        ((EditText) envelope.findViewById(R.id.edt_price)).setText("10");
        ((EditText) envelope.findViewById(R.id.edt_num)).setText("4");
        envelope.findViewById(R.id.tv_confirm).performClick();

        TestServer.waitFor(() -> store.all("red_packet").size() == packets + 1);
        // The new packet is appended, so it sits at the old count.
        JsonObject packet = store.all("red_packet").get(packets);
        // 10 split over 4 gives 2.50 per packet; status 0 is the unpaid state.
        assertEquals("2.50", Store.text(packet, "peer_amount"));
        assertEquals("0", Store.text(packet, "status"));
    }

    @Test
    public void closingAComputerLiveEndsTheRoomAndShowsItsResults() {
        // the anchor's room on air (his ended lives come after it in the records)
        JsonObject room = store.byId("live_room", "1");
        LiveStartBean bean = new Gson().fromJson("{\"id\":\"1\",\"url\":\"rtmp://push.stand-in/live/9001\"}", LiveStartBean.class);
        // The computer-live screen takes the bean under "bean"; id 1 is the seeded room.
        ComputerLivingActivity living = Robolectric.buildActivity(ComputerLivingActivity.class, new Intent().putExtra("bean", bean)).setup().get();

        living.findViewById(R.id.tv_living_close).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();

        // Confirming the close sets room 1 to status 2.
        TestServer.waitFor(() -> "2".equals(Store.text(room, "status")));
        LiveResultAdapter results = TestServer.waitFor(() -> {
            // Here the results fragment sits in the activity's own manager under the empty tag,
            // not in a child manager.
            FinishDetailDialogFragment shown = (FinishDetailDialogFragment) living.getSupportFragmentManager().findFragmentByTag("");
            RecyclerView list = shown == null || shown.getDialog() == null ? null : shown.getDialog().findViewById(R.id.rv_result);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? (LiveResultAdapter) list.getAdapter() : null;
        });
        assertEquals("观众总数", results.getData().get(0).getType());
        // The first result is 观众总数, with 128 from the seed.
        assertEquals("128", results.getData().get(0).getNum());
    }

    @Test
    public void theGoodsTheAnchorChoosesAreCarriedInHisLive() {
        // type 1 and mid 9001 select goods for this anchor's live.
        ReleaseVideoChoiceActivity choice = Robolectric.buildActivity(ReleaseVideoChoiceActivity.class,
                new Intent().putExtra("type", 1).putExtra("mid", "9001")).setup().get();
        BaseQuickAdapter<ReleaseGoodsBean, ?> goods = (BaseQuickAdapter<ReleaseGoodsBean, ?>) ((RecyclerView) choice.findViewById(R.id.recyclerView)).getAdapter();
        TestServer.waitFor(() -> !goods.getData().isEmpty());
        int cucumber = 0;
        // Walks to 拍黄瓜's index; if it were missing, the index would run past the list and throw.
        while (!"拍黄瓜".equals(goods.getData().get(cucumber).getName())) {
            cucumber++;
        }
        // The listener is called directly with no view; only the position is used for the pick.
        goods.getOnItemClickListener().onItemClick(goods, null, cucumber);

        // the title bar's one button reads 选择 (no 更多 beside it) and carries the picked goods on a tap
        TextView pick = choice.findViewById(R.id.tv_right);
        assertFalse(AreaScreens.shows((View) choice.findViewById(R.id.title_text).getParent(), "更多"));
        // Tapping through the title bar's parent reaches the 选择 handler, which sends the picked
        // goods.
        AreaScreens.tap((View) pick.getParent(), pick);

        String id = goods.getData().get(cucumber).getId();
        // Waits for a live_goods row that ties this anchor to the picked goods id.
        TestServer.waitFor(() -> !store.where("live_goods", item -> "9001".equals(Store.text(item, "live_mid"))
                && id.equals(Store.text(item, "goods_id"))).isEmpty());
        // the launch screen's goods sheet lists it after the two he carried before
        LiveAnchorActivity anchor = launch();
        ShadowDialog.getLatestDialog().dismiss();
        anchor.findViewById(R.id.ll_carry_goods).performClick();
        RecyclerView carried = TestServer.waitFor(() -> {
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_live_goods_select);
            // Three carried goods: the two from before plus 拍黄瓜, expected at row 2.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3 ? list : null;
        });
        assertEquals("拍黄瓜", ((TextView) Merchant.row(carried, 2).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theAnchorLiftsABanAndDropsAManager() {
        LiveForbiddenListActivity banned = Robolectric.buildActivity(LiveForbiddenListActivity.class,
                new Intent().putExtra("live_mid", "9001")).setup().get();
        RecyclerView banList = banned.findViewById(R.id.rv_history);
        LiveForbiddenAdapter bans = (LiveForbiddenAdapter) banList.getAdapter();
        TestServer.waitFor(() -> !bans.getData().isEmpty());
        assertEquals("9003", bans.getData().get(0).getMid());
        // The listener gets the first row's tv_relieve view and position 0, so the first ban,
        // 9003, is lifted.
        bans.getOnItemChildClickListener().onItemChildClick(bans, banned.findViewById(R.id.rv_history).findViewById(R.id.tv_relieve), 0);
        TestServer.waitFor(() -> store.where("live_ban", ban -> "9003".equals(Store.text(ban, "ban_mid"))).isEmpty());

        LiveManagerListActivity managers = Robolectric.buildActivity(LiveManagerListActivity.class).setup().get();
        LiveManagerAdapter list = (LiveManagerAdapter) ((RecyclerView) managers.findViewById(R.id.rv_manager)).getAdapter();
        TestServer.waitFor(() -> !list.getData().isEmpty());
        // The first manager's delete view and position 0 are passed, so manager 9002 must leave
        // the store.
        list.getOnItemChildClickListener().onItemChildClick(list, managers.findViewById(R.id.rv_manager).findViewById(R.id.iv_manager_del), 0);
        TestServer.waitFor(() -> store.where("live_manager", manager -> "9002".equals(Store.text(manager, "manager_id"))).isEmpty());
    }
}
