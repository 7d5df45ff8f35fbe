/*
 * Runs a buyer through the store screens against the test API server, which setUp starts fresh for
 * each test with the seed buyer logged in. Tests edit the server's store to shape what a screen
 * loads, build activities with Robolectric and drive their views. They follow started intents into
 * the next screen, then check both what is shown and what the store recorded, such as orders,
 * coupons, fans, addresses and views. Helpers open screens from the my tab, fetch the first loaded
 * row of an order tab, open an order's detail, fill the panic-buy order form, and end a payment at
 * the weixin option.
 */
package com.fenrimex.team.lexbst.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.MainActivity;
import com.fenrimex.team.lexbst.ui.activity.AuthorPayActivity;
import com.fenrimex.team.lexbst.ui.activity.HomeStoreDetailActivity_New;
import com.fenrimex.team.lexbst.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.modify.CouponActivitiesNewActivity;
import com.fenrimex.team.lexbst.ui.activity.store.model.StoreDetailGoodsByGateBean;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.ui.fragment.MyFragment_New;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_ActivityFragment;
import com.fenrimex.team.lexbst.ui.fragment.StoreDetail_GoodsWithGate_Fragment;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A buyer at a store: goods detail to a confirmed order with a coupon, paid on from 我的订单, paying a
 * sum, addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreBuyingTest {

    /**
     * Reassigned in setUp for every test; tests change its store before building a screen so that
     * the screen loads the altered data.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // A new server per test means one test's edits to the store never reach another.
        server = TestServer.start();
        // Logs in before any activity is built, since the screens read the token and mid from
        // shared preferences.
        Merchant.logIn(Merchant.BUYER, "902", "0");
    }

    @Test
    public void goodsDetailLeadsToAnOrderWithACouponPaidOnFromMyOrders() {
        Intent open = new Intent().putExtra("storeId", "1").putExtra("goodsId", "1");
        // Opens goods 1 of store 1 from the storeId and goodsId extras.
        StoreGoodsDetail_VideoActivity detail = Robolectric.buildActivity(StoreGoodsDetail_VideoActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.goods_name);
        // The name appears only after the server's reply, so the wait must pass before the price
        // and the add button are used.
        TestServer.waitFor(() -> name.getText().toString().equals("牛肉面"));
        assertEquals("¥ 18.00", ((TextView) detail.findViewById(R.id.goods_price)).getText().toString());
        // The back and more controls must sit together in one row at the top of the screen.
        assertTrue(AreaScreens.oneRowOnTop(detail.findViewById(R.id.ll_back), detail.findViewById(R.id.ll_more)));
        // Four taps on the add button put four of the goods in the cart before the order is
        // submitted.
        for (int i = 0; i < 4; i++) {
            detail.findViewById(R.id.store_goods_buy_add).performClick();
        }
        TextView commit = detail.findViewById(R.id.commit_order_tv);
        // The commit button is checked to be shown and labelled first, because performClick would
        // also fire on a hidden view.
        assertTrue(commit.isShown() && "提交订单".contentEquals(commit.getText()));
        commit.performClick();
        // The click is expected to start the confirm screen at once; its intent carries the cart
        // into the StoreSureOrderActivity built next.
        Intent confirm = shadowOf(detail).getNextStartedActivity();
        assertEquals(StoreSureOrderActivity.class.getName(), confirm.getComponent().getClassName());

        StoreSureOrderActivity order = Robolectric.buildActivity(StoreSureOrderActivity.class, confirm).setup().get();
        ((EditText) order.findViewById(R.id.user_type_tv)).setText("李四");
        ((EditText) order.findViewById(R.id.phone_type_tv)).setText("13800000012");
        // The click is repeated on each poll until a showing dialog exists, so a click made before
        // the order screen's data arrived does not end the test.
        TestServer.waitFor(() -> {
            order.findViewById(R.id.coupon_select).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog coupons = ShadowDialog.getLatestDialog();
        // Merchant.tap hands position 0 to the dialog list's item listener, which picks the first
        // coupon.
        Merchant.tap(coupons.findViewById(R.id.coupon_rv), 0);
        TextView couponPrice = order.findViewById(R.id.coupon_price);
        // The coupon line shows 5.00 only once the choice has been applied to the order.
        TestServer.waitFor(() -> couponPrice.getText().toString().contains("5.00"));

        order.findViewById(R.id.commit_order_tv).performClick();
        // The order is saved on the server before the pay screen starts, so the started intent is
        // polled for.
        Intent pay = TestServer.waitFor(() -> shadowOf(order).getNextStartedActivity());
        assertTrue(order.isFinishing());
        JsonObject saved = server.store().byId("shop_order", pay.getStringExtra("order_id"));
        // 55.00 matches four bowls at the 15.00 panic-buy price (60.00) less the 5.00 coupon.
        assertEquals("55.00", Store.text(saved, "amount"));
        // use_coupon_id 1 ties the saved order to the coupon chosen in the dialog.
        assertEquals("1", Store.text(saved, "use_coupon_id"));

        // 继续支付 on it in 我的订单 (its first tab, unpaid) asks WeChat pay (its stand-in) for it
        MyPayOrderListActivity orders = Robolectric.buildActivity(MyPayOrderListActivity.class).setup().get();
        // Polls until the first tab's fragment has a view and its order list has at least one
        // item, then lays the list out and takes its first row.
        View row = TestServer.waitFor(() -> {
            View tab = orders.getSupportFragmentManager().getFragments().get(0).getView();
            RecyclerView rows = tab == null ? null : tab.findViewById(R.id.order_rv);
            return rows != null && rows.getAdapter().getItemCount() > 0 ? Merchant.row(rows, 0) : null;
        });
        row.findViewById(R.id.tv_continue_payment).performClick();
        // The fresh pay screen must show the same 55.00 that the order saved.
        paysByWeChat(shadowOf(orders).getNextStartedActivity(), "55.00");
    }

    @Test
    public void aDeliveredOrderWhoseQuantityDropsPaysTheFreightOfTheNewQuantity() {
        // A freight template on goods 1 makes the confirm screen ask the server for a delivery
        // fee.
        server.store().byId("shop_goods", "1").addProperty("templet_id", "1");
        // Builds the cart as the goods page would pass it: one line of four bowls at 18.00 with
        // delivery type 1, for a total of 72.00.
        StoreDetailGoodsByGateBean.ListBean bowls = new StoreDetailGoodsByGateBean.ListBean();
        bowls.setId("1");
        bowls.setName("牛肉面");
        bowls.setPrice("18.00");
        bowls.setDelivery_type("1");
        bowls.setGoodsNum(4);
        ArrayList<StoreDetailGoodsByGateBean.ListBean> goods = new ArrayList<>(List.of(bowls));
        Intent open = new Intent().putParcelableArrayListExtra("selectGoods", goods).putExtra("goods_total_price", "72.00")
                .putExtra("shopId", "1").putExtra("storeName", "老街面馆");
        StoreSureOrderActivity order = Robolectric.buildActivity(StoreSureOrderActivity.class, open).setup().get();
        TextView commit = order.findViewById(R.id.commit_order_tv);
        // The commit button enabled and reqing_freight gone show that the freight reply has come
        // back.
        TestServer.waitFor(() -> commit.isEnabled() && order.findViewById(R.id.reqing_freight).getVisibility() == View.GONE);
        TextView freight = order.findViewById(R.id.freight_price);
        // Four bowls ship free, so the first freight reply gives 0.00.
        assertEquals("¥ 0.00", freight.getText().toString());

        // 4 bowls (60.00 at their panic-buy price) ship free, 3 (45.00) pay 5.00 and 2.00 for each after the first
        Merchant.row(order.findViewById(R.id.goods_recycle), 0).findViewById(R.id.store_goods_buy_delete).performClick();
        // After one delete, three bowls remain: 5.00 for the first plus 2 × 2.00 for the other two
        // gives 9.00.
        TestServer.waitFor(() -> "¥ 9.00".equals(freight.getText().toString()));
        commit.performClick();
        Intent pay = TestServer.waitFor(() -> shadowOf(order).getNextStartedActivity());
        JsonObject saved = server.store().byId("shop_order", pay.getStringExtra("order_id"));
        // The saved fee must be the one for the new quantity, not the 0.00 first shown.
        assertEquals("9.00", Store.text(saved, "delivery_fee"));
        // 54.00 is three bowls at 15.00 (45.00) plus the 9.00 freight.
        assertEquals("54.00", Store.text(saved, "amount"));
    }

    @Test
    public void aPanicBuyOnItsStoresPageOpensAsItselfAndIsOrderedAtThePriceItShows() {
        // Opens store 1's page with type 1.
        HomeStoreDetailActivity_New page = Robolectric.buildActivity(HomeStoreDetailActivity_New.class,
                new Intent().putExtra("shop_id", "1").putExtra("type", "1")).setup().get();
        // The page holds several fragments, so the goods fragment is picked out by class to reach
        // its goods list.
        RecyclerView goods = page.getSupportFragmentManager().getFragments().stream()
                .filter(StoreDetail_GoodsWithGate_Fragment.class::isInstance).findFirst().get().getView().findViewById(R.id.rv_goods);
        // The list is empty until the store's goods arrive from the server.
        TestServer.waitFor(() -> goods.getAdapter().getItemCount() > 0);
        // 牛肉面 on panic-buy: in the page's first category (限时抢购), at its panic-buy price
        View row = Merchant.row(goods, 0);
        assertEquals("牛肉面特价", ((TextView) row.findViewById(R.id.goods_name)).getText().toString());
        assertEquals("¥15.00", ((TextView) row.findViewById(R.id.goods_price)).getText().toString());
        // The tap starts the panic-buy detail; that started intent is used to build the screen.
        Merchant.tap(goods, 0);
        PanicBuyDetailActivity detail = Robolectric.buildActivity(PanicBuyDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        TextView buy = detail.findViewById(R.id.once_rush);
        // The buy button must be enabled and show the 15.00 price before it is clicked.
        TestServer.waitFor(() -> buy.isEnabled() && buy.getText().toString().equals("立即抢购（¥15.00）"));
        buy.performClick();
        // The rush order screen is built from the intent the detail started.
        StoreSureOrderActivity_RushG order = Robolectric.buildActivity(StoreSureOrderActivity_RushG.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The order total is the panic-buy price for one item, 15.00.
        assertEquals("¥ 15.00", ((TextView) order.findViewById(R.id.goods_total_price)).getText().toString());
        // orderToPay fills in the buyer, asks for freight, orders, and returns the pay screen's
        // intent.
        Intent pay = orderToPay(order);
        assertTrue(order.isFinishing());
        JsonObject saved = server.store().byId("shop_order", pay.getStringExtra("order_id"));
        assertEquals("15.00", Store.text(saved, "amount"));
        // The saved goods line keeps the goods' own name, not the panic-buy title shown on the
        // store page.
        assertEquals("牛肉面", Store.text(saved.getAsJsonArray("goods").get(0).getAsJsonObject(), "name"));
    }

    @Test
    public void myOrdersShowTheRefundOnlyOnRefundsAndTheShippingReminderOnlyOnPaidDeliveries() {
        // A deep copy of seed order 1, without its id and with status 0, is added so that the
        // unpaid tab has a row while order 1 itself is unchanged.
        JsonObject unpaid = server.store().byId("shop_order", "1").deepCopy();
        unpaid.remove("id");
        unpaid.addProperty("status", "0");
        server.store().add("shop_order", unpaid);
        // a phone-bound buyer, whom the my tab does not send to bind a phone
        server.store().first("user", "mid", "902").addProperty("is_bind", "1");
        // 我的订单 from the my tab's 全部订单
        MyPayOrderListActivity orders = fromMyTab(R.id.tv_all_order, MyPayOrderListActivity.class);
        // 未支付: to pay on, no reminder, no refund lines
        View row = myOrder(orders, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_continue_payment).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_reminder_shipment).getVisibility());
        // isShown is used rather than visibility because the refund line may be hidden by an
        // enclosing view.
        assertFalse(row.findViewById(R.id.tv_refund_amount).isShown());
        // 已支付, to be delivered: the reminder, no refund lines
        ((ViewPager) orders.findViewById(R.id.indent_vp)).setCurrentItem(1);
        row = myOrder(orders, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_reminder_shipment).getVisibility());
        assertFalse(row.findViewById(R.id.tv_apply_time).isShown());
        // 提醒发货: the order records the reminder and the store's chat opens
        SharedPrefHelper.putString(orders, "usersign_user", "sig");
        row.findViewById(R.id.tv_reminder_shipment).performClick();
        // The lambda returns true or null, so the wait lasts until order 1 carries a remind_time.
        TestServer.waitFor(() -> server.store().byId("shop_order", "1").has("remind_time") ? true : null);
        // getNextStartedActivity removes each intent it returns, so other started screens are
        // skipped until one for MessageActivity turns up.
        Intent chat = TestServer.waitFor(() -> {
            Intent next = shadowOf(orders).getNextStartedActivity();
            return next != null && MessageActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
        // The chat's identify extra must be the mid of store 1, that is, the chat with the store's
        // owner.
        assertEquals(Store.text(server.store().byId("shop", "1"), "mid"), chat.getStringExtra("identify"));
        // 退款/售后: the refund's reason, amount and time
        ((ViewPager) orders.findViewById(R.id.indent_vp)).setCurrentItem(4);
        row = myOrder(orders, 4);
        assertEquals(View.GONE, row.findViewById(R.id.tv_reminder_shipment).getVisibility());
        // The refund line shows the amount of the seed's refund order.
        assertEquals("退款金额：15.00", ((TextView) row.findViewById(R.id.tv_refund_amount)).getText().toString());
        assertTrue(row.findViewById(R.id.tv_refund_amount).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPickupOrdersDetailShowsItsBackOnAPhonesScreenOnceItsCodeHasLoaded() {
        // the seed's paid order, to be picked up at the store: its detail loads the pickup code
        server.store().byId("shop_order", "1").addProperty("delivery", "1");
        // Opens the detail of the first order on the paid tab, which with delivery 1 is a pickup
        // order.
        Activity detail = myOrdersDetail(1);
        ImageView code = detail.findViewById(R.id.qr_code_img);
        // Waits for the code image to load and for its layout to settle, so the positions read
        // next are final.
        TestServer.waitFor(() -> HostLiveTest.loaded(code) && !code.isLayoutRequested());
        // Under the 360dp by 640dp qualifiers, both the code and the back control must fit on the
        // screen.
        assertTrue(AreaScreens.wholeOnScreen(code) && AreaScreens.wholeOnScreen(detail.findViewById(R.id.ll_back)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPaidOrdersGoodsShowTheirPictureAsASquareInMyOrdersAndInTheOrdersDetail() {
        // the seed's paid order: its lines hold their goods' first picture, as an order made in the app records it
        server.store().first("user", "mid", "902").addProperty("is_bind", "1");
        // Reaches 我的订单 through the my tab's 全部订单, as a user would.
        MyPayOrderListActivity orders = fromMyTab(R.id.tv_all_order, MyPayOrderListActivity.class);
        ((ViewPager) orders.findViewById(R.id.indent_vp)).setCurrentItem(1);
        View order = myOrder(orders, 1);
        // The order row holds its own goods list; its first child's riv_bg is the picture checked.
        squareOnceLoaded(((RecyclerView) order.findViewById(R.id.rv_goods)).getChildAt(0).findViewById(R.id.riv_bg));
        // The tap goes to the outer order list, which is the row's parent, at position 0.
        Merchant.tap((RecyclerView) order.getParent(), 0);
        // openNext builds the activity that the order list started.
        Activity detail = AreaScreens.openNext(orders);
        RecyclerView goods = detail.findViewById(R.id.goods_recycle);
        // The detail's goods list has no children until the order's data arrives.
        TestServer.waitFor(() -> goods.getChildCount() > 0);
        // The detail must show the same picture as the same 80dp square.
        squareOnceLoaded(goods.getChildAt(0).findViewById(R.id.riv_bg));
    }

    /** 我的订单's 已完成: the seed's completed order not yet reviewed offers 去评价 only, under its title row (返回, 订单详情) on top. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCompletedOrdersDetailHasItsTitleRowOnTopAndOffersItsReviewButNoPayment() {
        // Tab 3 is the completed tab; its first order is the seed's completed order not yet
        // reviewed.
        Activity detail = myOrdersDetail(3);
        // The order number and the review button appearing together show that the detail has
        // loaded.
        TestServer.waitFor(() -> AreaScreens.shows(detail, "M17000000301") && detail.findViewById(R.id.tv_to_evaluate).isShown());
        // Each of the three payment controls must be hidden on a completed order.
        for (int id : new int[] {R.id.tv_need_pay, R.id.tv_price, R.id.tv_to_pay}) {
            assertFalse(detail.findViewById(id).isShown());
        }
        assertTrue(AreaScreens.oneRowOnTop(detail.findViewById(R.id.ll_back), detail.findViewById(R.id.title_text)));
    }

    /** 我的's 待评价 opens 我的订单 on its 已完成 page, 已完成 lit once the tabs come with their counts (待收货 and 已支付 alike). */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void toEvaluateOnTheMyTabOpensMyOrdersWithItsCompletedTabLit() {
        server.store().first("user", "mid", "902").addProperty("is_bind", "1");
        // tv_comment is the my tab's 待评价 control.
        MyPayOrderListActivity orders = fromMyTab(R.id.tv_comment, MyPayOrderListActivity.class);
        View tabs = orders.findViewById(R.id.magic_indicator1);
        // AreaScreens.find gives null until a tab with that text exists, so the wait ends once the
        // tabs are built.
        TextView completed = TestServer.waitFor(() -> AreaScreens.find(tabs, "已完成"));
        // Index 3 is the completed page, the one that 待评价 must open on.
        assertEquals(3, ((ViewPager) orders.findViewById(R.id.indent_vp)).getCurrentItem());
        // The lit tab uses #416ce3, and the check that follows shows that 未支付 is not lit.
        assertEquals(Color.parseColor("#416ce3"), completed.getCurrentTextColor());
        assertNotEquals(Color.parseColor("#416ce3"), AreaScreens.find(tabs, "未支付").getCurrentTextColor());
    }

    /** Waits for the goods picture to load; it shows as an 80dp square, whatever the picture's size. */
    private static void squareOnceLoaded(ImageView picture) {
        // The size is checked only after the picture has loaded and no layout is pending, since a
        // load can change the view's size.
        TestServer.waitFor(() -> HostLiveTest.loaded(picture) && !picture.isLayoutRequested());
        // Converts 80dp to pixels; under the xhdpi qualifier the density is 2, so side is 160.
        int side = Math.round(80 * picture.getResources().getDisplayMetrics().density);
        assertEquals(side, picture.getWidth());
        assertEquals(side, picture.getHeight());
    }

    @Test
    public void theStoresActivityTabListsItsActivityAndACouponTakenThereFollowsTheStoreAndIsInMyCoupons() {
        // Removing the seed's coupon receipt and fan record starts the buyer with no coupon and
        // not following the store, which gives 粉丝 0.
        server.store().remove("coupon_receive", "1");
        server.store().remove("shop_fans", "1");
        server.store().first("user", "mid", "902").addProperty("is_bind", "1");
        HomeStoreDetailActivity_New page = Robolectric.buildActivity(HomeStoreDetailActivity_New.class,
                new Intent().putExtra("type", "1").putExtra("shop_id", "1")).setup().get();
        // The fan count shows only after the store's data arrives.
        TestServer.waitFor(() -> AreaScreens.shows(page, "粉丝 0"));
        ((ViewPager) page.findViewById(R.id.vp_store)).setCurrentItem(1);
        // The activity fragment is found by class once the pager has moved to page 1; the wait
        // lasts until its view exists.
        View tab = TestServer.waitFor(() -> page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StoreDetail_ActivityFragment).findFirst().get().getView());
        RecyclerView rows = tab.findViewById(R.id.rv_activity);
        // The activity list is empty until its reply arrives; its first row is then laid out and
        // returned.
        View activity = TestServer.waitFor(() -> rows.getAdapter().getItemCount() > 0 ? Merchant.row(rows, 0) : null);
        assertEquals("周末面食第二碗半价", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("活动时间:2026-12-01-2030-12-31", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        // 去结算 pays at the store
        tab.findViewById(R.id.tv_commit_order).performClick();
        // The 去结算 intent must carry the store's name to the payment screen.
        assertEquals("老街面馆", shadowOf(page).getNextStartedActivity().getStringExtra("storeName"));

        // the coupons: one is taken, following the store as the dialog says
        RecyclerView menu = tab.findViewById(R.id.rv_menu);
        // Scrolls position 1 into range first, so that the layout in Merchant.row binds that row.
        menu.scrollToPosition(1);
        // This menu row switches the list below to the store's coupons.
        Merchant.row(menu, 1).performClick();
        // Tapping the first coupon opens a dialog, and its tv_ok takes the coupon.
        Merchant.tap(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // tv_status shows on the coupon row once the take has been recorded.
        TestServer.waitFor(() -> Merchant.row(rows, 0).findViewById(R.id.tv_status).isShown());
        // A fresh store page reads the fan count again; 粉丝 1 shows that taking the coupon also
        // made the buyer follow the store.
        HomeStoreDetailActivity_New again = Robolectric.buildActivity(HomeStoreDetailActivity_New.class,
                new Intent().putExtra("type", "1").putExtra("shop_id", "1")).setup().get();
        TestServer.waitFor(() -> AreaScreens.shows(again, "粉丝 1"));

        // 我的优惠券, from the my tab
        Activity coupons = fromMyTab(R.id.fl_use_coupon, CouponActivitiesNewActivity.class);
        // 共1张 shows exactly one coupon, the one just taken.
        TestServer.waitFor(() -> AreaScreens.shows(coupons, "我的优惠券(共1张)"));
        assertTrue(AreaScreens.shows(coupons, "老街面馆·支持优惠买单") && AreaScreens.shows(coupons, "有效期:2026-12-01 - 2030-12-31"));
        // its title row on top, as its 更多实物礼品券's (我的实物礼品券)
        assertTrue(AreaScreens.oneRowOnTop(coupons.findViewById(R.id.ll_back), coupons.findViewById(R.id.title_text)));
        // The gift voucher screen opened from here must have the same title row on top.
        coupons.findViewById(R.id.tv_more_gift).performClick();
        Activity gifts = AreaScreens.openNext(coupons);
        assertTrue(AreaScreens.oneRowOnTop(gifts.findViewById(R.id.ll_back), gifts.findViewById(R.id.title_text)));
    }

    /** The screen that a control of the my tab opens, opened from a new main screen. */
    static <T extends Activity> T fromMyTab(int control, Class<T> screen) {
        // Each call builds a new main screen, so no state from an earlier screen is reused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.person_rl).performClick();
        // Idling the main looper lets the tab switch finish, so the my tab's fragment has a view
        // before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment_New)
                .findFirst().get().getView().findViewById(control).performClick();
        // The screen is built from whatever intent the control started; the class passed in must
        // be the one that control opens.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The first row of a tab of 我的订单, once loaded. */
    private static View myOrder(MyPayOrderListActivity orders, int tab) {
        // Polls until the tab's fragment has a view and at least one order, then returns that
        // list's first laid-out row.
        return TestServer.waitFor(() -> {
            // Indexes the fragment manager's list by tab, which relies on that list holding the
            // tabs' fragments in tab order.
            View page = orders.getSupportFragmentManager().getFragments().get(tab).getView();
            RecyclerView rows = page == null ? null : page.findViewById(R.id.order_rv);
            return rows != null && rows.getAdapter().getItemCount() > 0 ? Merchant.row(rows, 0) : null;
        });
    }

    /** 我的订单 of the seed's user (bound) on a tab, its first order tapped: the order's detail, opened. */
    private Activity myOrdersDetail(int tab) {
        // The seed user is marked as bound before the main screen is built, so the my tab opens
        // 我的订单 itself.
        server.store().first("user", "mid", "902").addProperty("is_bind", "1");
        MyPayOrderListActivity orders = fromMyTab(R.id.tv_all_order, MyPayOrderListActivity.class);
        ((ViewPager) orders.findViewById(R.id.indent_vp)).setCurrentItem(tab);
        // Taps the first order through the list that holds the loaded row.
        Merchant.tap((RecyclerView) myOrder(orders, tab).getParent(), 0);
        return AreaScreens.openNext(orders);
    }

    @Test
    public void aPanicBuysDetailShowsItsGoodsPriceAndPaidOrders() {
        PanicBuyDetailActivity detail = Robolectric.buildActivity(PanicBuyDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TextView buy = detail.findViewById(R.id.once_rush);
        // The button shows the price only once the detail has loaded.
        TestServer.waitFor(() -> buy.getText().toString().equals("立即抢购（¥15.00）"));
        assertEquals("牛肉面特价", ((TextView) detail.findViewById(R.id.title_text)).getText().toString());
        // The list of paid orders is visible for this panic buy.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_buy_list).getVisibility());
        // Exactly one rush_view record for mid 902 shows that opening the detail logged a single
        // view.
        assertEquals(1, server.store().where("rush_view", view -> "902".equals(Store.text(view, "mid"))).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPanicBuysShareAndPricesAreReachedOnAPhonesScreen() {
        // its sharing earns a commission, so its panel offers 分享 too
        server.store().byId("shop_goods", "1").addProperty("start_commission", "1");
        // start_commission is set before the screen is built, so the detail loads with sharing on.
        PanicBuyDetailActivity detail = Robolectric.buildActivity(PanicBuyDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TextView price = detail.findViewById(R.id.goods_price);
        // The price text is written once the detail's reply arrives.
        TestServer.waitFor(() -> price.getText().toString().equals("15.00"));
        // Each control must be reachable by scrolling and then show whole on a phone-sized screen.
        assertTrue(scrolledTo(detail.findViewById(R.id.ll_more)));
        assertTrue(scrolledTo(price) && scrolledTo(detail.findViewById(R.id.goods_price_max)));
        View share = detail.findViewById(R.id.fl_share);
        // The share control is scrolled to before its click, so it is on screen when tapped.
        assertTrue(scrolledTo(share));
        share.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The share dialog must offer the iv_weixinhaoyou target.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.iv_weixinhaoyou));
    }

    /** Scrolls the page, if it scrolls, until the view is on the screen; whether it shows there whole. */
    private static boolean scrolledTo(View view) {
        // With immediate set to true, the rectangle covering the whole view asks its scrolling
        // parents to jump until the view is on screen.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Idling the main looper runs any work the scroll posted before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A height above zero is required, since a view of zero height would pass the
        // whole-on-screen check without being reachable.
        return view.isShown() && view.getHeight() > 0 && AreaScreens.wholeOnScreen(view);
    }

    @Test
    public void aBuyerWhoPaidForThePerPersonLimitIsRefusedAnotherPanicBuy() {
        // the seed buyer has paid for two of goods 1 (order 3); the sale runs now
        long now = System.currentTimeMillis() / 1000;
        // Goods 1 gets a limit of 2 per person and a sale window from an hour before now to an
        // hour after, in seconds, so the sale is running.
        JsonObject goods = server.store().byId("shop_goods", "1");
        goods.addProperty("buy_num", "2");
        goods.addProperty("start_time", String.valueOf(now - 3600));
        goods.addProperty("end_time", String.valueOf(now + 3600));
        PanicBuyDetailActivity detail = Robolectric.buildActivity(PanicBuyDetailActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        TextView buy = detail.findViewById(R.id.once_rush);
        // The button is clicked only after it is enabled and offers the purchase, so the refusal
        // comes from the limit and not from a sale that is closed.
        TestServer.waitFor(() -> buy.isEnabled() && buy.getText().toString().startsWith("立即抢购"));
        buy.performClick();
        assertEquals("您已超过单人限购数量", ShadowToast.getTextOfLatestToast());
        // No screen may start after the refusal.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void payingASumAtTheStoreTakesOffTheChosenCoupon() {
        // storePay opens the pay-a-sum screen for store 1 and waits until its coupons have loaded.
        StorePayActivity activity = storePay();
        RecyclerView coupons = activity.findViewById(R.id.rv_coupon);
        assertTrue(AreaScreens.oneRowOnTop(activity.findViewById(R.id.ll_back), activity.findViewById(R.id.title_text)));
        assertEquals("确认支付", ((TextView) activity.findViewById(R.id.tv_sure_pay)).getText().toString());
        ((EditText) activity.findViewById(R.id.edt_pay_num)).setText("40");
        // With a sum of 40 the coupon list is hidden, so no coupon can be picked.
        assertEquals(View.GONE, coupons.getVisibility());

        ((EditText) activity.findViewById(R.id.edt_pay_num)).setText("80");
        // At 80, the first coupon is picked through the list's item listener.
        Merchant.tap(coupons, 0);
        activity.findViewById(R.id.tv_sure_pay).performClick();
        // 80 less the 5.00 coupon gives 75.00 on the pay screen.
        paysByWeChat(TestServer.waitFor(() -> shadowOf(activity).getNextStartedActivity()), "75.00");
    }

    @Test
    public void payingASumTakesOffACouponThatFitsItWhileOneAboveItIsListedFirst() {
        // Coupon 1 is raised to a 100 threshold, and a copy, kept as coupon 3, has no threshold. A
        // new receipt, id 2, gives the buyer coupon 3.
        JsonObject above = server.store().byId("shop_coupon", "1");
        JsonObject plain = above.deepCopy();
        above.addProperty("title", "全场满100元可用");
        above.addProperty("amount", "100");
        plain.addProperty("id", "3");
        plain.addProperty("title", "无门槛券");
        plain.addProperty("amount", "0");
        server.store().add("shop_coupon", plain);
        JsonObject taken = server.store().byId("coupon_receive", "1").deepCopy();
        taken.addProperty("id", "2");
        taken.addProperty("coupon_id", "3");
        server.store().add("coupon_receive", taken);
        StorePayActivity activity = storePay();
        RecyclerView coupons = activity.findViewById(R.id.rv_coupon);
        ((EditText) activity.findViewById(R.id.edt_pay_num)).setText("80");
        // Position 1 is the coupon with no threshold; the one above the sum is listed first at
        // position 0.
        Merchant.tap(coupons, 1);
        activity.findViewById(R.id.tv_sure_pay).performClick();
        // The copy keeps coupon 1's discount, so 80 again pays 75.00.
        paysByWeChat(TestServer.waitFor(() -> shadowOf(activity).getNextStartedActivity()), "75.00");
    }

    /** 优惠买单 of the store, once its coupons have loaded. */
    private static StorePayActivity storePay() {
        // The store's id and name go in as shopId and storeName extras.
        Intent open = new Intent().putExtra("shopId", "1").putExtra("storeName", "老街面馆");
        StorePayActivity activity = Robolectric.buildActivity(StorePayActivity.class, open).setup().get();
        RecyclerView coupons = activity.findViewById(R.id.rv_coupon);
        // The coupon list is empty until its reply arrives.
        TestServer.waitFor(() -> coupons.getAdapter().getItemCount() > 0);
        return activity;
    }

    @Test
    public void addressesAreListedAndANewOneIsCheckedThenSaved() {
        // Lists the buyer's addresses from the server.
        GdAddressActivity list = Robolectric.buildActivity(GdAddressActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.address_recycle);
        // the list lays its rows out on the screen
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        TextView name = rows.getChildAt(0).findViewById(R.id.tv_user_name);
        assertEquals("李四", name.getText().toString());

        TextView addAddress = list.findViewById(R.id.tv_add_address);
        assertEquals("添加地址", addAddress.getText().toString());
        addAddress.performClick();
        // The add screen is started for a result, so its intent comes from the for-result queue.
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, open).setup().get();
        ((EditText) add.findViewById(R.id.edit_name)).setText("王五");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("1380000");
        ((TextView) add.findViewById(R.id.tv_address)).setText("安徽省合肥市包河区");
        ((EditText) add.findViewById(R.id.edit_detail_address)).setText("徽州大道3号");
        add.findViewById(R.id.address_add_data).performClick();
        // The seven-digit phone is refused with a toast before anything is sent.
        TestServer.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) add.findViewById(R.id.edit_phone)).setText("13800000013");
        add.findViewById(R.id.address_add_data).performClick();
        // Polls the address table until a record named 王五 appears.
        List<JsonObject> saved = TestServer.waitFor(() -> {
            List<JsonObject> found = server.store().where("address", a -> "王五".equals(Store.text(a, "name")));
            return found.isEmpty() ? null : found;
        });
        // The saved address belongs to the logged-in buyer, mid 902.
        assertEquals("902", Store.text(saved.get(0), "mid"));
        assertNotNull(saved.get(0).get("id"));
    }

    /** The pay screen started by intent shows amount and asks WeChat pay (its stand-in, not installed) for it. */
    private static void paysByWeChat(Intent intent, String amount) {
        // Builds the pay screen from the intent that the order or sum screen started.
        AuthorPayActivity pay = Robolectric.buildActivity(AuthorPayActivity.class, intent).setup().get();
        // The confirm button must carry the expected amount.
        assertEquals("确认支付 ¥ " + amount, ((TextView) pay.findViewById(R.id.btn_sure_pay)).getText().toString());
        // Picks the weixin_rela option before confirming.
        pay.findViewById(R.id.weixin_rela).performClick();
        pay.findViewById(R.id.btn_sure_pay).performClick();
        // showedToast checks every toast shown so far, so the message counts even if a later toast
        // followed it.
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    /** The panic-buy order form filled with a buyer and ordered; the pay screen it opens. */
    public static Intent orderToPay(StoreSureOrderActivity_RushG order) {
        ((EditText) order.findViewById(R.id.user_type_tv)).setText("李四");
        ((EditText) order.findViewById(R.id.phone_type_tv)).setText("13800000012");
        // its first tap asks for the freight, the next one orders
        order.findViewById(R.id.commit_order_tv).performClick();
        // The second tap must wait until the freight request has finished and reqing_freight is
        // gone.
        TestServer.waitFor(() -> order.findViewById(R.id.reqing_freight).getVisibility() == View.GONE);
        order.findViewById(R.id.commit_order_tv).performClick();
        // The started intent is the pay screen's, and it carries the order_id that the tests look
        // up.
        return TestServer.waitFor(() -> shadowOf(order).getNextStartedActivity());
    }
}
