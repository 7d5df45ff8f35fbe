/*
 * Drives the specialty mall screens under Robolectric against a test API server. Each test builds
 * an activity, waits for the server's replies to fill its lists, then asserts on views or on the
 * intent the screen started next. setUp starts the server and signs in buyer 902 before every
 * test, so cart lines added to the store under mid 902 belong to that buyer. Screens reached by a
 * tap are built from shadowOf(...).getNextStartedActivity(). That is how the tests follow
 * recommended goods, a category or the local-preference fragment into a goods detail, and the cart
 * through order confirmation to payment and the order list.
 */
package com.fenrimex.team.lexbst.ui.activity.integralmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.IntegraMallDetailActivity_W;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.MarketCatActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.SpecialtyRecommendedActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.SpecicalProductSearchActivity;
import com.fenrimex.team.lexbst.ui.activity.integralmall.activity.SurePayForCartActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.live.fragment.HomeLiveFragment;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.store.MyPayOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/**
 * The specialty mall: recommended goods by category, a category's goods, a goods' detail (from local
 * preference too), the cart ordered to the pay step and then in 我的订单.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialtyMallTest {

    /**
     * Set by setUp before each test; its store() is where tests add rows that the screens then
     * read back from the server.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        // Signs in as buyer 902; the cart tests key their market_cart rows by this same mid, so
        // those rows show up in this buyer's cart.
        Merchant.logIn(Merchant.BUYER, "902", "0");
    }

    @Test
    public void recommendedShowsEachCategorysGoods() {
        SpecialtyRecommendedActivity activity = Robolectric.buildActivity(SpecialtyRecommendedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.produce_mall_recycle);
        // The list fills only after the server replies, so an assertion before this wait would see
        // an empty adapter.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        View category = Merchant.row(list, 0);
        assertEquals("茶叶", ((TextView) category.findViewById(R.id.tv_name)).getText().toString());
        // Each category row holds its own nested goods list; row 0 of it is the first goods of the
        // first category.
        View goods = Merchant.row(category.findViewById(R.id.rv_agricultural_products), 0);
        assertEquals("黄山毛峰", ((TextView) goods.findViewById(R.id.tv_goods_name)).getText().toString());
    }

    @Test
    public void aGoodsDetailShowsItsPictureInTheBannerAndItsStoresLogo() {
        SpecialtyRecommendedActivity activity = Robolectric.buildActivity(SpecialtyRecommendedActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.produce_mall_recycle);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A tap on the first nested goods starts the detail activity, and the test builds the
        // detail from that intent itself.
        Merchant.tap(Merchant.row(list, 0).findViewById(R.id.rv_agricultural_products), 0);
        IntegraMallDetailActivity_W detail = Robolectric.buildActivity(IntegraMallDetailActivity_W.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The banner's picture sits somewhere among the banner's child views, so the whole subtree
        // is searched rather than one view.
        TestServer.waitFor(() -> showsAPicture(detail.findViewById(R.id.mybanner)));
        // The store logo arrives separately from the banner, so it is waited for on its own.
        TestServer.waitFor(() -> HostLiveTest.loaded(detail.findViewById(R.id.store_icon)));
    }

    /** Whether a picture view of the tree shows a picture loaded from the stand-in. */
    private static boolean showsAPicture(View view) {
        // Depth-first search: a loaded ImageView ends it at once with true; otherwise each child
        // of a ViewGroup is searched in order and the first hit returns true; a leaf that matches
        // nothing yields false.
        if (view instanceof ImageView && HostLiveTest.loaded((ImageView) view)) {
            return true;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup runs
        // zero iterations and is never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsAPicture(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aCategoryListsItsGoods() {
        // goodsid 1 selects the category whose goods the search screen lists.
        SpecicalProductSearchActivity activity = Robolectric.buildActivity(SpecicalProductSearchActivity.class,
                new Intent().putExtra("goodsid", "1")).setup().get();
        // Here the list view, its adapter and its count may all be missing at first, so the
        // supplier returns null until a first row exists, and waitFor hands that row back.
        View row = TestServer.waitFor(() -> {
            RecyclerView goods = activity.findViewById(R.id.search_goods_recycle);
            return goods != null && goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0 ? Merchant.row(goods, 0) : null;
        });
        assertEquals("高山云雾茶", ((TextView) row.findViewById(R.id.goods_name_tv)).getText().toString());
        // The back control, the title and the more control must share one row at the top of the
        // screen.
        assertTrue(AreaScreens.oneRowOnTop(activity.findViewById(R.id.ll_back), activity.findViewById(R.id.title_text),
                activity.findViewById(R.id.ll_more)));
    }

    @Test
    public void aKeywordTypedIntoTheSearchKeepsTheKeyboardUp() {
        SpecicalProductSearchActivity activity = Robolectric.buildActivity(SpecicalProductSearchActivity.class,
                new Intent().putExtra("goodsid", "1")).setup().get();
        // The recycler is looked up inside the wait because it may not exist right after setup.
        RecyclerView goods = TestServer.waitFor(() -> activity.findViewById(R.id.search_goods_recycle));
        TestServer.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0);
        EditText search = activity.findViewById(R.id.edit_keyword);
        // Focus and showSoftInput come first, so there is a visible keyboard for the typed
        // characters to keep up or close.
        search.requestFocus();
        InputMethodManager keyboard = activity.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(search, 0);
        // Two appends of one character each, so any listener on text changes fires twice before
        // the keyboard is checked.
        search.getText().append("高");
        search.getText().append("山");
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
    }

    /**
     * A fixed 360x640dp xhdpi screen gives the buy button's on-screen check a known size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theDetailShowsTheGoodsAndItsExchangeOnTheScreen() {
        IntegraMallDetailActivity_W activity = Robolectric.buildActivity(IntegraMallDetailActivity_W.class,
                new Intent().putExtra("good_id", "5")).setup().get();
        TextView name = activity.findViewById(R.id.goods_name);
        TestServer.waitFor(() -> name.getText().toString().equals("黄山毛峰"));
        assertEquals("88.00", ((TextView) activity.findViewById(R.id.goods_sell_money)).getText().toString());
        // 立即兑换 stands whole on the screen and offers the goods' specs (they come in a reply of their own)
        View buy = activity.findViewById(R.id.tv_shop_buy);
        // A zero height would pass the on-screen check while showing nothing, so the height is
        // checked too.
        assertTrue(AreaScreens.wholeOnScreen(buy) && buy.getHeight() > 0);
        // The click is repeated inside the wait because the specs come in their own reply; an
        // earlier click may open no dialog, or one without 500克.
        TestServer.waitFor(() -> {
            buy.performClick();
            Dialog specs = ShadowDialog.getLatestDialog();
            return specs != null && specs.isShowing() && AreaScreens.find(specs.getWindow().getDecorView(), "500克") != null;
        });
    }

    @Test
    public void theCartIsOrderedToThePayStepAndListedUnpaidInMyOrders() {
        // One cart line for buyer 902: goods 5, spec 0, number 2. At 88.00 each, 2 × 88.00 =
        // 176.00, the total that the confirm and pay screens must show.
        JsonObject line = new JsonObject();
        line.addProperty("mid", "902");
        line.addProperty("goods_id", "5");
        line.addProperty("goods_spec_id", "0");
        line.addProperty("number", 2);
        server.store().add("market_cart", line);
        MarketCatActivity cart = Robolectric.buildActivity(MarketCatActivity.class, new Intent().putExtra("mid", "902")).setup().get();
        RecyclerView shops = cart.findViewById(R.id.store_rv);
        TestServer.waitFor(() -> shops.getAdapter().getItemCount() > 0);
        // The goods is selected before the total control is pressed, so the order carries the
        // selected line.
        cart.findViewById(R.id.goods_select).performClick();
        cart.findViewById(R.id.goods_bottom_total).performClick();
        SurePayForCartActivity confirm = Robolectric.buildActivity(SurePayForCartActivity.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        // 李四 is the receiver name the server returns for this buyer; its arrival shows that the
        // confirm screen has loaded.
        TestServer.waitFor(() -> "李四".contentEquals(((TextView) confirm.findViewById(R.id.person_name)).getText()));
        assertEquals("合计 ¥ 176.00", ((TextView) confirm.findViewById(R.id.money_all)).getText().toString());
        confirm.findViewById(R.id.commit_order_tv).performClick();

        // WeChat pay (its stand-in, not installed) is asked for the order's amount
        AuthorPayActivity pay = Robolectric.buildActivity(AuthorPayActivity.class,
                TestServer.waitFor(() -> shadowOf(confirm).getNextStartedActivity())).setup().get();
        // Committing the order starts the pay screen and closes the confirm screen.
        assertTrue(confirm.isFinishing());
        assertEquals("确认支付 ¥ 176.00", ((TextView) pay.findViewById(R.id.btn_sure_pay)).getText().toString());
        // WeChat is picked before the pay button is pressed; Robolectric has no WeChat app, so the
        // pay attempt ends in the toast checked below.
        pay.findViewById(R.id.weixin_rela).performClick();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));

        // the first tab, 未支付
        SignedIn.shows(Robolectric.buildActivity(MyPayOrderListActivity.class).setup().get(), "¥176.00");
    }

    /**
     * The cart's foot holds its mark and its word: the store cart (a goods' 购物车) reads 全选 once, a touch on that word selects
     * every line and reads 取消全选, a touch on the mark clears them and reads 全选 again. The dish market's cart
     * (DishMarketCatActivity, out of the build, opened by no screen) has the same foot: a touch on its word reaches it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCartsFootSelectsAllByItsWordAndClearsByItsMark() {
        // Two cart lines, goods 5 and 6, one of each, so the cart shows two goods rows and marks()
        // yields two booleans.
        for (String goods : new String[] {"5", "6"}) {
            JsonObject line = new JsonObject();
            line.addProperty("mid", "902");
            line.addProperty("goods_id", goods);
            line.addProperty("goods_spec_id", "0");
            line.addProperty("number", 1);
            server.store().add("market_cart", line);
        }
        IntegraMallDetailActivity_W detail = Robolectric.buildActivity(IntegraMallDetailActivity_W.class,
                new Intent().putExtra("good_id", "5")).setup().get();
        // The cart is reached through the detail's cart control and then built from the intent
        // that control started.
        detail.findViewById(R.id.img_shop_cart).performClick();
        Activity cart = AreaScreens.openNext(detail);
        RecyclerView shops = cart.findViewById(R.id.store_rv);
        View root = cart.getWindow().getDecorView();
        // Both lines start unselected; the wait also covers the server's reply filling the cart.
        TestServer.waitFor(() -> marks(shops).equals(Arrays.asList(false, false)));
        // Exactly one 全选 is on screen before any touch.
        assertEquals(1, AreaScreens.times(root, "全选"));
        AreaScreens.touch(cart.findViewById(R.id.goods_select_tv));
        // Touching the word selects both lines and turns the word to 取消全选; the absence of 全选 is
        // checked separately on the next line.
        TestServer.waitFor(() -> marks(shops).equals(Arrays.asList(true, true)) && AreaScreens.times(root, "取消全选") == 1);
        assertEquals(0, AreaScreens.times(root, "全选"));
        // Touching the mark, not the word, clears both lines and puts 全选 back once.
        AreaScreens.touch(cart.findViewById(R.id.goods_select_iv));
        TestServer.waitFor(() -> marks(shops).equals(Arrays.asList(false, false)) && AreaScreens.times(root, "全选") == 1);
    }

    /** Whether each goods row of the cart shows its mark selected. */
    private static List<Boolean> marks(RecyclerView shops) {
        // Walks the shop rows that are laid out and, inside each, its nested goods rows in order;
        // a shop row without goods_rv adds nothing. A mark counts as selected only when its
        // drawable was created from market_cat_select_true, so any other drawable reads false.
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < shops.getChildCount(); i++) {
            RecyclerView goods = shops.getChildAt(i).findViewById(R.id.goods_rv);
            for (int j = 0; goods != null && j < goods.getChildCount(); j++) {
                ImageView mark = goods.getChildAt(j).findViewById(R.id.iv_select);
                // getCreatedFromResId is the shadow's record of the resource the drawable was made
                // from.
                marks.add(shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.market_cat_select_true);
            }
        }
        return marks;
    }

    @Test
    public void theLocalPreferencesSpecialtyOpensItsDetailWithTheSellersPhone() {
        // A bare FragmentActivity hosts the home fragment so it can be driven on its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeLiveFragment home = HomeLiveFragment.getInstance();
        // commitNow attaches the fragment synchronously, so getView() below already returns its
        // view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        RecyclerView special = home.getView().findViewById(R.id.rv_special);
        // Waits for at least two items before tapping the first.
        TestServer.waitFor(() -> special.getAdapter().getItemCount() > 1);
        Merchant.tap(special, 0);
        IntegraMallDetailActivity_W detail = Robolectric.buildActivity(IntegraMallDetailActivity_W.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        TextView name = detail.findViewById(R.id.goods_name);
        TestServer.waitFor(() -> name.getText().toString().equals("高山云雾茶"));
        // The seller's phone is shown with its middle digits masked.
        assertEquals("电话：138****0009", ((TextView) detail.findViewById(R.id.store_phone)).getText().toString());
    }
}
