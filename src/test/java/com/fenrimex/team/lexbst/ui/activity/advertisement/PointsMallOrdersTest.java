/*
 * Robolectric tests of the points mall and ad orders: the goods list filtered by type, the mall's
 * layout and a goods detail on a 360×640dp xhdpi phone drawn natively, the cart's counts, deletion
 * and manage toggle, exchanging with and without an address, the exchange records' paging after a
 * failed page, the address form, the point log, an unpaid ad order and the payment reward. Each
 * test signs a member in through AdScreens.signIn, which returns the server whose store the
 * assertions read. A screen opened by another is built from the intent that the earlier activity
 * started (AdScreens.started). The helpers pointsMall, good, exchangeOrder and footer share the
 * repeated setups and lookups.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement;

import static com.fenrimex.team.lexbst.ui.activity.advertisement.AdScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.AddressAddActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.AddressListActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.AdvertisingActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsCartActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsExchangeListActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsExchangeSuccessActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.GoodsOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.IntegralDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.OrderDetailsActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.activity.PaymentSucceedActivity;
import com.fenrimex.team.lexbst.ui.activity.advertisement.fragment.MallGoodsFragment;
import com.fenrimex.team.lexbst.ui.activity.home.HomeFeedAndNewsTest;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import apiserver.ApiServer;
import apiserver.Store;

/** The points mall: goods list, cart, exchange, its records, addresses, the point log; paying an ad order. */
@RunWith(RobolectricTestRunner.class)
public class PointsMallOrdersTest {

    @Test
    public void theGoodsListShowsTheGoodsOfThePickedType() {
        AdScreens.signIn("1301");
        // The fragment is hosted on its own, with no ad screen around it.
        View mall = AdScreens.host(MallGoodsFragment.getInstance());
        RecyclerView goods = AdScreens.list(mall, R.id.rv_goods);
        // The towel row is found under the initial type first, so its later absence shows the list
        // was filtered rather than never loaded.
        AdScreens.row(goods, R.id.tv_goods_name, "竹纤维毛巾");
        AdScreens.row(AdScreens.list(mall, R.id.rv_type), R.id.tv_type_name, "数码家电").performClick();
        // Both conditions must hold: 蓝牙耳机 present and 竹纤维毛巾 gone means the list was replaced by
        // the picked type's goods, not extended.
        TestServer.waitFor(() -> HomeFeedAndNewsTest.shows(goods, R.id.tv_goods_name, "蓝牙耳机")
                && !HomeFeedAndNewsTest.shows(goods, R.id.tv_goods_name, "竹纤维毛巾"));
    }

    /** The ad screen's 积分商城 on a phone's screen: the user's points, records, avatar and name above its tabs, the type strip at its own height, two whole rows of goods under it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePointsMallShowsTheUserAboveItsTabsAndTwoRowsOfGoodsUnderItsTypeStrip() {
        ShadowView.setUseRealDrawTraversals(true); // drawn frames move the ad screen's pager to the tapped tab's page
        // The draw-traversal switch is static, so the finally block puts it back even when an
        // assertion fails, leaving later tests on the default.
        try {
            AdvertisingActivity ads = pointsMall();
            View tabs = ads.findViewById(R.id.mic_mall);
            // Each of the four user parts must be wholly on screen and end at or above the top of
            // the tabs.
            for (int id : new int[]{R.id.tv_points_num, R.id.tv_exchange_records, R.id.civ_avatar, R.id.tv_user_name}) {
                View part = ads.findViewById(id);
                assertTrue(AreaScreens.wholeOnScreen(part) && part.getBottom() <= tabs.getTop());
            }
            RecyclerView types = ads.findViewById(R.id.rv_type);
            // The goods list is looked up in the type strip's own parent, so it is the list that
            // sits beside that strip.
            RecyclerView goods = ((View) types.getParent()).findViewById(R.id.rv_goods);
            int[] strip = new int[2];
            types.getLocationOnScreen(strip);
            for (String name : new String[]{"竹纤维毛巾", "不锈钢保温杯", "蓝牙耳机"}) {
                View good = good(goods, name);
                int[] at = new int[2];
                good.getLocationOnScreen(at);
                // A goods row must start at or below the strip's bottom edge; for example, with
                // the strip at y=100 and 80px high, every row's top must be at 180 or lower.
                assertTrue(name, AreaScreens.wholeOnScreen(good) && at[1] >= strip[1] + types.getHeight());
            }
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** A goods tapped in the mall: its picture 200dp high above the description, 加入购物车 and 立即兑换 on screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGoodsDetailShowsItsPictureAtAFixedHeightAndItsButtons() {
        ShadowView.setUseRealDrawTraversals(true);
        try {
            AdvertisingActivity ads = pointsMall();
            // The click only records the start of the detail screen; the next line builds it from
            // that recorded intent.
            good(((View) ads.findViewById(R.id.rv_type).getParent()).findViewById(R.id.rv_goods), "不锈钢保温杯").performClick();
            GoodsInfoActivity info = Robolectric.buildActivity(GoodsInfoActivity.class, AdScreens.started(ads)).setup().get();
            View banner = info.findViewById(R.id.b_goods);
            // Waiting both for the button text and for the banner to finish layout makes its
            // measured height final.
            TestServer.waitFor(() -> "立即兑换".equals(text(info, R.id.tv_exchange)) && !banner.isLayoutRequested());
            // 200dp at xhdpi's density of 2 comes to 400px.
            assertEquals(400, banner.getHeight());
            assertTrue(banner.getBottom() <= info.findViewById(R.id.fl_web).getTop());
            assertTrue(AreaScreens.wholeOnScreen(info.findViewById(R.id.tv_add_cache))
                    && AreaScreens.wholeOnScreen(info.findViewById(R.id.tv_exchange)));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    /** The ad screen signed in as 1301, on its 积分商城 tab with the goods of 全部 shown and the pager at rest there. */
    private static AdvertisingActivity pointsMall() {
        AdScreens.signIn("1301");
        AdvertisingActivity ads = Robolectric.buildActivity(AdvertisingActivity.class).setup().get();
        // Picking the 积分商城 radio button moves the pager to the mall's page.
        ads.findViewById(R.id.rb_points_mall).performClick();
        RecyclerView types = ads.findViewById(R.id.rv_type);
        RecyclerView goods = ((View) types.getParent()).findViewById(R.id.rv_goods);
        View pages = ads.findViewById(R.id.viewPager);
        // the three goods of 全部: 竹纤维毛巾 and 不锈钢保温杯 in the first row, 蓝牙耳机 in the second
        TestServer.waitFor(() -> types.getChildCount() > 0 && !types.isLayoutRequested() && !goods.isLayoutRequested()
                && good(goods, "蓝牙耳机") != null && pages.getScrollX() == 2 * pages.getWidth());
        return ads;
    }

