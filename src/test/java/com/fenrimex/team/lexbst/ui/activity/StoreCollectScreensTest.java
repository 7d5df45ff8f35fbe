/*
 * Robolectric tests of collecting on a store page and on a goods detail, each followed by opening
 * 我的收藏 to check the list the server now returns. Each test taps the store's or goods' collect
 * control and waits for the control's text, icon or toast to change. It then builds a fresh
 * MyCollectActivity for mid 2001 and switches its ViewPager to the store tab (item 1) or the goods
 * tab (item 2). teaDetail reaches a goods detail the way a user does: the store page, its fourth
 * menu entry, the first goods row, and then the intent the page started. Two tests swap the static
 * Consts.APP_HOST to force a failed request and restore it in finally, because every later request
 * reads it.
 */
package com.fenrimex.team.lexbst.ui.activity;

import static com.fenrimex.team.lexbst.ui.activity.TopScreens.shows;
import static com.fenrimex.team.lexbst.ui.activity.TopScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.store.FansActivity;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.fragment.CollectedStoreBrandFragment;
import com.fenrimex.team.lexbst.ui.fragment.CollectedGoodsFragment;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_GoodsWithGate_Fragment;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

/**
 * A store's page: collecting it puts it in the user's collections and makes the user its fan, and
 * undoing takes it out; a goods collected on its detail is in them too, and the detail shows the
 * goods' and its store's collection each as the user left it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCollectScreensTest {

    /**
     * Runs before every test, so each one works against a started server with user 2001 logged in,
     * the same mid the collections screens are opened with.
     */
    @Before
    public void logIn() {
        TestServer.start();
        TopScreens.logIn("2001");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void collectedStoreIsListedInMyCollectionsUntilUncollectedAndAPullTakesItOut() {
        ShadowView.setUseRealDrawTraversals(true); // drawn frames end the spinner's animation, which asks for the reload
        // The finally block resets the process-wide draw flag even when an assertion fails, so
        // later tests do not run with real draw traversals.
        try {
            Intent store = new Intent().putExtra("type", "1").putExtra("shop_id", "2102");
            HomeStoreDetailActivity_New detail = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
            // The click waits until the page shows both the store and its uncollected state, so it
            // does not fire before the page knows which way the toggle goes.
            TestServer.waitFor(() -> "万达烤肉".equals(text(detail, R.id.tv_store_name)) && "收藏".equals(text(detail, R.id.tv_collect_store)));
            detail.findViewById(R.id.tv_collect_store).performClick();
            TestServer.waitFor(() -> "已收藏".equals(text(detail, R.id.tv_collect_store)));
            // storeTab builds a new collections screen, so the store list is fetched after the
            // collect call has reached the server.
            MyCollectActivity collections = storeTab();
            TestServer.waitFor(() -> shows(collections, "万达烤肉"));

            // the page reloads its state, so the next click undoes the collection
            HomeStoreDetailActivity_New again = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
            // A newly built page reads the collected state back from the server, which proves the
            // collection was stored and not only drawn on the first page.
            TestServer.waitFor(() -> "已收藏".equals(text(again, R.id.tv_collect_store)));
            again.findViewById(R.id.tv_collect_store).performClick();
            TestServer.waitFor(() -> "收藏".equals(text(again, R.id.tv_collect_store)));
            // the same list, pulled: its empty first page clears the cancelled shop
            View shops = collections.getSupportFragmentManager().getFragments().stream()
                    .filter(CollectedStoreBrandFragment.class::isInstance).findFirst().get().getView().findViewById(R.id.collect_rv);
            // AreaScreens.pull reports whether the refresh spinner appeared, and the test fails
            // here if the gesture did not start a refresh.
            assertTrue("pulled, the list shows the refresh spinner", AreaScreens.pull(shops));
            // The list's direct parent is cast to the refresh layout, and its spinner stopping
            // marks the reload as done.
            TestServer.waitFor(() -> !((SwipeRefreshLayout) shops.getParent()).isRefreshing());
            // The list is checked once, with no waiting, because the refresh has already finished.
            assertFalse("the cancelled shop is gone", shows(collections, "万达烤肉"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void aStoresCollectorsAreItsFans() {
        Intent store = new Intent().putExtra("type", "1").putExtra("shop_id", "1");
        HomeStoreDetailActivity_New detail = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
        // its seeded fan
        TestServer.waitFor(() -> "老街面馆".equals(text(detail, R.id.tv_store_name)) && "粉丝 1".equals(text(detail, R.id.tv_fans)));

        detail.findViewById(R.id.tv_collect_store).performClick();
        TestServer.waitFor(() -> "已收藏".equals(text(detail, R.id.tv_collect_store)));
        // A new page is built to read the fan count the server returns after the collection.
        HomeStoreDetailActivity_New again = Robolectric.buildActivity(HomeStoreDetailActivity_New.class, store).setup().get();
        TestServer.waitFor(() -> "粉丝 2".equals(text(again, R.id.tv_fans)));

        // Under the merchant session the fans screen is expected to count 2, the seeded fan plus
        // the user who just collected.
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        FansActivity fans = Robolectric.buildActivity(FansActivity.class).setup().get();
        TestServer.waitFor(() -> shows(fans, "李晓") && "2".equals(text(fans, R.id.tv_fans_count)));
    }

    @Test
    public void goodsCollectedOnItsDetailIsListedUnderCollectedGoods() {
        IntegraMallDetailActivity_W detail = Robolectric.buildActivity(IntegraMallDetailActivity_W.class,
                new Intent().putExtra("good_id", "5")).setup().get();
        TestServer.waitFor(() -> "黄山毛峰".equals(text(detail, R.id.goods_name)));
        detail.findViewById(R.id.ll_collection).performClick();
        // The toast confirms the collect call succeeded before the collections screen asks for its
        // list.
        TestServer.waitFor(() -> ShadowToast.showedToast("收藏成功"));
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent().putExtra("mid", "2001")).setup().get();
        // 收藏的商品
        ((ViewPager) collections.findViewById(R.id.indent_vp)).setCurrentItem(2);
        // The row must show the name, the price and the remaining count together.
        TestServer.waitFor(() -> shows(collections, "黄山毛峰") && shows(collections, "¥88.00") && shows(collections, "还剩20"));
    }

    @Test
    public void aGoodsDetailsIconShowsItsCollectionAndItsShopRowNotTheGoods() {
        IntegraMallDetailActivity_W detail = teaDetail();
        // icon() yields 0 while the background is unset, so the wait holds until the uncollected
        // drawable is shown and the shop row has loaded.
        TestServer.waitFor(() -> icon(detail) == R.drawable.icon_goods_un_collection && "收藏商户".equals(text(detail, R.id.collect_store_tv)));
        detail.findViewById(R.id.ll_collection).performClick();
        TestServer.waitFor(() -> icon(detail) == R.drawable.icon_goods_collection);

        // opened again: the goods collected, its store still not
        IntegraMallDetailActivity_W again = teaDetail();
        // The second detail shows the goods collected while its store row still offers 收藏商户, so
        // collecting a goods does not collect its store.
        TestServer.waitFor(() -> icon(again) == R.drawable.icon_goods_collection && "收藏商户".equals(text(again, R.id.collect_store_tv)));
        again.findViewById(R.id.ll_collection).performClick();
        // Tapping again uncollects the goods, and the icon returns to the uncollected drawable.
        TestServer.waitFor(() -> icon(again) == R.drawable.icon_goods_un_collection);
    }

    @Test
    public void aGoodsDetailsShopRowCollectsItsStoreListedWithItsPictureUntilTappedAgain() {
        IntegraMallDetailActivity_W detail = teaDetail();
        TestServer.waitFor(() -> "收藏商户".equals(text(detail, R.id.collect_store_tv)));
        detail.findViewById(R.id.collect_store_tv).performClick();
        // The row's text turning to 已收藏 marks the store collection as done before the collections
        // screen is opened.
        TestServer.waitFor(() -> "已收藏".equals(text(detail, R.id.collect_store_tv)));
        MyCollectActivity collections = storeTab();
        TestServer.waitFor(() -> shows(collections, "老街面馆"));
        // its row shows the store's picture (老街面馆 has a logo, no cover)
        RecyclerView shops = collections.getSupportFragmentManager().getFragments().stream()
                .filter(CollectedStoreBrandFragment.class::isInstance).findFirst().get().getView().findViewById(R.id.collect_rv);
        // picture() yields null until the first row's image has loaded and been laid out, so the
        // wait ends only when the store's picture is drawn.
        TestServer.waitFor(() -> picture(Merchant.row(shops, 0), R.id.img_icon));

        // opened again it reads the store collected, and the row cancels it
        IntegraMallDetailActivity_W again = teaDetail();
        TestServer.waitFor(() -> "已收藏".equals(text(again, R.id.collect_store_tv)));
        again.findViewById(R.id.collect_store_tv).performClick();
        // The cancelling tap is confirmed by its toast before the list is fetched again.
        TestServer.waitFor(() -> ShadowToast.showedToast("已取消收藏"));
        MyCollectActivity emptied = storeTab();
        // The tab's own label 收藏的商户 must still show, so an emptied list is told apart from a
        // screen that did not load.
        TestServer.waitFor(() -> !shows(emptied, "老街面馆") && shows(emptied, "收藏的商户"));
    }

    /**
     * A goods' picture shows at the size of its row's place, not at the 24dp of the placeholder that Glide would
     * load it at: in its store's goods list, and under 收藏的商品 once collected on its detail.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aGoodsPictureShowsAtItsSizeInItsStoresListAndInTheCollectedGoods() {
        // The store page is built once and reused, so its goods list and the detail reached from
        // it come from the same activity.
        HomeStoreDetailActivity_New page = storePage();
        RecyclerView goods = teaGoods(page);
        // The xhdpi qualifier gives density 2, so the square check expects 80dp × 2 = 160 pixels
        // wide and high.
        square(TestServer.waitFor(() -> picture(Merchant.row(goods, 0), R.id.icon_goods)), 80);
        // The detail opens from this page's goods list, which is the same route a user takes.
        IntegraMallDetailActivity_W detail = teaDetail(page, goods);
        detail.findViewById(R.id.ll_collection).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("收藏成功"));
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent().putExtra("mid", "2001")).setup().get();
        ((ViewPager) collections.findViewById(R.id.indent_vp)).setCurrentItem(2);
        // Right after the tab switch the goods fragment may have no view, so the lookup yields
        // null and is retried until the list exists.
        RecyclerView collected = TestServer.waitFor(() -> collections.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof CollectedGoodsFragment && tab.getView() != null).findFirst()
                .map(tab -> (RecyclerView) tab.getView().findViewById(R.id.collect_rv)).orElse(null));
        // The picture is checked only once the first child is the tea row, and the conditional's
        // null keeps waitFor polling until then.
        square(TestServer.waitFor(() -> collected.getChildCount() > 0 && shows(collected.getChildAt(0), "黄山毛峰")
                ? picture(collected.getChildAt(0), R.id.riv_bg) : null), 80);
    }

    /** 收藏的商品 with a full first page and one more: a next page that can't be reached offers the retry, which loads it. */
    @Test
    public void aCollectedGoodsPageThatFailsOffersTheRetryWhichLoadsIt() {
        // Eleven follow records of the same goods go to user 2001, so a first page of 10 leaves
        // one record for the next page.
        for (int i = 0; i < 11; i++) {
            JsonObject follow = new JsonObject();
            follow.addProperty("mid", "2001");
            follow.addProperty("goods_id", "5");
            TestServer.start().store().add("goods_follow", follow);
        }
        RecyclerView collected = goodsTab();
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) collected.getAdapter();
        // Waiting for exactly 10 items confirms the first page is full and that a further page is
        // still to be asked for.
        TestServer.waitFor(() -> goods.getData().size() == 10);

        String host = Consts.APP_HOST;
        // The host is swapped for a loopback address where the request is expected to fail, so the
        // next page's load fails.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        try {
            // Scrolling to the last item triggers the adapter's load-more.
            collected.scrollToPosition(goods.getItemCount() - 1);
            // The failure row is looked up on every pass, because it exists only after the failed
            // load has been bound.
            TestServer.waitFor(() -> collected.findViewById(R.id.load_more_load_fail_view) != null
                    && collected.findViewById(R.id.load_more_load_fail_view).isShown());
        } finally {
            // The real host is restored before the retry, so the retry's request reaches the
            // server.
            Consts.APP_HOST = host;
        }
        ((View) collected.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        // The retry succeeds only if it loads the missing eleventh item.
        TestServer.waitFor(() -> goods.getData().size() == 11);
    }

    /** 黄山毛峰's detail as 老街面馆's page opens it: its 茶叶特产 menu, then its row. */
    private static IntegraMallDetailActivity_W teaDetail() {
        HomeStoreDetailActivity_New page = storePage();
        // The page's tea goods list is fetched first, then its first row is opened.
        return teaDetail(page, teaGoods(page));
    }

    private static HomeStoreDetailActivity_New storePage() {
        // The page is opened with type "1" and shop_id "1", the same extras the fan test uses for
        // this store.
        return Robolectric.buildActivity(HomeStoreDetailActivity_New.class,
                new Intent().putExtra("type", "1").putExtra("shop_id", "1")).setup().get();
    }

    /** The page's goods of its 茶叶特产 menu. */
    private static RecyclerView teaGoods(HomeStoreDetailActivity_New page) {
        // The first StoreDetail_GoodsWithGate_Fragment among the page's fragments holds both the
        // menu and the goods list.
        View tab = page.getSupportFragmentManager().getFragments().stream()
                .filter(StoreDetail_GoodsWithGate_Fragment.class::isInstance).findFirst().get().getView();
        RecyclerView menu = tab.findViewById(R.id.rv_menu);
        // The tap waits until all four menu entries are bound, because index 3 must exist before
        // it can be tapped.
        TestServer.waitFor(() -> menu.getAdapter().getItemCount() == 4);
        Merchant.tap(menu, 3);
        // The goods list is returned right after the tap, and callers wait on its rows themselves.
        return tab.findViewById(R.id.rv_goods);
    }

    private static IntegraMallDetailActivity_W teaDetail(HomeStoreDetailActivity_New page, RecyclerView goods) {
        // Tapping the first goods row makes the page start the detail, and that intent is read
        // back from the shadow.
        Merchant.tap(goods, 0);
        // The detail is built from the intent the page actually started, so it gets the same
        // extras a real start would.
        IntegraMallDetailActivity_W detail = Robolectric.buildActivity(IntegraMallDetailActivity_W.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The helper returns the detail only after the goods name has loaded, so callers can click
        // at once.
        TestServer.waitFor(() -> "黄山毛峰".equals(text(detail, R.id.goods_name)));
        return detail;
    }

    /** The row's picture of that id once loaded and laid out, else null. */
    private static ImageView picture(View row, int id) {
        // A null row, one not yet bound, yields null instead of failing, so waitFor simply
        // retries.
        ImageView picture = row == null ? null : row.findViewById(id);
        // A picture counts only once it is loaded and has no layout pending, because its width and
        // height are final only then.
        return picture != null && HostLiveTest.loaded(picture) && !picture.isLayoutRequested() ? picture : null;
    }

    private static void square(ImageView picture, int dp) {
        // The dp size is converted with the screen's density, for example 80 × 2.0 = 160 on xhdpi.
        int px = Math.round(dp * picture.getResources().getDisplayMetrics().density);
        assertEquals(px, picture.getWidth());
        assertEquals(px, picture.getHeight());
    }

    /** The goods' collection icon as drawn (0 while it has none). */
    private static int icon(Activity detail) {
        Drawable icon = detail.findViewById(R.id.iv_collection).getBackground();
        // The shadow gives the drawable's resource id, so callers compare it with R.drawable ids.
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    /** 我的收藏 → 收藏的商品: its list once the tab has its view. */
    private static RecyclerView goodsTab() {
        // The collections screen is opened for mid 2001, the user logged in before each test.
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent().putExtra("mid", "2001")).setup().get();
        ((ViewPager) collections.findViewById(R.id.indent_vp)).setCurrentItem(2);
        // The goods tab's list is returned only once its fragment has a view, otherwise null keeps
        // the wait going.
        return TestServer.waitFor(() -> collections.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof CollectedGoodsFragment && tab.getView() != null).findFirst()
                .map(tab -> (RecyclerView) tab.getView().findViewById(R.id.collect_rv)).orElse(null));
    }

    private static MyCollectActivity storeTab() {
        MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent().putExtra("mid", "2001")).setup().get();
        ((ViewPager) collections.findViewById(R.id.indent_vp)).setCurrentItem(1);
        return collections;
    }
}
