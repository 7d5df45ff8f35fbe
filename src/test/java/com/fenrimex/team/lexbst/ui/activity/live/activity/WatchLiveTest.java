package com.fenrimex.team.lexbst.ui.activity.live.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LiveOrderAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.adapter.LiveChatAdapter;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** Watching a live: the room list, the audience room (chat, carried goods, likes) and play-back. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {

    private Store store;

    @Before
    public void logInAsAViewer() {
        store = TestServer.start().store();
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "live-viewer");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "9002");
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
    }

    @Test
    public void theListShowsBookedLivesAndTheRoomsOfTheFirstCategory() {
        LiveListActivity list = Robolectric.buildActivity(LiveListActivity.class).setup().get();
        LiveOrderAdapter bookings = (LiveOrderAdapter) ((RecyclerView) list.findViewById(R.id.rv_order)).getAdapter();
        TestServer.waitFor(() -> bookings.getData().size() == 2);
        assertEquals("下周新品预告", bookings.getData().get(0).getTitle());

        ViewPager pages = list.findViewById(R.id.vp_live);
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        LiveFragment first = (LiveFragment) list.getSupportFragmentManager().getFragments().get(0);
        LiveAdapter rooms = (LiveAdapter) ((RecyclerView) first.getView().findViewById(R.id.rv_live)).getAdapter();
        TestServer.waitFor(() -> rooms.getData().size() == 2);
        assertEquals("本地好物直播", rooms.getData().get(0).getTitle());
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
    public void theFollowButtonFollowsTheAnchor() {
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        TextView follow = audience.findViewById(R.id.lhl).findViewById(R.id.tv_follow);
        TestServer.waitFor(() -> "+关注".contentEquals(follow.getText()));

        follow.performClick();

        TestServer.waitFor(() -> "已关注".contentEquals(follow.getText()));
    }

    @Test
    public void aViewersChatLineIsKeptAndHeStakesGoldCoinsInTheRunningLottery() {
        JsonObject prize = new Gson().fromJson("{\"live_mid\":\"9001\",\"prize_name\":\"蓝牙音箱\",\"min_count\":10,"
                + "\"end_time\":\"" + (System.currentTimeMillis() / 1000 + 600) + "\"}", JsonObject.class);
        store.add("prize", prize);
        LiveAudienceActivity audience = Robolectric.buildActivity(LiveAudienceActivity.class,
                new Intent().putExtra("mid", "9001")).setup().get();
        View bag = audience.findViewById(R.id.obbv);
        TestServer.waitFor(() -> bag.getVisibility() == View.VISIBLE);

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

    @Test
    public void playBackShowsTheChosenLiveNotTheAnchorsCurrentOne() {
        LiveAudiencePlayBackActivity playBack = Robolectric.buildActivity(LiveAudiencePlayBackActivity.class,
                new Intent().putExtra("mid", "9001").putExtra("appoint_time", "1765500000")).setup().get();
        TextView counts = playBack.findViewById(R.id.tv_watch_num);
        TestServer.waitFor(() -> counts.getText().toString().startsWith("观看：300"));
    }
}
