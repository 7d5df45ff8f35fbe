/*
 * Hosts a ConvinceFragment alone in a bare FragmentActivity after signing in through Screens, and
 * checks its category list, paging retry, phone search and navigation prompt. Seed data is changed
 * directly in the server's store before the fragment is built, so the first load already sees it.
 * The paging test makes the next-page request fail by swapping the static API host for the
 * duration of one scroll, and restores it in finally.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The convenience directory's pages. */
@RunWith(RobolectricTestRunner.class)
public class ConvinceFragmentTest {

    /** A convenience category lists the area's entries of that category only. */
    @Test
    public void aCategoryListsTheAreasEntriesOfItsOwn() {
        Screens.signIn();
        // getInstance("1", "") opens category 1; passing the whole shown text as the assertion
        // message prints the screen on failure.
        FragmentActivity host = host(ConvinceFragment.getInstance("1", ""));
        String shown = Screens.waitShown(host, "包河开锁换锁");
        assertFalse(shown, shown.contains("望湖家电维修") || shown.contains("瑶海管道疏通"));
    }

    /** A category with a full page and two entries more: a next page that can't be reached offers the retry, which loads that page. */
    @Test
    public void aPageThatFailsOffersTheRetryWhichLoadsIt() {
        ApiServer server = Screens.signIn();
        // Eleven copies of a seeded entry are added, each with its id removed so none shares the
        // original's, giving twelve in the category: one page of ten plus two.
        JsonObject seeded = server.store().first("convenience", "name", "包河开锁换锁");
        for (int i = 1; i <= 11; i++) {
            JsonObject more = seeded.deepCopy();
            more.remove("id");
            more.addProperty("name", "包河便民" + i);
            server.store().add("convenience", more);
        }
        FragmentActivity host = host(ConvinceFragment.getInstance("1", ""));
        RecyclerView rows = host.findViewById(R.id.query_rv);
        BaseQuickAdapter<?, ?> entries = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // Ten is one full page, so scrolling to its end asks for the next page.
        TestServer.waitFor(() -> entries.getData().size() == 10);
        // Consts.APP_HOST is a static field, so swapping it makes the next-page request fail. The
        // finally block restores it so the retry and later tests reach the real server even if the
        // wait throws.
        String apiHost = Consts.APP_HOST;
        Consts.APP_HOST = "http://127.0.0.1:1/";
        try {
            rows.scrollToPosition(entries.getItemCount() - 1);
            TestServer.waitFor(() -> rows.findViewById(R.id.load_more_load_fail_view) != null
                    && rows.findViewById(R.id.load_more_load_fail_view).isShown());
        } finally {
            Consts.APP_HOST = apiHost;
        }
        ((View) rows.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        // Twelve means the retried page appended the two remaining entries to the first ten.
        TestServer.waitFor(() -> entries.getData().size() == 12);
    }

    /** The phone directory: a search that matches no entry after the directory had entries clears them. */
    @Test
    public void aPhoneSearchThatMatchesNothingClearsTheEarlierEntries() {
        Screens.signIn();
        // Category "-1" gives the phone directory, whose top_phone_recycle list starts with one
        // entry.
        ConvinceFragment directory = ConvinceFragment.getInstance("-1", "");
        FragmentActivity host = host(directory);
        BaseQuickAdapter<?, ?> phones = (BaseQuickAdapter<?, ?>) ((RecyclerView) host.findViewById(R.id.top_phone_recycle)).getAdapter();
        TestServer.waitFor(() -> phones.getData().size() == 1);
        assertTrue(host.findViewById(R.id.top_phone_recycle).isShown());
        // Search is called on the fragment directly with a term that matches no phone entry; the
        // list must empty rather than keep the earlier row.
        directory.Search("开锁");
        TestServer.waitFor(() -> phones.getData().isEmpty());
    }

    /** An entry kept with its address but without its place (no lat): 地址 → 高德地图 says the place is missing. */
    @Test
    public void navigatingToAnEntryWithoutItsPlaceSaysThePlaceIsMissing() {
        // The store is edited before the fragment loads, so the list receives the entry with an
        // empty lat.
        Screens.signIn().store().first("convenience", "name", "包河开锁换锁").addProperty("lat", "");
        FragmentActivity host = host(ConvinceFragment.getInstance("1", ""));
        Screens.waitShown(host, "包河开锁换锁");
        host.findViewById(R.id.tv_address).performClick();
        // The map chooser is read as the latest dialog, and AreaScreens.find locates the 高德地图
        // option in its decor view.
        AreaScreens.find(TestServer.waitFor(() -> ShadowDialog.getLatestDialog()).getWindow().getDecorView(), "高德地图").performClick();
        assertEquals("当前地点不能为空", ShadowToast.getTextOfLatestToast());
    }

    /** A screen holding the page alone. */
    private static FragmentActivity host(ConvinceFragment page) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when host returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }
}
