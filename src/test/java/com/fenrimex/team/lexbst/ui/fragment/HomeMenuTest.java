/*
 * Drives MainActivity's home menu pager under Robolectric after starting the test server and
 * signing a user in, through preferences or SignedIn.user. Each menu tap is followed to the
 * activity intent it starts. Helpers find a page's GridView by its left edge, swipe the pager with
 * synthetic touch events and tap an entry by its label, then build the started intent into a live
 * activity. Pictures are waited for until loaded and laid out, then their pixel sizes are compared
 * with dp values times the display density. Other tests build the category list screens straight
 * from an intent and check their kind picker, rows, banners and title-row placement.
 */
package com.fenrimex.team.lexbst.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.Store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.StartApp;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.InfoDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.RecruitmentActivity;
import com.fenrimex.team.lexbst.ui.activity.activities.activity.PersonCenter_LocalActivity;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.CityCarHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.activity.CityF_HomePageActivity;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.ColonyListActivity;
import com.fenrimex.team.lexbst.ui.activity.commission.CommissionNetShopBuyActivity;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.job.activity.PostJobMainActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.league.view.activity.LeagueVipHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.life.PhoneBillCzActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.luckydraw.PrizeActivity;
import com.fenrimex.team.lexbst.ui.activity.news.view.NewsHomeActivity;
import com.fenrimex.team.lexbst.ui.activity.store.ConvenienceQueryActivity;
import com.fenrimex.team.lexbst.ui.activity.tribe.activity.PostActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.activity.vote.activity.VoteActActivity;
import com.fenrimex.team.lexbst.ui.bean.HomeMenuBean;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home tab's menu (HomeFragmentMenuView, ten entries a page, the next page a swipe away): each
 * entry the server's menu holds opens its screen for a signed-in user, and the lists of kinds of posts
 * show them (a house row opens that house).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    @Test
    public void eachMenuEntryOnEachPageOpensItsScreen() throws Exception {
        // The same store is read after the taps, to check that each category list's id extra names
        // a row of the cate table.
        Store store = TestServer.start().store();
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "home-1502");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "1502");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "user_is_bind_phone", "1");
        // Map.equals ignores order, so the final check needs the same names mapped to the same
        // classes, not the same tap order. Three names map to RecruitmentActivity and are told
        // apart only by their id extra.
        Map<String, Class<?>> screens = new LinkedHashMap<>();
        screens.put("找工作", PostJobMainActivity.class);
        screens.put("房屋租售", RecruitmentActivity.class);
        screens.put("二手交易", RecruitmentActivity.class);
        screens.put("便民服务", RecruitmentActivity.class);
        screens.put("找人才", PostJobMainActivity.class);
        screens.put("城际搭车", CityCarHomeActivity.class);
        screens.put("本地推广", PostActivity.class);
        screens.put("网购省钱", CommissionNetShopBuyActivity.class);
        screens.put("同城交友", CityF_HomePageActivity.class);
        screens.put("联盟商家", LeagueVipHomeActivity.class);
        screens.put("本地活动", PersonCenter_LocalActivity.class);
        screens.put("充值中心", PhoneBillCzActivity.class);
        screens.put("电话大全", ConvenienceQueryActivity.class);
        screens.put("本地群集", ColonyListActivity.class);
        screens.put("转盘抽奖", PrizeActivity.class);
        screens.put("热门投票", VoteActActivity.class);
        screens.put("本地热点", NewsHomeActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.hf_mv).findViewById(R.id.viewpager);
        // A measured width is needed as well as an adapter, since grid locates pages by multiples
        // of the pager's width.
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getWidth() > 0);
        Map<String, Class<?>> opened = new LinkedHashMap<>();
        for (int page = 0; page < pages.getAdapter().getCount(); page++) {
            if (page > 0) {
                // Later pages are reached by a real swipe; the loop then waits for the pager to
                // settle on that page before reading its grid.
                swipeToNextPage(pages);
            }
            // shown is an effectively final copy of page for the lambda.
            int shown = page;
            TestServer.waitFor(() -> pages.getCurrentItem() == shown);
            GridView grid = grid(pages, page);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View item = grid.getChildAt(i);
                // performItemClick goes through the grid's item-click listener with the row's
                // position and id, as a tap would.
                grid.performItemClick(item, i, grid.getItemIdAtPosition(i));
                // getNextStartedActivity removes the intent it returns, so each tap's intent is
                // consumed before the next tap.
                Intent started = TestServer.waitFor(() -> shadowOf(main).getNextStartedActivity());
                String name = ((TextView) item.findViewById(R.id.textView)).getText().toString();
                // Class.forName with initialize false loads the screen class without running its
                // static initializers. A second tap of the same name would overwrite the earlier
                // entry.
                opened.put(name, Class.forName(started.getComponent().getClassName(), false, getClass().getClassLoader()));
                // Only the category list screens carry an id extra to check against the cate
                // table.
                if (RecruitmentActivity.class.getName().equals(started.getComponent().getClassName())) {
                    // the list of the entry's category
                    assertNotNull(name, store.byId("cate", started.getStringExtra("id")));
                }
            }
        }
        // The map of tapped names must equal the expected one exactly, so an entry missing from
        // the menu or opening a different class fails here.
        assertEquals(screens, opened);
    }

    @Test
    public void theHouseSecondHandAndServiceListsShowTheirKindsPosts() {
        TestServer.start();
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "home-1502");
        // the menu entry's id and name, the kind picked on its list, a post of that kind (a house for 房屋租售)
        String[][] lists = {{"6", "房屋租售", "出租", "城东两室一厅出租"}, {"9", "二手交易", "二手闲置", "闲置婴儿推车转让"},
                {"8", "便民服务", "家政保洁", "家政保洁上门服务"}};
        // houses keeps the first screen built, the 房屋租售 list, for the row-click check after the
        // loop.
        RecruitmentActivity houses = null;
        for (String[] list : lists) {
            RecruitmentActivity screen = Robolectric.buildActivity(RecruitmentActivity.class,
                    new Intent().putExtra("id", list[0]).putExtra("title", list[1])).setup().get();
            // Clicking tv_type opens the kind dialog, which is reached through ShadowDialog as the
            // latest dialog.
            screen.findViewById(R.id.tv_type).performClick();
            // the category first, then its sub-categories
            ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.lv_type);
            // A count above one means the sub-categories have arrived behind the category entry
            // itself.
            TestServer.waitFor(() -> kinds.getAdapter().getCount() > 1);
            for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
                // Every item with the wanted name is clicked, using a view built by the adapter,
                // since the dialog's list may not have laid out its children.
                if (list[2].equals(((HomeMenuBean) kinds.getAdapter().getItem(i)).getName())) {
                    kinds.performItemClick(kinds.getAdapter().getView(i, null, kinds), i, i);
                }
            }
            // The picked kind's name must replace the tv_type label.
            assertEquals(list[2], ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
            Screens.waitShown(screen, list[3]);
            houses = houses == null ? screen : houses;
        }
        // a house row opens that house (its house detail), not the post that shares its id
        RecyclerView rows = houses.findViewById(R.id.recyclerView);
        // Called here for its layout of the list, so the row children exist to be scanned.
        HomeFeedAndNewsTest.shows(rows, R.id.tv_title, "城东两室一厅出租"); // lays the rows out
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title = rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null && "城东两室一厅出租".contentEquals(((TextView) title).getText())) {
                rows.getChildAt(i).performClick();
            }
        }
        // The intent started by the row click builds the detail screen, so its extras decide what
        // loads; a filled tv_house_title shows it loaded as a house.
        InfoDetailActivity house = Robolectric.buildActivity(InfoDetailActivity.class,
                shadowOf(houses).getNextStartedActivity()).setup().get();
        TestServer.waitFor(() -> house.findViewById(R.id.tv_house_title) != null
                && "城东两室一厅出租".contentEquals(((TextView) house.findViewById(R.id.tv_house_title)).getText()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theSecondHandEntryListsItsKindsPostsAndSortsThemNearby() {
        Store store = TestServer.start().store();
        // A second-hand post of category 91 by user 1502, not a job, is stored before MainActivity
        // starts so the list's first load includes it.
        JsonObject post = new JsonObject();
        post.addProperty("type", "1");
        post.addProperty("area_code", "340111");
        post.addProperty("mid", "1502");
        post.addProperty("cate_id", "91");
        post.addProperty("title", "九成新手机转让");
        post.addProperty("is_job", "0");
        store.add("info", post);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.hf_mv).findViewById(R.id.viewpager);
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getWidth() > 0);
        // The second-hand entry is on the first page, page 0, so no swipe is needed.
        GridView grid = grid(pages, 0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("二手交易".contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText())) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            }
        }
        RecruitmentActivity list = Robolectric.buildActivity(RecruitmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(rows, R.id.tv_title, "九成新手机转让"));
        // 附近 asks for the kind's posts anew, sorted by distance
        JsonObject later = post.deepCopy();
        later.remove("id");
        later.addProperty("title", "二手自行车");
        store.add("info", later);
        RadioButton nearby = list.findViewById(R.id.rb_nearby);
        assertEquals("附近", nearby.getText().toString());
        nearby.performClick();
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(rows, R.id.tv_title, "二手自行车"));
        // laid out by the screen again (shows measured the list alone): the title bar stands above the list, and
        // the list, not the banner, has the screen's room: two posts show
        rows.requestLayout();
        // idleFor runs the main looper through 100 ms of fake time, so the requested layout pass
        // and any posted work finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] back = new int[2];
        int[] top = new int[2];
        list.findViewById(R.id.ll_back).getLocationOnScreen(back);
        rows.getLocationOnScreen(top);
        // Index 1 is y, so the back row must start above the list.
        assertTrue(back[1] < top[1]);
        // The second row's bottom fitting within the list's height means at least two rows fit in
        // view.
        assertTrue(rows.getChildCount() > 1 && rows.getChildAt(1).getBottom() <= rows.getHeight());
    }

    /** 房屋租售, 二手交易 and 便民服务, opened from the menu, show their kind's banner pictures above the list. */
    @Test
    public void theHouseSecondHandAndServiceListsShowTheirKindsBannerPictures() {
        TestServer.start();
        SignedIn.user("7332", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.hf_mv).findViewById(R.id.viewpager);
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getWidth() > 0);
        for (String name : new String[]{"房屋租售", "二手交易", "便民服务"}) {
            Activity list = entry(main, pages, 0, name);
            // Each entry is opened from page 0 and the loop waits until its recruitment_banner
            // shows pictures.
            TestServer.waitFor(() -> StartApp.showsPictures(list.findViewById(R.id.recruitment_banner)));
        }
    }

    /**
     * The home tab's lists lay a row's loaded picture out at the size of its place, not at the 24dp of the
     * placeholder that Glide would load it at: the feed's post picture, and from the menu the square's post
     * avatar (本地推广), a friend's card photo (同城交友), an activity's cover, its poster's avatar and its
     * photo on its detail (本地活动, under the centre's banner pictures) and a directory entry's picture (电话大全).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theHomeTabsListsShowTheirRowsPicturesAtTheirSize() {
        Store store = TestServer.start().store();
        SignedIn.user("7331", "0");
        JsonArray photo = new JsonArray();
        photo.add("upYun/seed/info_2202.png");
        // The post gets one image, and activity 1 gets a cover, an avatar and the same image list,
        // so every list checked below has a picture to load.
        store.first("info", "title", "家政保洁上门服务").add("images", photo);
        store.byId("local_activity", "1").addProperty("image", "upYun/seed/activity_1.png");
        store.byId("local_activity", "1").addProperty("avatar", "upYun/seed/avatar_90.png");
        store.byId("local_activity", "1").add("images", photo);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the xhdpi qualifier the density is 2, so 80dp expects 160 pixels each way.
        sized(picture(() -> main.findViewById(R.id.rv_recommend), "家政保洁上门服务", R.id.img_icon), 80, 80);

        ViewPager pages = main.findViewById(R.id.hf_mv).findViewById(R.id.viewpager);
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getWidth() > 0);
        PostActivity square = (PostActivity) entry(main, pages, 0, "本地推广");
        // The square's list sits inside a TribeSquareFragment; the supplier gives null until that
        // fragment has a view, which picture treats as not ready.
        sized(picture(() -> square.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof TribeSquareFragment && page.getView() != null).findFirst()
                .map(page -> (RecyclerView) page.getView().findViewById(R.id.rv_tribe)).orElse(null), "阿梅", R.id.civ_avatar), 40, 40);
        Activity friends = entry(main, pages, 0, "同城交友");
        // The friend's card photo must span its parent's width and be 160dp high.
        cover(picture(() -> friends.findViewById(R.id.friends_rv), "阿梅", R.id.user_photo), 160);

        // 本地活动 and 电话大全 are on the second page, so the pager is swiped and the wait confirms item
        // 1 is current.
        swipeToNextPage(pages);
        TestServer.waitFor(() -> pages.getCurrentItem() == 1);
        Activity activities = entry(main, pages, 1, "本地活动");
        TestServer.waitFor(() -> StartApp.showsPictures(activities.findViewById(R.id.ac_banner)));
        ImageView cover = picture(() -> activities.findViewById(R.id.rv_activity), "周末徒步", R.id.riv_bg);
        cover(cover, 120);
        sized(picture(() -> activities.findViewById(R.id.rv_activity), "周末徒步", R.id.civ_avatar), 32, 32);
        ((View) cover.getParent()).performClick();
        Activity walk = AreaScreens.openNext(activities);
        // On the detail, the photo in the image list's row that shows 点赞 must span the row and be
        // 200dp high.
        cover(picture(() -> walk.findViewById(R.id.rv_img), "点赞", R.id.img_icon), 200);
        Activity directory = entry(main, pages, 1, "电话大全");
        sized(picture(() -> directory.findViewById(R.id.query_rv), "包河开锁换锁", R.id.riv_bg), 80, 80);
    }

    /**
     * 城际搭车, 房屋租售's 发布 (its kinds of release), 转盘抽奖 and 充值中心, opened from the menu on a phone, have their
     * title row (返回) on top, above their content.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMenusScreensHaveTheirTitleRowOnTop() {
        TestServer.start();
        SignedIn.user("7333", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.hf_mv).findViewById(R.id.viewpager);
        TestServer.waitFor(() -> pages.getAdapter() != null && pages.getWidth() > 0);
        backOnTop(entry(main, pages, 0, "城际搭车"));
        Activity houses = entry(main, pages, 0, "房屋租售");
        houses.findViewById(R.id.ll_release).performClick();
        // The release screen started from the houses list is opened and checked like the menu's
        // own screens.
        backOnTop(AreaScreens.openNext(houses));
        swipeToNextPage(pages);
        TestServer.waitFor(() -> pages.getCurrentItem() == 1);
        backOnTop(entry(main, pages, 1, "转盘抽奖"));
        backOnTop(entry(main, pages, 1, "充值中心"));
    }

    /** 返回 stands in the screen's top 48dp. */
    private static void backOnTop(Activity screen) {
        // Only ll_back is passed to oneRowOnTop; the screen's simple class name labels a failure.
        assertTrue(screen.getClass().getSimpleName(), AreaScreens.oneRowOnTop(screen.findViewById(R.id.ll_back)));
    }

    /** The screen that the entry of the menu's page opens on a tap, opened. */
    private static Activity entry(MainActivity main, ViewPager pages, int page, String name) {
        GridView grid = grid(pages, page);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // There is no break, so every entry with that label is clicked.
            if (name.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText())) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
            }
        }
        // peekNextStartedActivity leaves the intent in place, for AreaScreens.openNext to take and
        // build.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity()); // 转盘抽奖 opens once the server's pool has come
        return AreaScreens.openNext(main);
    }

    /** The picture of that id in the list's row that shows the text, once loaded and laid out by its screen. */
    private static ImageView picture(Supplier<RecyclerView> shown, String text, int id) {
        // A row qualifies only once it shows the text, its picture is loaded and no layout is
        // pending, so the sizes read afterwards are final.
        return TestServer.waitFor(() -> {
            RecyclerView list = shown.get();
            // The list != null check lets the supplier return null while its screen is not ready.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                ImageView picture = list.getChildAt(i).findViewById(id);
                if (picture != null && AreaScreens.shows(list.getChildAt(i), text) && HostLiveTest.loaded(picture)
                        && !picture.isLayoutRequested()) {
                    return picture;
                }
            }
            return null;
        });
    }

    private static void sized(ImageView picture, int widthDp, int heightDp) {
        // dp become pixels by Math.round(dp * density); for example, 40dp at density 2 gives 80.
        float density = picture.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(widthDp * density), picture.getWidth());
        assertEquals(Math.round(heightDp * density), picture.getHeight());
    }

    /** A picture as wide as its row, of that height. */
    private static void cover(ImageView picture, int heightDp) {
        // The picture's width must equal its parent's, so it fills the row.
        assertEquals(((View) picture.getParent()).getWidth(), picture.getWidth());
        assertEquals(Math.round(heightDp * picture.getResources().getDisplayMetrics().density), picture.getHeight());
    }

    /** The grid of the page (the pager lays its pages side by side, a page's width apart). */
    private static GridView grid(ViewPager pages, int page) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Children are matched by their left edge rather than their index: page 1 sits one
            // pager width from page 0.
            if (pages.getChildAt(i).getLeft() == page * pages.getWidth()) {
                return (GridView) pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + page);
    }

    /** A finger drawn from right to left across the menu. */
    private static void swipeToNextPage(ViewPager pages) {
        // The finger moves at half the pager's height.
        float y = pages.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Every event shares the down time. Each of the ten MOVE steps lands 30 ms later and 8% of
        // the width further left, so step 10 reaches 10%, where UP follows at 330 ms.
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, pages.getWidth() * 0.9f, y, 0));
        for (int step = 1; step <= 10; step++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE,
                    pages.getWidth() * (0.9f - 0.08f * step), y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, pages.getWidth() * 0.1f, y, 0));
        // idle runs the looper so the pager can settle, though callers still wait for
        // getCurrentItem before reading the page.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