    /** The laid-out row of the goods of that name. */
    private static View good(RecyclerView goods, String name) {
        // Only rows that are currently laid out are searched, and rows without a tv_goods_name are
        // skipped.
        for (int i = 0; i < goods.getChildCount(); i++) {
            TextView title = goods.getChildAt(i).findViewById(R.id.tv_goods_name);
            if (title != null && name.equals(title.getText().toString())) {
                return goods.getChildAt(i);
            }
        }
        // Null means not laid out yet; pointsMall relies on that as its "not ready" signal.
        return null;
    }

    @Test
    public void theCartCountsItsGoodsAndDeletesThePickedOnes() {
        // Member 1302 is used here, so this test's cart has its own seeded line.
        ApiServer server = AdScreens.signIn("1302");
        GoodsCartActivity cart = Robolectric.buildActivity(GoodsCartActivity.class).setup().get();
        View towel = AdScreens.row(cart.findViewById(R.id.rv_goods), R.id.tv_goods_name, "竹纤维毛巾");
        // fl_add raises the towel's count by one; the later tap on the row picks it, so the total
        // includes it.
        towel.findViewById(R.id.fl_add).performClick();
        towel.performClick();
        // The total shows 400 after one add for the picked towel line.
        assertEquals("合计：400积分", AdScreens.own(cart.getWindow().getDecorView(), R.id.tv_integral));
        TestServer.waitFor(() -> "2".equals(Store.text(server.store().byId("mall_cart", "1"), "count")));
        // Manage mode must be on before the delete button acts on the picked line.
        cart.findViewById(R.id.ll_more_right).performClick();
        cart.findViewById(R.id.tv_delete).performClick();
        // The line is gone from the store only after the server handled the delete.
        TestServer.waitFor(() -> server.store().byId("mall_cart", "1") == null);
    }

    /** The cart's title bar shows one 管理, in one row on top with 返回 and the title, which a tap turns into 完成 with the delete button shown. */
    @Test
    public void theCartsManageButtonTurnsIntoDoneAndShowsDelete() {
        AdScreens.signIn("1302");
        GoodsCartActivity cart = Robolectric.buildActivity(GoodsCartActivity.class).setup().get();
        TextView manage = AreaScreens.find(cart.getWindow().getDecorView(), "管理");
        // The 管理 text sits inside ll_more_right, so that container is what a tap must reach.
        assertEquals(cart.findViewById(R.id.ll_more_right), manage.getParent());
        assertTrue(AreaScreens.oneRowOnTop(cart.findViewById(R.id.ll_back), cart.findViewById(R.id.title_text), (View) manage.getParent()));
        // The tap goes through the parent container at the text's position, which is where a
        // user's finger would land.
        AreaScreens.tap((View) manage.getParent(), manage);
        // Idling the main looper runs the work that the click posted before the text is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("完成", manage.getText().toString());
        assertTrue(cart.findViewById(R.id.tv_delete).isShown());
    }

