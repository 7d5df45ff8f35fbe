/*
 * Drives the desk-ordering screens under Robolectric against a server started before each test.
 * Each test logs in a merchant or a buyer, builds an activity from an Intent, taps its views, and
 * then checks both the text on screen and the rows in the server's store. That Intent is often the
 * one an earlier screen queued as its next started activity. Screens pass state to each other only
 * through those captured Intents and the shared store, so each test builds its screens in the
 * order the app would open them. Loads that finish later are awaited with TestServer.waitFor
 * before any assertion reads the views.
 */
package com.fenrimex.team.lexbst.ui.activity.desk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;
import apiserver.Store;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.PayOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.store.CashPaymentsActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.store.DeskStoreOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.store.FinishPaymentActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.store.StageDeskActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserDeskDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.DeskUserPlaceActivity;
import com.fenrimex.team.lexbst.ui.activity.desk.user.StoreGoodsDetailActivity_Desk;
import com.fenrimex.team.lexbst.ui.activity.job.Screens;
import com.fenrimex.team.lexbst.ui.activity.store.BusinessManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.store.Merchant;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.fenrimex.team.lexbst.widge.bluetooth.SearchBluetoothActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering at a desk: the store's desks and a desk's order, cash payment, the diner paying through WeChat's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeskOrderingTest {

    /**
     * Set in setUp before each test. Its store() is read directly to check what the screens wrote,
     * and one test also writes to it to set up a state.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // Each test starts its own server here, and every store check below goes through this
        // reference.
        server = TestServer.start();
    }

    @Test
    public void aTakenDeskOpensItsOrderWithItsGoodsAndMoney() {
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        StageDeskActivity desks = Robolectric.buildActivity(StageDeskActivity.class).setup().get();
        GridView grid = desks.findViewById(R.id.gridview);
        // The grid fills from the server. At least three cells must be present because the click
        // below targets position 2, the third desk.
        TestServer.waitFor(() -> grid.getAdapter().getCount() >= 3);
        // as on a device, only an activity the manifest names can be started
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Position 2 is the taken desk. The null view is enough because the grid's listener is
        // driven by position and id, and the assertion below shows the click passes cart_id 2.
        grid.performItemClick(null, 2, 2);
        // Manifest checking is switched off again right after the click, so later starts in this
        // test are not held to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The queued Intent is kept and used to build the detail screen, so cart_id reaches it
        // unchanged.
        Intent detail = shadowOf(desks).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("cart_id"));

        // Built from the grid's own Intent, so the detail loads the same cart the grid pointed at.
        DeskStoreOrderDetailActivity order = Robolectric.buildActivity(DeskStoreOrderDetailActivity.class, detail).setup().get();
        TextView desk = order.findViewById(R.id.desk_num);
        // The desk label comes with the order load, so the amount is read only after the label
        // shows.
        TestServer.waitFor(() -> desk.getText().toString().equals("台桌编号: A3"));
        // The paid amount is shown as a yen sign, a space and two decimals, here 51.00 for desk
        // A3.
        assertEquals("¥ 51.00", ((TextView) order.findViewById(R.id.tv_user_pay_money)).getText().toString());
    }

    @Test
    public void cashPaymentPaysTheDeskAndFreesItAndItsOrderIsListedAsDone() {
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        // Opened the way the desk screen would open it: cart 1 with 30.00 owed. The cashier then
        // types 28, less than the amount owed.
        Intent open = new Intent().putExtra("cate_id", "1").putExtra("real_money", "30.00");
        CashPaymentsActivity activity = Robolectric.buildActivity(CashPaymentsActivity.class, open).setup().get();
        ((EditText) activity.findViewById(R.id.collection_money)).setText("28");
        activity.findViewById(R.id.tv_confirm_collection).performClick();
        // The finish screen starts only after the collection is answered, so the next started
        // activity is polled for rather than read at once.
        Intent finished = TestServer.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(FinishPaymentActivity.class.getName(), finished.getComponent().getClassName());
        // The finish screen is handed the desk's name, which is A2 for cart 1.
        assertEquals("A2", finished.getStringExtra("name"));
        // After cash collection, cart 1 has status 2, the same value the print test below writes
        // to mark a paid order. Its desk, shop_table 2, goes to status 0, which frees it.
        assertEquals("2", Store.text(server.store().byId("desk_cart", "1"), "status"));
        assertEquals("0", Store.text(server.store().byId("shop_table", "2"), "status"));

        // 台桌订单 of the store home's 智能可控台: 全部 lists both orders, newest first; 已完成 the
        // one paid in cash, 未收款 the other
        BusinessManagerActivity home = Robolectric.buildActivity(BusinessManagerActivity.class).setup().get();
        // The desks screen is reached through the home screen's tap, so it is built from the
        // Intent that tap queued.
        home.findViewById(R.id.stage_desk_rela).performClick();
        StageDeskActivity desks = Robolectric.buildActivity(StageDeskActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Switches the desks screen from the grid to its order tabs before the tabs are read.
        desks.findViewById(R.id.radiobtn_end).performClick();
        // Each string joins a row's texts in order with a bar between them. The A3 order of 51.00
        // is unpaid and comes first as the newer one. The A2 order was collected at 28.00, not at
        // the 30.00 that was owed.
        String all = deskOrders(desks, "全部", 2);
        assertTrue(all, all.startsWith("台桌 A3|订单时间 2026-12-13 12:10:00|订单金额 51.00|未收款|去收款|") && all.contains("|台桌 A2|"));
        String done = deskOrders(desks, "已完成", 1);
        assertTrue(done, done.startsWith("台桌 A2|订单时间 2026-12-13 12:00:00|订单金额 28.00|现金收款|已完成|打印|订单单号 D17000000001|"));
        assertTrue(deskOrders(desks, "未收款", 1).startsWith("台桌 A3|"));
        // the title bar (返回) heads the screen, above the tabs
        int[] back = new int[2], tabs = new int[2];
        // Screen coordinates are used so that both views are measured from the same origin,
        // whatever their parents are.
        desks.findViewById(R.id.ll_back).getLocationOnScreen(back);
        desks.findViewById(R.id.magic_indicator_order_state).getLocationOnScreen(tabs);
        // A smaller y on screen means the back row sits higher than the tabs.
        assertTrue(back[1] < tabs[1]);
    }

    /** The rows of a tab of 台桌订单 (tapped by its title) once it lists that many. */
    private static String deskOrders(StageDeskActivity desks, String tab, int count) {
        // The tab is found by its title text inside the indicator, and tapping it moves the pager
        // to that page.
        AreaScreens.find(desks.findViewById(R.id.magic_indicator_order_state), tab).performClick();
        ViewPager pager = desks.findViewById(R.id.order_state_vp);
        // The page's view exists only after the fragment for the current item has been created, so
        // the getter is polled until it returns a view.
        View page = TestServer.waitFor(() -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView());
        RecyclerView rows = page.findViewById(R.id.order_rv);
        // The check waits for the exact count, not just any rows, so a list that is still partly
        // loaded is never read.
        TestServer.waitFor(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == count);
        return Screens.shown(AreaScreens.rows(rows));
    }

    @Test
    public void theDinerPaysTheDesksOrder() {
        // Logs in on the buyer side, so the detail below is the diner's view of the same cart 2.
        Merchant.logIn(Merchant.BUYER, "902", "0");
        DeskUserDeskDetailActivity activity = Robolectric.buildActivity(DeskUserDeskDetailActivity.class,
                new Intent().putExtra("cart_id", "2")).setup().get();
        TextView desk = activity.findViewById(R.id.desk_num);
        // The desk name shows once the order has loaded, and only then is 去支付 tapped.
        TestServer.waitFor(() -> desk.getText().toString().contains("A3"));
        activity.findViewById(R.id.to_pay).performClick();
        // Paying creates a pay order and starts the pay screen, which is polled for.
        Intent pay = TestServer.waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals("51.00", pay.getStringExtra("amount"));
        // The pay Intent carries both the amount and the id of a pay_order row the server created.
        // That row must hold the same 51.00.
        assertEquals("51.00", Store.text(server.store().byId("pay_order", pay.getStringExtra("orderId")), "amount"));
        // the pay screen asks WeChat pay (its stand-in, not installed) for it
        PayOrderActivity payment = Robolectric.buildActivity(PayOrderActivity.class, pay).setup().get();
        // The wx option is chosen before confirming. With no such app present, the screen reports
        // it in a toast, and the test ends there.
        payment.findViewById(R.id.weixin_rela).performClick();
        payment.findViewById(R.id.btn_sure_pay).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    @Test
    public void aGoodsPickedAtTheDeskCountsOnceOnItsDetail() {
        Merchant.logIn(Merchant.BUYER, "902", "0");
        // Opens the diner's goods list for desk 1 of shop 1.
        DeskUserPlaceActivity place = Robolectric.buildActivity(DeskUserPlaceActivity.class,
                new Intent().putExtra("tableId", "1").putExtra("shopId", "1")).setup().get();
        RecyclerView goods = place.findViewById(R.id.rv_goods);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) goods.getAdapter();
        // The goods load from the server, so the listeners are called only once the adapter has
        // data.
        TestServer.waitFor(() -> adapter.getData().size() > 0);
        // two of the first goods, 牛肉面, then its detail
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, place.findViewById(R.id.store_goods_buy_add), 0);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, place.findViewById(R.id.store_goods_buy_add), 0);
        // The two adds are called straight on the adapter's child-click listener at position 0,
        // with the first add button found in the activity as the view. They leave the cart count
        // at 2.
        assertEquals("2", ((TextView) place.findViewById(R.id.tv_goods_num)).getText().toString());
        // A plain item click on row 0 queues the detail of the same goods.
        adapter.getOnItemClickListener().onItemClick(adapter, goods.getChildAt(0), 0);
        StoreGoodsDetailActivity_Desk detail = Robolectric.buildActivity(StoreGoodsDetailActivity_Desk.class,
                shadowOf(place).getNextStartedActivity()).setup().get();
        assertEquals("牛肉面", ((TextView) detail.findViewById(R.id.goods_name)).getText().toString());
        // The detail shows the place screen's count of 2 just as it was, not a count added to it
        // again.
        assertEquals("商品数量: 2", ((TextView) detail.findViewById(R.id.goods_num_all)).getText().toString());
    }

    @Test
    public void theMerchantsDeskOrderOffersItsControlsByTheirWordsAndIsRevoked() {
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        StageDeskActivity desks = Robolectric.buildActivity(StageDeskActivity.class).setup().get();
        GridView grid = desks.findViewById(R.id.gridview);
        TestServer.waitFor(() -> grid.getAdapter().getCount() >= 3);
        // Same path as the first test: the third desk's cell opens the order of cart 2.
        grid.performItemClick(null, 2, 2);
        DeskStoreOrderDetailActivity order = Robolectric.buildActivity(DeskStoreOrderDetailActivity.class,
                shadowOf(desks).getNextStartedActivity()).setup().get();
        // The detail is read only after it shows desk A3.
        TestServer.waitFor(() -> AreaScreens.shows(order, "台桌编号: A3"));
        View bottom = order.findViewById(R.id.bottom_view);
        // All four controls of an unpaid desk order are found by their words inside the bottom
        // bar.
        assertTrue(AreaScreens.shows(bottom, "收款") && AreaScreens.shows(bottom, "加菜")
                && AreaScreens.shows(bottom, "退菜") && AreaScreens.shows(bottom, "撤单"));

        // 收款 opens a popup window rather than a new screen. Its wish_ll view is the cash choice.
        order.findViewById(R.id.tv_collect_money).performClick();
        TextView cash = shadowOf(order.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wish_ll);
        assertEquals("现金收款", cash.getText().toString());
        cash.performClick();
        // Choosing cash starts the cash collection screen.
        assertEquals(CashPaymentsActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        order.findViewById(R.id.add_ll).performClick();
        // 加菜 reopens the diner's goods list so more goods can be added.
        assertEquals(DeskUserPlaceActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        // 撤单 asks first in a dialog, and its tv_ok button confirms.
        order.findViewById(R.id.cancellations_ll).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The store is read only after 用户应付 shows again, once revoking has been answered.
        TestServer.waitFor(() -> AreaScreens.shows(order, "用户应付"));
        // Revoking sets cart 2 to status 0, and the bottom bar with its controls is hidden.
        assertEquals("0", Store.text(server.store().byId("desk_cart", "2"), "status"));
        assertFalse(bottom.isShown());
    }

    @Test
    public void aPaidDeskOrderIsPrintedFromItsPrintControl() {
        Merchant.logIn(Merchant.MERCHANT, "900", "1");
        // Marks cart 1 as paid with status 2 straight in the store, the state the cash test ends
        // in, so the detail offers printing.
        server.store().byId("desk_cart", "1").addProperty("status", "2");
        // The package manager is told to report Bluetooth LE for the print step.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        DeskStoreOrderDetailActivity order = Robolectric.buildActivity(DeskStoreOrderDetailActivity.class,
                new Intent().putExtra("cart_id", "1")).setup().get();
        TestServer.waitFor(() -> AreaScreens.shows(order, "台桌编号: A2"));
        assertTrue(AreaScreens.shows(order.findViewById(R.id.bottom_view), "打印"));
        // with no printer chosen yet, printing opens the printer search
        order.findViewById(R.id.tv_print).performClick();
        // With no printer chosen, the print tap starts the Bluetooth search screen.
        assertEquals(SearchBluetoothActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
    }
}
