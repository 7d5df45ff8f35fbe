/*
 * Exercises the local preference screens under Robolectric against the test server, signed in as
 * viewer 9002 before each test. The home tab fragment is hosted in a bare FragmentActivity, and
 * its section lists are read through their adapters. Other tests start from MainActivity's live
 * tab and follow each tap to the next activity through AreaScreens.openNext, down to a panic-buy
 * detail and the intent its order sends to pay. The Taobao band test reads whichever page fragment
 * is visible. The local goods tests add goods to the store, point Consts.APP_HOST at a failing
 * host just for the next-page request, and then retry that page.
 */
package com.fenrimex.team.lexbst.ui.activity.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.DelicacyAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LimitRushAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.LocalPreferenceAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ReturnCommissionAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.adapter.ZtkAdapter;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.HomeLiveFragment;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.LocalPreferenceFragment;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.store.PanicBuyDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.store.StoreBuyingTest;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity_RushG;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.bean.HomeBrandGoodBean;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Local preference: the home tab's sections, a category's goods (¥ before their price) with their sort, Taobao price bands. */
@RunWith(RobolectricTestRunner.class)
public class LocalPreferenceTest {

    /**
     * Runs before every test: starts the server and writes the viewer's session into shared
     * preferences.
     */
    @Before
    public void logIn() {
        TestServer.start();
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "token_user", "live-viewer");
        SharedPrefHelper.putString(RuntimeEnvironment.getApplication(), "mid_user", "9002");
        SharedPrefHelper.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
    }

    @Test
    public void theHomeTabShowsTheSectionsAndTheTaobaoGoods() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeLiveFragment home = HomeLiveFragment.getInstance();
        // commitNow attaches the fragment at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        View view = home.getView();

        LimitRushAdapter rush = (LimitRushAdapter) this.<RecyclerView>find(view, R.id.rv_limit_rush).getAdapter();
        // Waits for the rush list only; the delicacy sections are then read without a wait of
        // their own.
        TestServer.waitFor(() -> !rush.getData().isEmpty());
        assertEquals("明前龙井", rush.getData().get(0).getName());
        DelicacyAdapter delicacy = (DelicacyAdapter) this.<RecyclerView>find(view, R.id.rv_delicacy).getAdapter();
        assertEquals("美食天地", delicacy.getData().get(0).getName());
        assertEquals("好物特惠", delicacy.getData().get(1).getName());
        // 美食天地's goods card: its activity price beside the struck price, nothing left null
        View food = AreaScreens.rows(this.<RecyclerView>find(view, R.id.rv_delicacy)).getChildAt(0);
        // The activity price as the card prints it, with ¥ and two decimals.
        assertEquals("¥15.00", AreaScreens.text(food, R.id.tv_present_price));
        assertFalse(AreaScreens.shows(food, "null"));

        ZtkAdapter bands = (ZtkAdapter) this.<RecyclerView>find(view, R.id.rv_ztk).getAdapter();
        // Two price bands, and the first band's first goods carries 纯棉洗脸巾 as its jianjie.
        TestServer.waitFor(() -> bands.getData().size() == 2);
        assertEquals("纯棉洗脸巾", bands.getData().get(0).getList().get(0).getJianjie());
        ReturnCommissionAdapter grid = (ReturnCommissionAdapter) this.<RecyclerView>find(view, R.id.rv_return).getAdapter();
        // Waits until the return grid holds three goods.
        TestServer.waitFor(() -> grid.getData().size() == 3);
    }

    @Test
    public void aCategoryListsItsAndItsSubCategoriesGoodsAndSortsThemByPrice() {
        // the 直播 tab's 限时抢购 opens 本地优选 on its first category
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // WatchLiveTest.liveTab gives the live tab's view inside MainActivity; the rush button is
        // tapped only once it is shown.
        View live = WatchLiveTest.liveTab(main);
        TestServer.waitFor(() -> live.findViewById(R.id.tv_rush).isShown());
        live.findViewById(R.id.tv_rush).performClick();
        LocalPreferenceActivity preference = (LocalPreferenceActivity) AreaScreens.openNext(main);
        // Returns null while no fragment is attached, so waitFor polls until the first category's
        // page appears.
        LocalPreferenceFragment tea = TestServer.waitFor(() -> preference.getSupportFragmentManager().getFragments().isEmpty()
                ? null : (LocalPreferenceFragment) preference.getSupportFragmentManager().getFragments().get(0));
        LocalPreferenceAdapter goods = (LocalPreferenceAdapter) this.<RecyclerView>find(tea.getView(), R.id.rv_local).getAdapter();
        // Two goods, with 高山云雾茶 first before any sort is set.
        TestServer.waitFor(() -> goods.getData().size() == 2);
        assertEquals("高山云雾茶", goods.getData().get(0).getName());
        // its card reads its panic buy, nothing null
        View row = Merchant.row(tea.getView().findViewById(R.id.rv_local), 0);
        assertEquals("还剩10份", AreaScreens.text(row, R.id.tv_left));
        // ¥ just left of the price, which the adapter writes bare
        View price = row.findViewById(R.id.tv_present_price);
        // The view just before the price in the same parent is taken as the ¥ label.
        TextView yuan = (TextView) ((ViewGroup) price.getParent()).getChildAt(((ViewGroup) price.getParent()).indexOfChild(price) - 1);
        // The label must be shown, read ¥, and have its right edge at or left of the price's left
        // edge.
        assertTrue(yuan.isShown() && "¥".contentEquals(yuan.getText()) && yuan.getRight() <= price.getLeft());
        assertFalse(AreaScreens.shows(row, "null"));

        // Sort "3" and a refresh reorder the list: 明前龙井 moves to the top, and the tap below opens
        // its panic buy, 龙井限时抢 at ¥99.00.
        tea.setSort("3");
        tea.refreshData();

        TestServer.waitFor(() -> "明前龙井".equals(goods.getData().get(0).getName()));
        // a tap opens its own panic buy
        Merchant.row(tea.getView().findViewById(R.id.rv_local), 0).performClick();
        PanicBuyDetailActivity detail = (PanicBuyDetailActivity) AreaScreens.openNext(preference);
        // The button's text carries the price and arrives from the server, so it is waited for.
        TestServer.waitFor(() -> "立即抢购（¥99.00）".equals(AreaScreens.text(detail.getWindow().getDecorView(), R.id.once_rush)));
        assertEquals("龙井限时抢", AreaScreens.text(detail.getWindow().getDecorView(), R.id.title_text));
    }

    @Test
    public void aGoodsOfTheLiveTabsGoodBuysShowsItsPictureOpensItsOwnPanicBuyAndIsBoughtToThePayScreen() {
        // a phone-bound viewer, whom the my tab does not send to bind a phone
        TestServer.start().store().first("user", "mid", "9002").addProperty("is_bind", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView sections = WatchLiveTest.liveTab(main).findViewById(R.id.rv_delicacy);
        // Both sections must be bound before the second can be reached.
        TestServer.waitFor(() -> sections.getAdapter().getItemCount() == 2);
        // 好物特惠's first goods, 竹编收纳篮
        sections.scrollToPosition(1);
        // Position 1, the second section, was scrolled to just above so that its row is laid out
        // before Merchant.row looks it up; its first goods row is taken.
        View goods = Merchant.row(Merchant.row(sections, 1).findViewById(R.id.rv_goods), 0);
        // its seed picture, served
        TestServer.waitFor(() -> HostLiveTest.loaded(goods.findViewById(R.id.riv_bg)));
        goods.performClick();
        PanicBuyDetailActivity detail = (PanicBuyDetailActivity) AreaScreens.openNext(main);
        TextView buy = detail.findViewById(R.id.once_rush);
        // Enabled and priced ¥19.90 before the tap, so the order below is for this goods.
        TestServer.waitFor(() -> buy.isEnabled() && "立即抢购（¥19.90）".contentEquals(buy.getText()));
        assertEquals("收纳篮特惠", AreaScreens.text(detail.getWindow().getDecorView(), R.id.title_text));

        buy.performClick();
        StoreSureOrderActivity_RushG order = (StoreSureOrderActivity_RushG) AreaScreens.openNext(detail);
        // StoreBuyingTest.orderToPay yields the intent the order screen sends to pay; it must
        // target AuthorPayActivity and carry the detail's price, 19.90, as its amount.
        Intent pay = StoreBuyingTest.orderToPay(order);
        assertEquals(AuthorPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("19.90", pay.getStringExtra("amount"));
    }

    @Test
    public void aTaobaoBandShowsOnlyTheGoodsInItsPriceRange() {
        // The band opened with type 2 is expected to hold one goods, at 15.90.
        ZTKLocalPreferenceActivity preference = Robolectric.buildActivity(ZTKLocalPreferenceActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        // Only fragments with the user-visible hint are searched; find gives null for a fragment
        // without a view, and those are filtered out, so waitFor polls until the shown page has
        // its list.
        RecyclerView page = TestServer.waitFor(() -> preference.getSupportFragmentManager().getFragments().stream()
                .filter(Fragment::getUserVisibleHint).map(shown -> this.<RecyclerView>find(shown.getView(), R.id.rv_local))
                .filter(list -> list != null).findFirst().orElse(null));
        ReturnCommissionAdapter goods = (ReturnCommissionAdapter) page.getAdapter();
        TestServer.waitFor(() -> !goods.getData().isEmpty());
        assertEquals(1, goods.getData().size());
        assertEquals("15.90", goods.getData().get(0).getQuanhou_jiage());
    }

    /** 本地商品 with a full first page and two goods more: a next page that can't be reached offers the retry, which loads that page. */
    @Test
    public void aLocalGoodsPageThatFailsOffersTheRetryWhichLoadsIt() {
        localGoodsNextPageRetried("http://127.0.0.1:1/");
    }

    /** The same, with the next page refused by the server: a path it does not serve answers a code other than 0. */
    @Test
    public void aLocalGoodsPageThatTheServerRefusesOffersTheRetryWhichLoadsIt() {
        localGoodsNextPageRetried(Consts.APP_HOST + "gone/");
    }

    private void localGoodsNextPageRetried(String nextPageHost) {
        // Ten copies of the seeded 三河米饺 are added; with the original that makes more than one page
        // of 10, and the check at index 10 expects the original to open page two.
        JsonObject seeded = TestServer.start().store().first("sell_goods", "name", "三河米饺");
        for (int i = 1; i <= 10; i++) {
            JsonObject more = seeded.deepCopy();
            // Each copy drops the original's id and gets an empty area_code, its own name and a
            // sales_volume of 1000.
            more.remove("id");
            more.addProperty("area_code", "");
            more.addProperty("name", "本地好物" + i);
            more.addProperty("sales_volume", "1000");
            TestServer.start().store().add("sell_goods", more);
        }
        LocalGoodsActivity local = Robolectric.buildActivity(LocalGoodsActivity.class).setup().get();
        RecyclerView rows = local.findViewById(R.id.rv_local);
        BaseQuickAdapter<?, ?> goods = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first page holds 10 rows.
        TestServer.waitFor(() -> goods.getData().size() == 10);
        // APP_HOST is a static that every later request and test reads, so its value is kept for
        // restoring.
        String host = Consts.APP_HOST;
        Consts.APP_HOST = nextPageHost;
        try {
            // Scrolling to the last row asks for the next page, which goes to the failing host.
            rows.scrollToPosition(goods.getItemCount() - 1);
            TestServer.waitFor(() -> rows.findViewById(R.id.load_more_load_fail_view) != null
                    && rows.findViewById(R.id.load_more_load_fail_view).isShown());
        } finally {
            // Restored in finally, even when the wait times out, so the retry and later tests
            // reach the real server.
            Consts.APP_HOST = host;
        }
        ((View) rows.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        // The retry is a click on the fail view's parent and now uses the restored host: 10 rows
        // from page one plus 2 from page two give 12, with the original at index 10.
        TestServer.waitFor(() -> goods.getData().size() == 12);
        assertEquals("三河米饺", ((HomeBrandGoodBean) goods.getData().get(10)).getName());
    }

    private <T extends View> T find(View root, int id) {
        // Returns null for a missing root, so callers can pass a fragment view that may not exist
        // yet.
        return root == null ? null : root.findViewById(id);
    }
}