    @Test
    public void anExchangeWithoutAnAddressIsNotSent() {
        AdScreens.signIn("1302");
        GoodsCartActivity cart = Robolectric.buildActivity(GoodsCartActivity.class).setup().get();
        AdScreens.row(cart.findViewById(R.id.rv_goods), R.id.tv_goods_name, "竹纤维毛巾").performClick();
        cart.findViewById(R.id.tv_exchange).performClick();
        GoodsOrderActivity order = Robolectric.buildActivity(GoodsOrderActivity.class, AdScreens.started(cart)).setup().get();
        // cl_address gone means member 1302 has no default address for the order.
        TestServer.waitFor(() -> order.findViewById(R.id.cl_address).getVisibility() == View.GONE);
        order.findViewById(R.id.tv_exchange).performClick();
        // The toast is the only outcome checked: without an address, the exchange is refused on
        // the spot.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    /** Goods 2's 立即兑换 tapped: its order screen, once it shows the user's address. */
    private static GoodsOrderActivity exchangeOrder() {
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("good_id", "2")).setup().get();
        // The button reads 立即兑换 only once the goods have loaded and can be exchanged.
        TestServer.waitFor(() -> "立即兑换".equals(text(goods, R.id.tv_exchange)));
        goods.findViewById(R.id.tv_exchange).performClick();
        GoodsOrderActivity order = Robolectric.buildActivity(GoodsOrderActivity.class, AdScreens.started(goods)).setup().get();
        // The user name 周广告 appears only once the default address has been filled into the order.
        TestServer.waitFor(() -> "周广告".equals(text(order, R.id.tv_user_name)));
        return order;
    }

    @Test
    public void goodsExchangedTakeTheirPointsAndShowTheSuccess() {
        ApiServer server = AdScreens.signIn("1301");
        GoodsOrderActivity order = exchangeOrder();
        order.findViewById(R.id.tv_exchange).performClick();
        TestServer.waitFor(order::isFinishing);
        // The stored points drop by the goods' 800 to 200, so member 1301 held 1000 before the
        // exchange.
        assertEquals("200", Store.text(server.store().byId("user", "1301"), "point"));
        // The success screen is built from the intent the order started as it finished.
        Activity success = Robolectric.buildActivity(GoodsExchangeSuccessActivity.class, AdScreens.started(order)).setup().get();
        assertEquals("800积分", text(success, R.id.tv_integral));
    }

