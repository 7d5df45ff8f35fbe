package com.fenrimex.team.lexbst.ui.activity.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.HomeLiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.adapter.LiveChatAdapter;
import com.fenrimex.team.lexbst.ui.activity.store.StoreMenuStripTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.utils.imagepicker.bean.ImageItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** Watching a live: the room list, the audience room (its head, chat, carried goods, likes) and play-back. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    private Store store;

    @Before
    public void logInAsAViewer() {
        store = TestServer.start().store();
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "live-viewer");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "9002");
        // as his sign-in keeps it: the room drops chat frames with no nickname
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "nickname_user", "观众阿杰");
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
    }

    @Test
    public void aViewerWhoNeverAppliedAppliesToHostLivesAndThePaySheetAsksForTheFee() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        list.findViewById(R.id.iv_live_start).performClick();
        Intent open = TestServer.waitFor(() -> shadowOf(list).getNextStartedActivity());
        assertEquals(OpeningLiveActivity.class.getName(), open.getComponent().getClassName());
        assertFalse(open.getBooleanExtra("applyStatus", true));

        OpeningLiveActivity apply = Robolectric.buildActivity(OpeningLiveActivity.class, open).setup().get();
        ((TextView) apply.findViewById(R.id.edt_real_name)).setText("王阿杰");
        ((TextView) apply.findViewById(R.id.edt_card_num)).setText("340104199001011234");
        ((TextView) apply.findViewById(R.id.edt_phone_num)).setText("13900009002");
        apply.findViewById(R.id.tv_code).performClick();
        JsonObject sms = TestServer.waitFor(() -> store.first("sms", "phone", "13900009002"));
        ((TextView) apply.findViewById(R.id.edt_code)).setText(Store.text(sms, "code"));
        // the three ID photos, each picked and uploaded in turn
        File photo = File.createTempFile("idcard", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem picked = new ImageItem();
        picked.path = photo.getPath();
        for (int slot : new int[]{R.id.img_identity_card, R.id.img_hand_identity_card_reserve, R.id.img_hand_identity_card_font}) {
            apply.findViewById(slot).performClick();
            shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, 1004,
                    new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(picked))));
            TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        TestServer.waitFor(() -> apply.findViewById(R.id.car_author_commit).isEnabled());
        apply.findViewById(R.id.car_author_commit).performClick();

        // the fee is an unpaid pay order, which the sheet asks WeChat pay (its stand-in, not installed) for
        Dialog sheet = TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_amount) != null
                ? ShadowDialog.getLatestDialog() : null);
        JsonObject fee = store.byId("pay_order", Store.text(store.first("live_apply", "mid", "9002"), "pay_order_id"));
        assertEquals("99.00", Store.text(fee, "amount"));
        assertEquals("1", Store.text(fee, "status"));
        sheet.findViewById(R.id.commit).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    @Test
    public void theListShowsBookedLivesAndTheRoomsOfTheFirstCategoryWithTheirSeedCovers() {
        LiveListActivity list = liveListByTaps();
        RecyclerView booked = list.findViewById(R.id.rv_order);
        LiveOrderAdapter bookings = (LiveOrderAdapter) booked.getAdapter();
        TestServer.waitFor(() -> bookings.getData().size() == 2);
        assertEquals("下周新品预告", bookings.getData().get(0).getTitle());
        ImageView cover = AreaScreens.rows(booked).getChildAt(0).findViewById(R.id.iv_head);
        TestServer.waitFor(() -> HostLiveTest.loaded(cover));

        RecyclerView roomList = firstCategorysRooms(list);
        LiveAdapter rooms = (LiveAdapter) roomList.getAdapter();
        TestServer.waitFor(() -> rooms.getData().size() == 2);
        assertEquals("本地好物直播", rooms.getData().get(0).getTitle());
        ImageView roomCover = AreaScreens.rows(roomList).getChildAt(0).findViewById(R.id.iv_live);
        TestServer.waitFor(() -> HostLiveTest.loaded(roomCover));
    }

    @Test
    public void theLiveTabsPictureLeadsToARoomShowingItsAnchorsAvatarWhoseChatReachesAnotherClientInTheRoomAndBack() throws Exception {
        // another client of the room (the anchor's), on the chat socket
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        WebSocket anchor = new OkHttpClient().newWebSocket(new Request.Builder().url(Consts.WEB_SOCKET_PATH + "/?mid=9001").build(),
                new WebSocketListener() {
                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        heard.add(text);
                    }
                });
        anchor.send("{\"sendStatus\":1,\"room_id\":\"1\",\"user_id\":\"9001\",\"message\":{}}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);

        LiveListActivity list = liveListByTaps();
        RecyclerView rooms = firstCategorysRooms(list);
        TestServer.waitFor(() -> ((LiveAdapter) rooms.getAdapter()).getData().size() == 2);
        rooms.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST));
        rooms.layout(0, 0, 720, rooms.getMeasuredHeight());
        rooms.getChildAt(0).performClick();
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // the room shows its anchor's avatar
        ImageView avatar = audience.findViewById(R.id.lhl).findViewById(R.id.civ_head);
        TestServer.waitFor(() -> HostLiveTest.loaded(avatar));

        // the viewer enters the room and his line shows in his chat and reaches the other client
        TestServer.waitFor(() -> heard.stream().anyMatch(message -> message.contains("进入了直播间")));
        // he types once the room's kept chat has come (it replaces what the list held)
        LiveChatAdapter chat = (LiveChatAdapter) ((RecyclerView) audience.findViewById(R.id.rv_message)).getAdapter();
        TestServer.waitFor(() -> chat.getData().stream().anyMatch(line -> "主播好！".equals(line.getLive_content())));
        audience.onTextSend("主播讲讲这个", false);
        TestServer.waitFor(() -> chat.getData().stream().anyMatch(line -> "主播讲讲这个".equals(line.getLive_content())));
        TestServer.waitFor(() -> heard.stream().anyMatch(message -> message.contains("主播讲讲这个")));

        // and the other client's line shows in his chat; each has the viewer's line once
        anchor.send(new JSONObject().put("sendStatus", 2).put("room_id", "1").put("user_id", "9001")
                .put("message", new JSONObject().put("nickName", "主播小林").put("mid", "9001").put("live_type", "1")
                        .put("live_content", "欢迎新朋友").put("rank_level", "1").put("room_id", "1").put("mode_type", "android"))
                .toString());
        TestServer.waitFor(() -> chat.getData().stream().anyMatch(line -> "欢迎新朋友".equals(line.getLive_content())));
        TestServer.waitFor(() -> heard.stream().anyMatch(message -> message.contains("欢迎新朋友")));
        assertEquals(1, chat.getData().stream().filter(line -> "主播讲讲这个".equals(line.getLive_content())).count());
        assertEquals(1, heard.stream().filter(message -> message.contains("主播讲讲这个")).count());
        anchor.close(1000, null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLiveListEndsUnderItsRoomsWithNoRetry() {
        RecyclerView rooms = firstCategorysRooms(liveListByTaps());
        TestServer.waitFor(() -> footer(rooms, R.id.load_more_load_end_view) || footer(rooms, R.id.load_more_load_fail_view));
        assertTrue(footer(rooms, R.id.load_more_load_end_view));
        assertFalse(footer(rooms, R.id.load_more_load_fail_view));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aNextPageThatFailsOffersTheRetryWhichLoadsIt() {
        // 美食餐饮 has eleven rooms: a full first page and one more
        for (int i = 1; i <= 9; i++) {
            JsonObject more = store.byId("live_room", "2").deepCopy();
            more.addProperty("id", String.valueOf(100 + i));
            store.add("live_room", more);
        }
        RecyclerView rooms = firstCategorysRooms(liveListByTaps());
        LiveAdapter adapter = (LiveAdapter) rooms.getAdapter();
        TestServer.waitFor(() -> adapter.getData().size() == 10);

        // the next page can't be reached: scrolled to the end, the list offers the retry
        String host = Consts.APP_HOST;
        Consts.APP_HOST = "http://127.0.0.1:1/";
        rooms.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> footer(rooms, R.id.load_more_load_fail_view));
        Consts.APP_HOST = host;
        // a tap on it loads that page, and scrolled to the end again the list ends under it
        ((View) rooms.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        TestServer.waitFor(() -> adapter.getData().size() == 11);
        rooms.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> footer(rooms, R.id.load_more_load_end_view) || footer(rooms, R.id.load_more_load_fail_view));
        assertTrue(footer(rooms, R.id.load_more_load_end_view));
        assertFalse(footer(rooms, R.id.load_more_load_fail_view));
    }

    /** The 直播 tab's bar fades in as the tab is dragged up its banner, white past it; the fade is the bar's own: the white bottom bar stays opaque. */
    @Test
    public void theLiveTabsBarFadesInAsTheTabScrollsAndTheBottomBarStaysWhite() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = liveTab(main);
        View bar = tab.findViewById(R.id.tl_bar);
        int banner = tab.findViewById(R.id.banner_local).getHeight();
        assertEquals(0, bar.getBackground().getAlpha());
        dragUp(tab, banner / 2);
        assertEquals(127, bar.getBackground().getAlpha(), 3);
        assertEquals(Color.WHITE, ((ColorDrawable) ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(0).getBackground()).getColor());
        dragUp(tab, banner);
        assertEquals(255, bar.getBackground().getAlpha());
    }

    /** The 直播 tab's bar reads 搜索 and 我的返佣 as two words: a gap of 8dp or more stands between them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLiveTabsBarSetsSearchApartFromMyRebate() {
        View tab = liveTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        View search = tab.findViewById(R.id.tv_search), rebate = tab.findViewById(R.id.v_my_rebate);
        int[] left = new int[2], right = new int[2];
        search.getLocationInWindow(left);
        rebate.getLocationInWindow(right);
        assertTrue(search.isShown() && rebate.isShown());
        assertTrue(left[0] + search.getWidth() + " to " + right[0], right[0] - left[0] - search.getWidth() >= 8 * search.getResources().getDisplayMetrics().density);
    }

    /** Drags the view up from the middle of its shown part by the distance as a finger does (through the window), stopping before it lifts so nothing flings on. */
    private static void dragUp(View view, int distance) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        View window = view.getRootView();
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop() + 1;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y - slop, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, x, y - slop - distance, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 380, MotionEvent.ACTION_MOVE, x, y - slop - distance, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_UP, x, y - slop - distance, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The 直播 tab's header (its entries and the lists it holds) reads on its background, as far as the screen shows it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLiveTabsHeaderTextsReadOnItsBackground() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View header = liveTab(main).findViewById(R.id.appbar);
        RecyclerView rush = header.findViewById(R.id.rv_limit_rush);
        RecyclerView picked = header.findViewById(R.id.rv_delicacy);
        TestServer.waitFor(() -> rush.getChildCount() > 0 && picked.getChildCount() > 0 && !header.isLayoutRequested());
        int[] bar = new int[2];
        main.findViewById(R.id.bottom_bar).getLocationInWindow(bar);
        ArrayList<TextView> texts = new ArrayList<>();
        shownTexts(header, bar[1], texts);
        // those on the header itself (a section's title on its own art is its row's)
        texts.removeIf(text -> {
            for (View view = text; view != header; view = (View) view.getParent()) {
                if (view.getBackground() != null) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(texts.size() > 8);
        for (TextView text : texts) {
            double ratio = contrastOnScreen(text);
            assertTrue(text.getText() + ": " + ratio, ratio >= 4.5);
        }
    }

    /** On a screen tall enough for the 直播 tab's whole header, its section titles read on their bands, 放心菜's prices stand on one line and its goods strike out a higher original price, ¥ before each price. */
    @Test
    @Config(qualifiers = "w360dp-h1200dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLiveTabsSectionTitlesReadItsDishPricesStandOnOneLineAndItsGoodsStrikeOutAHigherPrice() {
        View tab = liveTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView picked = tab.findViewById(R.id.rv_delicacy), taoke = tab.findViewById(R.id.rv_ztk), dishes = tab.findViewById(R.id.rv_dish);
        TestServer.waitFor(() -> picked.getChildCount() > 0 && taoke.getChildCount() > 0 && dishes.getChildCount() == 3 && !tab.isLayoutRequested());
        for (RecyclerView section : new RecyclerView[]{picked, taoke}) {
            TextView title = section.getChildAt(0).findViewById(R.id.tv_title);
            double ratio = contrastOnScreen(title);
            assertTrue(title.getText() + ": " + ratio, ratio >= 4.5);
        }
        assertEquals("美食天地 9.9抢购", ((TextView) picked.getChildAt(0).findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) taoke.getChildAt(0).findViewById(R.id.tv_title)).getText());
        for (int i = 0; i < 3; i++) {
            TextView price = dishes.getChildAt(i).findViewById(R.id.tv_goods_name);
            assertEquals(price.getText().toString(), 1, price.getLineCount());
        }
        // the 9.9抢购 goods and the goods under the header strike out an original price above the present one
        RecyclerView goods = tab.findViewById(R.id.rv_return);
        TestServer.waitFor(() -> AreaScreens.rows(taoke).getChildCount() > 0 && ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size() == 3);
        for (RecyclerView list : new RecyclerView[]{AreaScreens.rows(taoke.getChildAt(0).findViewById(R.id.rv_goods)), AreaScreens.rows(goods)}) {
            int rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
            assertTrue(rows > 0);
            for (int i = 0; i < rows; i++) {
                TextView original = list.getChildAt(i).findViewById(R.id.tv_original_price);
                String present = AreaScreens.text(list.getChildAt(i), R.id.tv_present_price);
                // ¥ before both prices: in the present price's text, or in the text just left of it
                View price = list.getChildAt(i).findViewById(R.id.tv_present_price);
                View before = ((ViewGroup) price.getParent()).getChildAt(((ViewGroup) price.getParent()).indexOfChild(price) - 1);
                assertTrue(present, original.getText().toString().startsWith("¥") && (present.startsWith("¥") || before instanceof TextView
                        && before.isShown() && "¥".contentEquals(((TextView) before).getText()) && before.getRight() <= price.getLeft()));
                assertTrue(original.getText() + " over " + present, (original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0
                        && Double.parseDouble(original.getText().toString().replace("¥", "")) > Double.parseDouble(present.replace("¥", "")));
            }
        }
    }

    /** A 回放 row of the live list opens the play-back over the dark player: its head on top, its controls at the bottom, each text readable; it plays and its button pauses it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void playBackFromTheListHasItsHeadOnTopItsPlayButtonShownAndItsControlsAtTheBottomAllReadable() {
        LiveAudiencePlayBackActivity playBack = roomByTaps(1, LiveAudiencePlayBackActivity.class);
        ImageView play = playBack.findViewById(R.id.play_btn);
        // its play button shows before any tap, with the picture of the state it starts in (playing: pause)
        assertTrue(play.isShown() && play.getDrawable() != null);
        assertEquals(R.drawable.icon_play_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        TextView counts = playBack.findViewById(R.id.tv_watch_num);
        TextView goods = playBack.findViewById(R.id.tv_carry_goods_num);
        TestServer.waitFor(() -> counts.getText().toString().startsWith("观看：") && goods.length() > 0 && !counts.isLayoutRequested());
        View screen = playBack.getWindow().getDecorView();

        int[] head = new int[2], praise = new int[2];
        playBack.findViewById(R.id.lhl).getLocationInWindow(head);
        View like = playBack.findViewById(R.id.ll_praise);
        like.getLocationInWindow(praise);
        assertTrue("head at " + head[1], head[1] < screen.getHeight() / 10);
        assertTrue("controls end at " + (praise[1] + like.getHeight()), praise[1] + like.getHeight() > screen.getHeight() * 9 / 10);
        ArrayList<TextView> texts = new ArrayList<>();
        shownTexts(screen, screen.getHeight(), texts);
        assertTrue(texts.contains(counts) && texts.contains(goods) && texts.contains(like));
        for (TextView text : texts) {
            double ratio = contrastOnScreen(text);
            assertTrue(text.getText() + ": " + ratio, ratio >= 4.5);
        }
        // the anchor's recording plays (its first frame hides the cover), and the play button pauses it and plays it again
        assertFalse(playBack.findViewById(R.id.iv_audience_bg).isShown());
        play.performClick();
        assertEquals(R.drawable.icon_play_start, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.icon_play_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    /** A room's gift sheet is a white panel: 返回, the balance and 充值 stand in one row on top of the gifts, each text reads on the white, and a gift chosen and tapped again is sent. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRoomsGiftSheetIsAWhitePanelWithBackBalanceAndRechargeInOneRowOnTopAndSendsAGift() {
        LiveAudienceActivity audience = roomByTaps(0, LiveAudienceActivity.class);
        audience.findViewById(R.id.ll_gift).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        TextView balance = sheet.findViewById(R.id.tv_balance);
        RecyclerView gifts = sheet.findViewById(R.id.rv_gif_select);
        TestServer.waitFor(() -> "5币".contentEquals(balance.getText()) && gifts.getChildCount() > 0 && !gifts.isLayoutRequested());

        // 返回, the balance and 充值 from left to right, each level with the others and above the gifts
        View[] row = {sheet.findViewById(R.id.iv_back), balance, sheet.findViewById(R.id.tv_recharge)};
        int[] at = new int[2], next = new int[2], top = new int[2];
        gifts.getLocationInWindow(top);
        for (int i = 0; i < row.length; i++) {
            row[i].getLocationInWindow(at);
            assertTrue(at[1] + row[i].getHeight() <= top[1]);
            if (i + 1 < row.length) {
                row[i + 1].getLocationInWindow(next);
                assertTrue(i + ": " + at[0] + "+" + row[i].getWidth() + " before " + next[0], at[0] + row[i].getWidth() <= next[0]);
                assertTrue(at[1] < next[1] + row[i + 1].getHeight() / 2 && next[1] + row[i + 1].getHeight() / 2 < at[1] + row[i].getHeight());
            }
        }
        View panel = sheet.getWindow().getDecorView();
        ArrayList<TextView> texts = new ArrayList<>();
        shownTexts(panel, panel.getHeight(), texts);
        assertTrue(texts.containsAll(Arrays.asList(row[0], row[1], row[2])) && texts.size() > 3);
        for (TextView text : texts) {
            Bitmap under = drawnUnder(text);
            assertEquals(text.getText().toString(), Color.WHITE, under.getPixel(under.getWidth() / 2, under.getHeight() / 2));
            double ratio = contrastOnScreen(text);
            assertTrue(text.getText() + ": " + ratio, ratio >= 4.5);
        }

        // 小心心 (1 coin) chosen, then tapped again, is paid from the viewer's 5 coins
        RecyclerView page = gifts.getChildAt(0).findViewById(R.id.rv_gif_select_out);
        page.getChildAt(0).findViewById(R.id.ll_gif_uncheck).performClick();
        View chosen = TestServer.waitFor(() -> page.findViewHolderForAdapterPosition(0) == null ? null
                : page.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_gif_check));
        TestServer.waitFor(chosen::isShown);
        chosen.performClick();
        TestServer.waitFor(() -> "4".equals(Store.text(store.first("user", "mid", "9002"), "live_coin")));
        TestServer.waitFor(() -> "4币".contentEquals(balance.getText()));
    }

    /** The texts with words under this view that show wholly on the screen above the given line (a bar that covers the rest). */
    private static void shownTexts(View view, int bottom, ArrayList<TextView> texts) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0 && view.getWidth() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth() && at[1] + view.getHeight() <= bottom) {
            texts.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shownTexts(((ViewGroup) view).getChildAt(i), bottom, texts);
        }
    }

    /** The contrast of a text's colour, laid over what the screen draws behind its middle (its words left out), with that. */
    private static double contrastOnScreen(TextView text) {
        Bitmap under = drawnUnder(text);
        View behind = new View(text.getContext());
        behind.setBackground(new BitmapDrawable(text.getResources(), under));
        return StoreMenuStripTest.contrast(ColorUtils.compositeColors(text.getCurrentTextColor(), under.getPixel(under.getWidth() / 2, under.getHeight() / 2)), behind);
    }

    /** What the text's window draws behind it, its words left out. */
    public static Bitmap drawnUnder(TextView text) {
        View screen = text.getRootView();
        Bitmap drawn = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        ColorStateList colours = text.getTextColors();
        text.setTextColor(Color.TRANSPARENT);
        screen.draw(new Canvas(drawn));
        text.setTextColor(colours);
        int[] at = new int[2];
        text.getLocationInWindow(at);
        return Bitmap.createBitmap(drawn, at[0], at[1], text.getWidth(), text.getHeight());
    }

    /** The live list as a user reaches it: the 直播 tab, then its picture. */
    private static LiveListActivity liveListByTaps() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        liveTab(main).findViewById(R.id.iv_live).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveListActivity.class.getName(), toList.getComponent().getClassName());
        return Robolectric.buildActivity(LiveListActivity.class, toList).setup().get();
    }

    /** The screen that the row of the first category's two rooms opens by its tap (a live room, or a 回放's play-back). */
    private static <T extends Activity> T roomByTaps(int row, Class<T> screen) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        LiveListActivity list = liveListByTaps();
        RecyclerView rooms = firstCategorysRooms(list);
        TestServer.waitFor(() -> ((LiveAdapter) rooms.getAdapter()).getData().size() == 2 && !rooms.isLayoutRequested());
        rooms.getChildAt(row).performClick();
        Intent opened = TestServer.waitFor(() -> shadowOf(list).getNextStartedActivity());
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** The 直播 tab's view, its bottom-bar button tapped. */
    static View liveTab(MainActivity main) {
        main.findViewById(R.id.sel_rl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof HomeLiveFragment).findFirst().get().getView();
    }

    /** The rooms of the list's first category (美食餐饮). */
    private static RecyclerView firstCategorysRooms(LiveListActivity list) {
        ViewPager pages = list.findViewById(R.id.vp_live);
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        LiveFragment first = (LiveFragment) list.getSupportFragmentManager().getFragments().get(0);
        return first.getView().findViewById(R.id.rv_live);
    }

    /** Whether the list's footer, as the screen lays it out, shows this state. */
    private static boolean footer(RecyclerView list, int state) {
        View view = list.findViewById(state);
        return view != null && view.isShown();
    }

    @Test
    public void theAudienceRoomShowsItsChatAndGoodsAndALikeReachesTheAnchor() {
        JsonObject room = store.byId("live_room", "1");
        int praises = Integer.parseInt(Store.text(room, "praises"));
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        LiveChatAdapter chat = (LiveChatAdapter) ((RecyclerView) audience.findViewById(R.id.rv_message)).getAdapter();
        TestServer.waitFor(() -> chat.getData().stream().anyMatch(line -> "主播好！".equals(line.getLive_content())));
        TextView goods = audience.findViewById(R.id.tv_carry_goods_num);
        TestServer.waitFor(() -> "2".contentEquals(goods.getText()));

        audience.findViewById(R.id.ll_praise).performClick();

        TestServer.waitFor(() -> Integer.parseInt(Store.text(room, "praises")) == praises + 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRoomManagersRowStandsUnderTheChatNotOverItsLastLines() {
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        View row = audience.findViewById(R.id.ll_red);
        RecyclerView chat = audience.findViewById(R.id.rv_message);
        TestServer.waitFor(() -> row.isShown() && chat.getAdapter().getItemCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.getBottom() <= row.getTop());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHeadIsOneBarOnTopItsFollowButtonFollowsTheAnchorAndItsCloseWordLeavesTheRoom() {
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        TextView follow = audience.findViewById(R.id.lhl).findViewById(R.id.tv_follow);
        TestServer.waitFor(() -> "+关注".contentEquals(follow.getText()));
        // the head's words are light over the dark player
        for (int id : new int[]{R.id.tv_follow, R.id.tv_nick_name, R.id.tv_watch_num}) {
            assertTrue(Color.luminance(((TextView) audience.findViewById(R.id.lhl).findViewById(id)).getCurrentTextColor()) > 0.5f);
        }

        follow.performClick();

        TestServer.waitFor(() -> "已关注".contentEquals(follow.getText()));
        // avatar with name and counts, follow and close stand in one bar on top; a tap on 关闭 leaves the room
        View head = audience.findViewById(R.id.lhl);
        TestServer.waitFor(() -> !head.isLayoutRequested());
        assertTrue(AreaScreens.oneRowOnTop(head.findViewById(R.id.ll_head), follow, head.findViewById(R.id.iv_close)));
        TextView close = AreaScreens.find(head, "关闭");
        AreaScreens.tap((View) close.getParent(), close);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audience.isFinishing());
    }

    @Test
    public void aViewersChatLineIsKeptAndHeStakesGoldCoinsInTheRunningLottery() {
        JsonObject prize = new Gson().fromJson("{\"live_mid\":\"9001\",\"prize_name\":\"蓝牙音箱\",\"min_count\":10,"
                + "\"end_time\":\"" + (System.currentTimeMillis() / 1000 + 600) + "\"}", JsonObject.class);
        store.add("prize", prize);
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        View bag = audience.findViewById(R.id.obbv);
        TextView counts = audience.findViewById(R.id.tv_watch_num);
        // the lottery's bag and the room's details come in two replies
        TestServer.waitFor(() -> bag.getVisibility() == View.VISIBLE && counts.getText().toString().startsWith("观看："));

        audience.onTextSend("主播讲讲这个", false);
        TestServer.waitFor(() -> !store.where("live_chat", chat -> "主播讲讲这个".equals(Store.text(chat, "live_content"))).isEmpty());

        bag.findViewById(R.id.ll_obb).performClick();
        TextView confirm = TestServer.waitFor(() -> ShadowDialog.getLatestDialog() == null ? null
                : ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals("确认", confirm.getText().toString());
        confirm.performClick();

        TestServer.waitFor(() -> "20".equals(Store.text(store.first("user", "mid", "9002"), "live_gold")));
        assertEquals("10", Store.text(store.first("prize_user", "prize_id", Store.text(prize, "id")), "points"));
    }

    /** A viewer's line sent before the room's details have come (here they can't be had) leaves the room open. */
    @Test
    public void aLineSentBeforeTheRoomsDetailsComeLeavesTheRoomOpen() {
        Consts.APP_HOST = "http://127.0.0.1:1/";
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        audience.onTextSend("主播好", false);
        assertFalse(audience.isFinishing());
    }

    @Test
    public void playBackShowsTheChosenLiveNotTheAnchorsCurrentOne() {
        LiveAudiencePlayBackActivity playBack = Robolectric.buildActivity(LiveAudiencePlayBackActivity.class,
                new Intent().putExtra("mid", "9001").putExtra("appoint_time", "1765500000")).setup().get();
        TextView counts = playBack.findViewById(R.id.tv_watch_num);
        TestServer.waitFor(() -> counts.getText().toString().startsWith("观看：300"));
    }

    /** Left, the room no longer watches the phone's pictures for screenshots. */
    @Test
    public void aRoomLeftNoLongerWatchesForScreenshots() {
        ActivityController<LiveAudienceActivity> room = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup();
        LiveAudienceActivity audience = room.get();
        assertFalse(shadowOf(audience.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());

        room.pause().stop().destroy();

        assertTrue(shadowOf(audience.getContentResolver()).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
    }
}