    @Test
    public void anOrderWhoseAddressIsNoLongerTheDefaultAsksForAnAddress() {
        AdScreens.signIn("1301");
        GoodsOrderActivity order = exchangeOrder();
        // the user opens the address list and turns the address's default off
        order.findViewById(R.id.cl_address).performClick();
        Intent pick = AdScreens.started(order);
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        AdScreens.row(addresses.findViewById(R.id.rv_address), R.id.tv_address, "安徽省合肥市包河区徽州大道1号").performClick();
        Intent edit = AdScreens.started(addresses);
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class, edit).setup().get();
        // fl_push switches the address's default flag off before it is saved.
        form.findViewById(R.id.fl_push).performClick();
        form.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(form::isFinishing);
        shadowOf(addresses).receiveResult(edit, Activity.RESULT_OK, null);
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, null);
        // tv_address_add showing means the order no longer holds an address.
        TestServer.waitFor(() -> order.findViewById(R.id.tv_address_add).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.tv_exchange).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goodsBeyondTheUsersPointsOpenNoOrder() {
        AdScreens.signIn("1301");
        GoodsInfoActivity goods = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent().putExtra("good_id", "3")).setup().get();
        // Goods 3 costs more than member 1301's points, so the button reads 积分不足 instead of 立即兑换.
        TestServer.waitFor(() -> "积分不足".equals(text(goods, R.id.tv_exchange)));
        goods.findViewById(R.id.tv_exchange).performClick();
        // No intent was started, so no order screen opens.
        assertNull(AdScreens.started(goods));
    }

    @Test
    public void theExchangeRecordsShowTheUsersOrders() {
        AdScreens.signIn("1301");
        GoodsExchangeListActivity records = Robolectric.buildActivity(GoodsExchangeListActivity.class).setup().get();
        // The row is found by its order time, since its text is unique in the seed.
        View order = AdScreens.row(records.findViewById(R.id.rv_record), R.id.tv_time, "下单时间：2026-11-20 10:00:00");
        assertEquals("合计：200积分", ((TextView) order.findViewById(R.id.tv_integral)).getText().toString());
    }

    @Test
    public void theExchangeRecordsOfferTheRetryAfterAFailedPageAndThenShowIt() {
        ApiServer server = AdScreens.signIn("1301");
        // eleven orders: a full first page and one more
        JsonObject seeded = server.store().first("mall_order", "user_id", "1301");
        for (int i = 1; i <= 10; i++) {
            JsonObject more = seeded.deepCopy();
            // Each copy drops its id before it is added, so it is not added under the seeded
            // order's id.
            more.remove("id");
            server.store().add("mall_order", more);
        }
        GoodsExchangeListActivity records = Robolectric.buildActivity(GoodsExchangeListActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.rv_record);
        BaseQuickAdapter<?, ?> orders = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds ten orders, which leaves the eleventh for a second page.
        TestServer.waitFor(() -> orders.getData().size() == 10);
        // the next page can't be reached: the list offers the retry, which then loads that page
        String host = Consts.APP_HOST;
        // Nothing listens on port 1 of the loopback address, so the next-page request fails; the
        // old host is restored in finally so that the retry and later tests reach the server.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        try {
            TestServer.waitFor(() -> footer(list, R.id.load_more_load_fail_view));
        } finally {
            Consts.APP_HOST = host;
        }
        ((View) list.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        TestServer.waitFor(() -> footer(list, R.id.load_more_load_end_view));
        // After the retry, the eleventh order joins the ten already shown.
        assertEquals(11, orders.getData().size());
    }

    /** Whether the list's footer, laid out, shows this state. */
    private static boolean footer(RecyclerView list, int state) {
        // A null result means the footer row is not laid out; a view that is present but hidden
        // also counts as not showing the state.
        View view = AreaScreens.rows(list).findViewById(state);
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void aNewAddressNeedsElevenDigitsAndJoinsTheList() {
        ApiServer server = AdScreens.signIn("1302");
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        addresses.findViewById(R.id.tv_address_add).performClick();
        Intent add = AdScreens.started(addresses);
        AddressAddActivity form = Robolectric.buildActivity(AddressAddActivity.class, add).setup().get();
        ((TextView) form.findViewById(R.id.edt_user_name)).setText("吴客服");
        ((TextView) form.findViewById(R.id.edt_phone)).setText("1380000003");
        ((TextView) form.findViewById(R.id.tv_address)).setText("安徽省合肥市瑶海区");
        ((TextView) form.findViewById(R.id.edt_address)).setText("长江东路8号");
        form.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edt_phone)).setText("13800000032");
        form.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(form::isFinishing);
        // Only the eleven-digit retry saves, with the street kept as the address's detail.
        assertEquals("长江东路8号", Store.text(server.store().first("mall_address", "user_id", "1302"), "detail"));
        shadowOf(addresses).receiveResult(add, Activity.RESULT_OK, null);
        // The list row joins the picked region and the street into one line.
        AdScreens.row(addresses.findViewById(R.id.rv_address), R.id.tv_address, "安徽省合肥市瑶海区长江东路8号");
    }

    @Test
    public void thePointDetailsListTheIncome() {
        AdScreens.signIn("1301");
        IntegralDetailActivity details = Robolectric.buildActivity(IntegralDetailActivity.class).setup().get();
        View line = AdScreens.row(details.findViewById(R.id.rv_income), R.id.tv_title, "广告投放奖励");
        // Income lines carry a leading plus sign.
        assertEquals("+100", ((TextView) line.findViewById(R.id.tv_money)).getText().toString());
    }

    @Test
    public void anUnpaidAdOrderShowsItsDetailsAndAsksForThePayment() {
        AdScreens.signIn("1301");
        // order_id is passed as an int extra, not a string.
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent().putExtra("order_id", 2)).setup().get();
        TestServer.waitFor(() -> "水果店新品上市".equals(text(details, R.id.tv_info_name)));
        assertEquals("¥80.00", text(details, R.id.tv_payment));
        details.findViewById(R.id.tv_confirm).performClick();
        // The wait hands back the first non-null latest dialog, which is the pay dialog that the
        // confirm tap opened.
        Dialog pay = TestServer.waitFor(ShadowDialog::getLatestDialog);
        assertEquals("¥80.00", ((TextView) pay.findViewById(R.id.pay_amount)).getText().toString());
    }

    @Test
    public void aPaymentEarnsItsWholeYuanInPoints() {
        PaymentSucceedActivity done = Robolectric.buildActivity(PaymentSucceedActivity.class,
                new Intent().putExtra("amount", "80.50")).setup().get();
        // An amount of 80.50 earns 80 points: only the whole yuan count, and the fraction is
        // dropped.
        assertEquals("恭喜你！获得+80积分奖励", text(done, R.id.tv_point));
        done.findViewById(R.id.tv_points_mall).performClick();
        // Tapping through to the points mall closes this screen.
        assertTrue(done.isFinishing());
    }
}
