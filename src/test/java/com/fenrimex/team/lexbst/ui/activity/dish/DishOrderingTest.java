/*
 * Exercises the dish-ordering, store-value card and merchant screens under Robolectric, on a 360
 * by 740 dp screen unless a test sets its own. Each test starts a server, adds a new user with a
 * 100.00 balance, and logs in by writing the user's token to shared preferences. State is set up
 * either by posting to the server's API with OkHttp or by adding rows to its store, and it is read
 * back the same ways after the screens are driven. Screens open one another through queued
 * Intents, which the tests pick up and build in turn. Helpers check whether text is shown and
 * whether views sit on top, beside or apart on screen.
 */
package com.fenrimex.team.lexbst.ui.activity.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.AddProductListActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishApplyRefundActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishApplyRefundBatchActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishBalanceDetailsActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishConfirmOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishEvaluateActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishGoodsAddActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishGoodsInfoActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishGoodsManagerActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishMyShopCardActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishOrderListActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishPaymentOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishScanWriteOffActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishShopCardActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishVerificationResultActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishViewRefundActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.RedemptionCodeRechargeActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.RestAssuredDishActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardConfirmOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardRechargeActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardShopActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.ShopCardBean;
import com.fenrimex.team.lexbst.ui.activity.live.activity.HostLiveTest;
import com.fenrimex.team.lexbst.ui.activity.store.AddAddressActivity;
import com.fenrimex.team.lexbst.ui.activity.store.GdAddressActivity;
import com.fenrimex.team.lexbst.ui.activity.league.SignedIn;
import com.fenrimex.team.lexbst.ui.activity.vote.AreaScreens;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.fenrimex.team.lexbst.utils.ratingbar.BaseRatingBar;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import apiserver.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Ordering dishes, the store-value cards and the merchant's side, through the dish screens and the
 * API server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DishOrderingTest {

    /**
     * Started in logIn before each test. Orders, carts, cards and logs are read from its store.
     */
    private ApiServer server;
    /**
     * This is the very row added to the store. Its id is never set here yet is read later, so the
     * store gives it one, and balances the server changes are read straight from this object.
     */
    private JsonObject user;

    @Before
    public void logIn() {
        server = TestServer.start();
        // nanoTime keeps the token unique for each test, so this user's rows do not mix with
        // another user's in the same store.
        String token = "dish-" + System.nanoTime();
        user = new JsonObject();
        user.addProperty("token", token);
        // mid holds the same value as the token, and address rows point back to the user through
        // it.
        user.addProperty("mid", token);
        user.addProperty("username", "小周");
        user.addProperty("balance", "100.00");
        server.store().add("user", user);
        Context context = RuntimeEnvironment.getApplication();
        // Login is set up by writing the token and the isLogin flag into shared preferences
        // instead of going through a login screen.
        SharedPrefHelper.putString(context, "token_user", token);
        SharedPrefHelper.putBoolean(context, "isLogin", true);
    }

    @Test
    public void theMenuShowsTheAreaMerchantsGoods() throws Exception {
        // Two of specification 21 go into the cart through the API before the menu opens, so the
        // cart bar has a count to show.
        post("fxc/goods/cart", "{\"token\":\"" + user.get("token").getAsString() + "\",\"goods_specification_id\":\"21\",\"amount\":2}");
        Activity menu = Robolectric.buildActivity(RestAssuredDishActivity.class).setup().get();
        // The menu loads its goods from the server, so the first name is awaited before anything
        // else is read.
        TestServer.waitFor(() -> shows(menu.getWindow().getDecorView(), "有机青菜"));
        assertTrue(shows(menu.getWindow().getDecorView(), "新鲜土豆"));
        // each figure has its own mark: a row's price after its ¥, the cart's count before 件 and its total after ¥
        RecyclerView goods = menu.findViewById(R.id.rv_goods);
        // An offset of -1 reads the view just before the price in its row.
        assertEquals("¥", beside(goods.getChildAt(0).findViewById(R.id.tv_activity_price), -1));
        View bar = menu.findViewById(R.id.dm_bv);
        // The count of 2 matches the amount posted above. The bar fills after the menu does, so it
        // is awaited on its own.
        TestServer.waitFor(() -> "2".equals(((TextView) bar.findViewById(R.id.tv_member_num)).getText().toString()));
        assertEquals("件", beside(bar.findViewById(R.id.tv_member_num), 1));
        assertEquals("¥", beside(bar.findViewById(R.id.tv_market_total), -1));
    }

    /** The text of the view so many places after (or before) the view in its row. */
    private static String beside(View view, int places) {
        // Only siblings under the same parent are looked at. An offset past either end makes
        // getChildAt return null, and the cast then fails with a NullPointerException.
        ViewGroup row = (ViewGroup) view.getParent();
        return ((TextView) row.getChildAt(row.indexOfChild(view) + places)).getText().toString();
    }

    @Test
    public void theCartIsOrderedForDeliveryToTheUsersAddress() throws Exception {
        String token = user.get("token").getAsString();
        // Three of specification 21 go into the cart, the goods this order is for.
        post("fxc/goods/cart", "{\"token\":\"" + token + "\",\"goods_specification_id\":\"21\",\"amount\":3}");
        // The address is added as the address list adds one; its picker opens on the app's area.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, new Intent().putExtra("edit", "1")).setup().get();
        TextView place = add.findViewById(R.id.tv_address);
        // Tapping the place and confirming the popup is retried until the picker has loaded its
        // areas and the field reads the full province, city and district.
        TestServer.waitFor(() -> {
            place.performClick();
            AreaScreens.find(shadowOf(add.getApplication()).getLatestPopupWindow().getContentView(), "确定").performClick();
            return "安徽省合肥市包河区".equals(place.getText().toString());
        });
        ((EditText) add.findViewById(R.id.edit_name)).setText("周先生");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("13800000020");
        ((EditText) add.findViewById(R.id.edit_detail_address)).setText("徽州大道8号");
        // Saving is answered by the server, and the activity's finishing marks that the address
        // was stored.
        add.findViewById(R.id.address_add_data).performClick();
        TestServer.waitFor(() -> add.isFinishing());
        // The cart list is fetched for area 340111, and its goods_list is passed on as JSON text
        // in the goods extra.
        String cart = JsonParser.parseString(post("fxc/cart/list", "{\"token\":\"" + token + "\",\"area_code\":\"340111\"}"))
                .getAsJsonObject().getAsJsonObject("info").get("goods_list").toString();
        // The fees are given as extras, 5.00 for delivery and 1.00 for packing, as the menu would
        // pass them.
        Intent intent = new Intent().putExtra("goods", cart).putExtra("delivery_fee", "5.00").putExtra("package_fee", "1.00");
        Activity confirm = Robolectric.buildActivity(DishConfirmOrderActivity.class, intent).setup().get();
        // The default delivery time comes after two requests (the cart's today, then the days).
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "徽州大道8号")
                && shows(confirm.getWindow().getDecorView(), "尽快送达"));
        assertTrue(shows(confirm.getWindow().getDecorView(), "新鲜土豆"));

        confirm.findViewById(R.id.tv_confirm).performClick();
        // The order row is found by the user's id, the one the store gave the user row.
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        assertEquals("周先生", order.getAsJsonObject("delivery_address").get("name").getAsString());
        // A new order has status 1. The orders paid from the balance below go to 2.
        assertEquals("1", order.get("status").getAsString());
        // Ordering empties this user's rows in the cart.
        assertTrue(server.store().where("fxc_cart", l -> l.get("user_id").getAsString().equals(user.get("id").getAsString())).isEmpty());

        // The order costs what the screen showed, and WeChat pay (its stand-in) is asked for it.
        String shown = ((TextView) confirm.findViewById(R.id.tv_money_all)).getText().toString();
        // The total on screen and the stored total_amount must be the same string, two decimals
        // included.
        assertEquals(shown, order.get("total_amount").getAsString());
        Activity payment = Robolectric.buildActivity(DishPaymentOrderActivity.class,
                TestServer.waitFor(() -> shadowOf(confirm).getNextStartedActivity())).setup().get();
        // The confirm screen finishes as soon as it starts the payment screen.
        assertTrue(confirm.isFinishing());
        // The wx option is chosen, and its answer is the toast awaited below.
        payment.findViewById(R.id.tv_payment_wx).performClick();
        payment.findViewById(R.id.tv_confirm_pay).performClick();
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
        // Tab position 0 lists the order just created, which is found by its shown total.
        Activity list = Robolectric.buildActivity(DishOrderListActivity.class, new Intent().putExtra("position", 0)).setup().get();
        TestServer.waitFor(() -> shows(list.getWindow().getDecorView(), shown));
        // The back button and the title must share one row at the top of the list screen.
        assertTrue(AreaScreens.oneRowOnTop(list.findViewById(R.id.ll_back), list.findViewById(R.id.title_text)));
    }

    @Test
    public void aPickUpAtTheVisitingAddressCostsTheShownTotalAndIsPaidFromTheBalance() throws Exception {
        // Three of specification 21 in the cart, then the order screen opened from the menu's
        // checkout.
        Activity confirm = confirmCart("21", 3);
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "尽快送达"));
        // Pickup is chosen first, then its contact row asks for an address and waits for a result.
        confirm.findViewById(R.id.rb_self_pickup).performClick();
        confirm.findViewById(R.id.cl_self_pickup).performClick();
        // The request is kept so the picked address can be handed back to this same request later.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        GdAddressActivity addresses = Robolectric.buildActivity(GdAddressActivity.class, pick).setup().get();
        // A visiting address is saved with the collector's name and phone only.
        addresses.findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, shadowOf(addresses).getNextStartedActivity()).setup().get();
        // fl_push is tapped before saving, and the saved row then carries only the name and phone
        // typed below.
        add.findViewById(R.id.fl_push).performClick();
        ((EditText) add.findViewById(R.id.edit_name)).setText("周女士");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("13800000021");
        add.findViewById(R.id.address_add_data).performClick();
        TestServer.waitFor(add::isFinishing);

        // The address screen is built again from the same Intent so that it loads the list with
        // the new row.
        addresses = Robolectric.buildActivity(GdAddressActivity.class, pick).setup().get();
        ListView rows = addresses.findViewById(R.id.address_recycle);
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        // The first row is clicked and its result Intent is fed back to the confirm screen as the
        // answer to the kept request.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
        assertEquals("周女士", ((TextView) confirm.findViewById(R.id.edt_name)).getText().toString());
        String shown = ((TextView) confirm.findViewById(R.id.tv_money_all)).getText().toString();
        // 6.00 is the goods alone: pickup drops the 5.00 delivery fee and the 1.00 packing fee
        // that the delivery total of 12.00 includes.
        assertEquals("6.00", shown);

        // Earlier queued starts are cleared, so the next one read is the payment screen this
        // confirm starts.
        shadowOf(confirm).clearNextStartedActivities();
        confirm.findViewById(R.id.tv_confirm).performClick();
        Intent pay = TestServer.waitFor(() -> shadowOf(confirm).getNextStartedActivity());
        assertEquals(shown, pay.getStringExtra("amount"));
        Activity payment = Robolectric.buildActivity(DishPaymentOrderActivity.class, pay).setup().get();
        // The balance option is chosen, so no outside app is asked.
        payment.findViewById(R.id.tv_payment_balance).performClick();
        payment.findViewById(R.id.tv_confirm_pay).performClick();
        JsonObject order = server.store().first("fxc_order", "order_number", pay.getStringExtra("order_num"));
        // The stored order is polled until it reaches status 2, paid.
        TestServer.waitFor(() -> "2".equals(order.get("status").getAsString()));
        // 100.00 - 6.00 = 94.00 is left, and the order's pay_order also goes to status 2.
        assertEquals("94.00", user.get("balance").getAsString());
        assertEquals("2", server.store().byId("pay_order", order.get("pay_order_id").getAsString()).get("status").getAsString());
        // Tab position 1 is where the order shows once it is paid.
        Activity paid = Robolectric.buildActivity(DishOrderListActivity.class, new Intent().putExtra("position", 1)).setup().get();
        TestServer.waitFor(() -> shows(paid.getWindow().getDecorView(), shown));
    }

    @Test
    public void aPickUpContactPickedBeforeGoingBackToDeliveryLeavesTheShownAddressAndFees() throws Exception {
        // The pickup contact is added before the delivery address, so with the newest first the
        // delivery address is row 0 and the contact is row 1.
        address("周女士", "2", "", "");
        address("周先生", "1", "安徽省合肥市包河区", "徽州大道8号");
        Activity confirm = confirmCart("21", 3);
        TextView money = confirm.findViewById(R.id.tv_money_all);
        TextView time = confirm.findViewById(R.id.tv_service_time);
        // 12.00 = 6.00 of goods + 5.00 delivery + 1.00 packing. Delivery as soon as possible is
        // the default time.
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "徽州大道8号") && "12.00".equals(money.getText().toString())
                && time.getText().toString().startsWith("尽快送达"));
        // Switching to pickup and picking the contact fills in the pickup name without changing
        // the stored delivery address.
        confirm.findViewById(R.id.rb_self_pickup).performClick();
        pickVisitingAddress(confirm);
        assertEquals("周女士", ((TextView) confirm.findViewById(R.id.edt_name)).getText().toString());

        // Back to delivery, the total is 12.00 again, and the order goes to the delivery address
        // shown, not to the contact picked while in pickup.
        confirm.findViewById(R.id.rb_city_delivery).performClick();
        assertEquals("12.00", money.getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        assertEquals("周先生", order.getAsJsonObject("delivery_address").get("name").getAsString());
        assertEquals("12.00", order.get("total_amount").getAsString());
    }

    @Test
    public void aPickUpWithATypedNameAndPhoneIsNotOrderedToTheDeliveryAddress() throws Exception {
        // Only a delivery address exists, and it fills the delivery form on load.
        address("周先生", "1", "安徽省合肥市包河区", "徽州大道8号");
        Activity confirm = confirmCart("21", 3);
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "徽州大道8号"));
        confirm.findViewById(R.id.rb_self_pickup).performClick();
        ((EditText) confirm.findViewById(R.id.edt_name)).setText("周女士");
        ((EditText) confirm.findViewById(R.id.edt_phone)).setText("13800000021");
        // The name and phone are typed in, and the pickup total is the goods alone, 6.00.
        assertEquals("6.00", ((TextView) confirm.findViewById(R.id.tv_money_all)).getText().toString());
        confirm.findViewById(R.id.tv_confirm).performClick();
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        // The stored order costs 6.00, so no delivery fee was charged to the delivery address.
        assertEquals("6.00", order.get("total_amount").getAsString());
    }

    @Test
    public void goingBackFromTomorrowsWindowToDeliveryAsSoonAsPossibleOrdersForToday() throws Exception {
        address("周先生", "1", "安徽省合肥市包河区", "徽州大道8号");
        Activity confirm = confirmCart("21", 3);
        TextView time = confirm.findViewById(R.id.tv_service_time);
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "徽州大道8号") && time.getText().toString().startsWith("尽快送达"));
        // The first window of tomorrow is picked, then the first window of today, which shows as
        // delivery as soon as possible.
        pickWindow(confirm, 1, 0);
        assertTrue(time.getText().toString().startsWith("明天"));
        pickWindow(confirm, 0, 0);
        // trim is needed because the label for as soon as possible may begin with spaces.
        assertTrue(time.getText().toString().trim().startsWith("尽快送达"));

        confirm.findViewById(R.id.tv_confirm).performClick();
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        // The expected date comes from the device clock in a Chinese locale, so the order must
        // carry today's date at 09:00 and not tomorrow's.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today + " 09:00", order.get("expected_delivery_datetime").getAsString());
    }

    /** Opens the delivery times from the order screen and confirms the window of the day. */
    private static void pickWindow(Activity confirm, int day, int window) {
        // Tapping the time row opens a dialog with a list of days and a list of time windows.
        confirm.findViewById(R.id.tv_service_time).performClick();
        // The latest dialog is polled until it exists and is showing, and that dialog is returned.
        Dialog times = TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
        // Each pair is a list id and the position to click in it. The day list comes first, then
        // the window list.
        for (int[] pick : new int[][]{{R.id.rv_day, day}, {R.id.rv_card, window}}) {
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) times.findViewById(pick[0])).getAdapter();
            adapter.getOnItemClickListener().onItemClick(adapter, times.findViewById(pick[0]), pick[1]);
        }
        // The dialog's own confirm writes the choice back to the order screen.
        times.findViewById(R.id.tv_confirm).performClick();
    }

    /** A saved address of the user: type 1 to deliver to, 2 to pick up at the shop. */
    private JsonObject address(String name, String type, String place, String detail) {
        JsonObject address = new JsonObject();
        // mid ties the address to this user, the same value as the token.
        address.addProperty("mid", user.get("mid").getAsString());
        address.addProperty("name", name);
        // Every address shares one mobile number, and only the name tells the addresses apart in
        // the tests.
        address.addProperty("mobile", "13800000020");
        address.addProperty("type", type);
        address.addProperty("place", place);
        address.addProperty("address", detail);
        // Area 340111 is the area code the orders in this class are placed for.
        address.addProperty("area_id", "340111");
        // The returned row carries the id the store gave it, which tests compare with
        // delivery_address_id.
        return server.store().add("address", address);
    }

    @Test
    public void refundingAllOfAPaidDeliveryOrderGivesBackTheTotalTheRefundPageShows() throws Exception {
        String token = user.get("token").getAsString();
        // Three of specification 11 and four of specification 21 go into the cart, 18.50 of goods
        // in all as the detail shows.
        post("fxc/goods/cart", "{\"token\":\"" + token + "\",\"goods_specification_id\":\"11\",\"amount\":3,\"area_code\":\"340111\"}");
        post("fxc/goods/cart", "{\"token\":\"" + token + "\",\"goods_specification_id\":\"21\",\"amount\":4,\"area_code\":\"340111\"}");
        // A bare delivery address is added straight to the store, with only a name and the area.
        JsonObject address = new JsonObject();
        address.addProperty("mid", token);
        address.addProperty("name", "周先生");
        address.addProperty("area_id", "340111");
        server.store().add("address", address);
        // Builds the JSON list of this user's cart ids, each quoted, with a comma before every id
        // after the first.
        StringBuilder lines = new StringBuilder();
        for (JsonObject line : server.store().where("fxc_cart", l -> l.get("user_id").getAsString().equals(user.get("id").getAsString()))) {
            lines.append(lines.length() == 0 ? "" : ",").append('"').append(line.get("id").getAsString()).append('"');
        }
        // Orders the whole cart with the address added above and delivery time id 1, and keeps the
        // order number from the reply.
        String number = JsonParser.parseString(post("fxc/cart/order", "{\"token\":\"" + token + "\",\"area_code\":\"340111\",\"cart_goods_id_list\":["
                + lines + "],\"delivery_address_id\":\"" + address.get("id").getAsString() + "\",\"expected_delivery_time_id\":\"1\"}"))
                .getAsJsonObject().getAsJsonObject("info").get("order_number").getAsString();
        post("fxc/order/payByBalance", "{\"token\":\"" + token + "\",\"order_number\":\"" + number + "\",\"area_code\":\"340111\"}");
        // Paying from the balance leaves 75.50, so the order cost 100.00 - 75.50 = 24.50.
        assertEquals("75.50", user.get("balance").getAsString());

        Activity detail = Robolectric.buildActivity(DishOrderDetailActivity.class, new Intent().putExtra("order_number", number)).setup().get();
        TestServer.waitFor(() -> shows(detail.getWindow().getDecorView(), "包河放心菜店"));
        // The back button and the title share one row at the top.
        assertTrue(AreaScreens.oneRowOnTop(detail.findViewById(R.id.ll_back), detail.findViewById(R.id.title_text)));
        // each figure of the detail stands beside its word
        assertFigure(detail, R.id.tv_goods_total, "商品合计", "18.50");
        assertFigure(detail, R.id.tv_delivery, "配送费", "5.00");
        assertFigure(detail, R.id.tv_pack, "打包费", "1.00");
        // Refunding the whole order opens the batch refund screen for all its goods.
        detail.findViewById(R.id.tv_refund_order).performClick();
        Activity apply = Robolectric.buildActivity(DishApplyRefundBatchActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // 18.50 of goods, 1.00 packing and 5.00 delivery.
        assertEquals("24.50", ((TextView) apply.findViewById(R.id.tv_refund_amount)).getText().toString());
        RecyclerView reasons = apply.findViewById(R.id.rv_reason);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) reasons.getAdapter();
        // The first reason is picked, so no note is needed before submitting.
        adapter.getOnItemClickListener().onItemClick(adapter, reasons, 0);
        assertEquals("退款金额：¥", beside(apply.findViewById(R.id.tv_refund_amount), -1));
        assertEquals("提交", ((TextView) apply.findViewById(R.id.tv_confirm_pay)).getText().toString());
        apply.findViewById(R.id.tv_confirm_pay).performClick();
        TestServer.waitFor(apply::isFinishing);
        // Refunding everything brings the balance back to 100.00.
        assertEquals("100.00", user.get("balance").getAsString());
    }

    @Test
    public void pickingUpDropsTheDeliveryAndPackingFeesAndNeedsTheCollectorsName() throws Exception {
        // Three of specification 21, 6.00 of goods, with delivery chosen by default.
        Activity confirm = confirmCart("21", 3);
        TextView money = confirm.findViewById(R.id.tv_money_all);
        // 6.00 of goods, the first window's 5.00 (below the free-shipping amount) and 1.00 packing,
        // each figure beside its word.
        TestServer.waitFor(() -> "12.00".equals(money.getText().toString()));
        assertFigure(confirm, R.id.tv_order_total, "商品总额", "6.00");
        assertFigure(confirm, R.id.tv_delivery, "配送费", "5.00");
        assertFigure(confirm, R.id.tv_pack, "打包费", "1.00");
        TextView submit = confirm.findViewById(R.id.tv_confirm);
        // The submit button must be shown, laid out with a width, and labelled 提交订单.
        assertTrue(submit.isShown() && submit.getWidth() > 0 && "提交订单".equals(submit.getText().toString()));
        assertTrue(confirm.findViewById(R.id.tv_receiving_address).isShown());

        // picking up hides the delivery address with its name and phone
        confirm.findViewById(R.id.rb_self_pickup).performClick();
        // Pickup drops both fees at once: from 12.00 to 6.00.
        assertEquals("6.00", money.getText().toString());
        assertFalse(confirm.findViewById(R.id.tv_receiving_address).isShown());
        assertFalse(confirm.findViewById(R.id.tv_user_name).isShown());
        assertFalse(confirm.findViewById(R.id.tv_user_phone).isShown());
        // Submitting pickup with no collector's name is refused with a toast, and no order is
        // placed.
        submit.performClick();
        assertEquals("请输入提货人姓名", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderIsPaidFromTheBalanceShownInItsDetailAndPartRefunded() throws Exception {
        // An unpaid pickup order of 7.00, as orderTwoGreens builds it.
        JsonObject order = orderTwoGreens();
        // The payment screen is opened straight from an Intent with the order's number, id and
        // amount.
        Intent pay = new Intent().putExtra("order_num", order.get("order_number").getAsString())
                .putExtra("order_id", order.get("order_id").getAsString()).putExtra("amount", "7.00");
        Activity payment = Robolectric.buildActivity(DishPaymentOrderActivity.class, pay).setup().get();
        // Confirming before choosing a way to pay only raises a toast.
        payment.findViewById(R.id.tv_confirm_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        payment.findViewById(R.id.tv_payment_balance).performClick();
        payment.findViewById(R.id.tv_confirm_pay).performClick();
        JsonObject stored = server.store().first("fxc_order", "order_number", order.get("order_number").getAsString());
        TestServer.waitFor(() -> "2".equals(stored.get("status").getAsString()));
        // 100.00 - 7.00 = 93.00.
        assertEquals("93.00", user.get("balance").getAsString());

        Activity detail = Robolectric.buildActivity(DishOrderDetailActivity.class,
                new Intent().putExtra("order_number", order.get("order_number").getAsString())).setup().get();
        // The detail is read only after the shop name shows.
        TestServer.waitFor(() -> shows(detail.getWindow().getDecorView(), "包河放心菜店"));

        // A refund of specification 11 at 3.50 is handed to the refund screen as a bean in the
        // refund extra.
        DishOrderRefundBean refund = new DishOrderRefundBean();
        refund.setOrder_number(order.get("order_number").getAsString());
        refund.setGoods_specification_id("11");
        refund.setAmount("2");
        refund.setPrice("3.50");
        Activity apply = Robolectric.buildActivity(DishApplyRefundActivity.class,
                new Intent().putExtra("refund_type", 1).putExtra("refund", refund)).setup().get();
        assertEquals("提交", ((TextView) apply.findViewById(R.id.tv_confirm_pay)).getText().toString());
        // Submitting with no reason chosen only raises a toast.
        apply.findViewById(R.id.tv_confirm_pay).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        RecyclerView reasons = apply.findViewById(R.id.rv_reason);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) reasons.getAdapter();
        // the last reason, 其他原因, asks for the note before it goes
        adapter.getOnItemClickListener().onItemClick(adapter, reasons, adapter.getData().size() - 1);
        // With the last reason chosen and no note, submitting raises a toast asking for the note.
        apply.findViewById(R.id.tv_confirm_pay).performClick();
        assertEquals("请填写退款说明", ShadowToast.getTextOfLatestToast());
        // Switching to the first reason drops the need for a note.
        adapter.getOnItemClickListener().onItemClick(adapter, reasons, 0);
        apply.findViewById(R.id.tv_confirm_pay).performClick();
        TestServer.waitFor(apply::isFinishing);
        // 93.00 + 3.50 = 96.50, so only the amount of the bean came back.
        assertEquals("96.50", user.get("balance").getAsString());

        Activity refunds = Robolectric.buildActivity(DishViewRefundActivity.class,
                new Intent().putExtra("order_num", order.get("order_number").getAsString())).setup().get();
        // The refund list shows the 3.50 returned to the balance.
        TestServer.waitFor(() -> shows(refunds.getWindow().getDecorView(), "退款金额：¥3.50"));
    }

    @Test
    public void aFinishedOrdersGoodsIsReviewedOnceWithItsStars() throws Exception {
        JsonObject order = orderTwoGreens();
        String number = order.get("order_number").getAsString();
        // Status 4 marks the order finished, and only then is it reviewed here.
        server.store().first("fxc_order", "order_number", number).addProperty("status", "4");
        Intent intent = new Intent().putExtra("goods_id", "1").putExtra("order_number", number);
        Activity evaluate = Robolectric.buildActivity(DishEvaluateActivity.class, intent).setup().get();
        // The back button, the title and the release button must share one row on top.
        assertTrue(AreaScreens.oneRowOnTop(evaluate.findViewById(R.id.ll_back), evaluate.findViewById(R.id.title_text), evaluate.findViewById(R.id.btn_release_info)));
        evaluate.findViewById(R.id.btn_release_info).performClick();
        // Releasing with no stars only raises a toast.
        assertEquals("请选择星星好评", ShadowToast.getTextOfLatestToast());

        ((BaseRatingBar) evaluate.findViewById(R.id.scaleRatingBar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.input_comment_content)).setText("很新鲜");
        evaluate.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(evaluate::isFinishing);
        // The review is stored with the stars set and the text typed.
        JsonObject review = server.store().first("fxc_review", "order_number", number);
        assertEquals("4", review.get("star").getAsString());
        assertEquals("很新鲜", review.get("comment").getAsString());
    }

    @Test
    public void aReviewsPhotoGoesWithIt() throws Exception {
        JsonObject order = orderTwoGreens();
        String number = order.get("order_number").getAsString();
        server.store().first("fxc_order", "order_number", number).addProperty("status", "4");
        Intent intent = new Intent().putExtra("goods_id", "1").putExtra("order_number", number);
        Activity evaluate = Robolectric.buildActivity(DishEvaluateActivity.class, intent).setup().get();
        // The photo cell opens the picker, which AreaScreens.pickPicture answers with one picture.
        evaluate.findViewById(R.id.fl_photo).performClick();
        AreaScreens.pickPicture(evaluate);
        ((BaseRatingBar) evaluate.findViewById(R.id.scaleRatingBar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.input_comment_content)).setText("很新鲜");
        evaluate.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(evaluate::isFinishing);
        // images is stored as JSON array text, and it holds exactly one entry.
        String images = server.store().first("fxc_review", "order_number", number).get("images").getAsString();
        assertEquals(1, JsonParser.parseString(images).getAsJsonArray().size());
    }

    @Test
    public void aRedemptionCodeTopsUpTheBalanceOnceAndAWrongOneIsRefused() {
        JsonObject card = new JsonObject();
        // nanoTime makes the code unique to this test.
        card.addProperty("code", "P12-" + System.nanoTime());
        card.addProperty("face_value", "50");
        // Status 1 is an unused card. It becomes 2 once redeemed.
        card.addProperty("status", 1);
        server.store().add("fxc_giftcard", card);
        Activity recharge = Robolectric.buildActivity(RedemptionCodeRechargeActivity.class).setup().get();
        EditText code = recharge.findViewById(R.id.edt_code);
        // A code with no card behind it is refused with a toast.
        code.setText("NO-SUCH-CODE");
        recharge.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(card.get("code").getAsString());
        recharge.findViewById(R.id.tv_confirm).performClick();
        // A valid code asks for confirmation in a dialog, whose tv_confirm is then tapped.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(recharge::isFinishing);
        // 100.00 + 50 of face value = 150.00, and the card goes to status 2.
        assertEquals("150.00", user.get("balance").getAsString());
        assertEquals(2, card.get("status").getAsInt());
    }

    @Test
    public void cardsArePickedByFaceValueAndOrderedAndWeChatIsAskedForTheShownTotal() {
        // The electronic card shop, opened once a face value of 100 shows.
        ShoppingCardShopActivity shop = cardShop(2, "100");
        RecyclerView cards = shop.findViewById(R.id.rv_card);
        TextView pay = shop.findViewById(R.id.tv_confirm_pay);
        // The button reads 确认支付, and tapping it with nothing picked raises a toast.
        assertEquals("确认支付", pay.getText().toString());
        pay.performClick();
        assertEquals("请选择面额", ShadowToast.getTextOfLatestToast());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cards.getAdapter();
        // Two adds on position 0 go through the adapter's child-click listener, with the first
        // fl_add button in the activity as the view.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, shop.findViewById(R.id.fl_add), 0);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, shop.findViewById(R.id.fl_add), 0);
        // Confirming starts the card order screen, which is built from the queued Intent.
        shop.findViewById(R.id.tv_confirm_pay).performClick();

        Activity confirm = Robolectric.buildActivity(ShoppingCardConfirmOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        // The wx option is chosen before the order is confirmed.
        confirm.findViewById(R.id.tv_payment_wx).performClick();
        confirm.findViewById(R.id.tv_confirm).performClick();
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        // The order for cards is stored with type 2.
        assertEquals("2", order.get("type").getAsString());
        // Two of the first card, the cheapest: 2 x 50.
        assertEquals("100.00", order.get("total_amount").getAsString());
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
        String shown = ((TextView) confirm.findViewById(R.id.tv_confirm_amount)).getText().toString();
        // The pay_order row holds the same amount the confirm screen shows.
        assertEquals(shown, server.store().byId("pay_order", order.get("pay_order_id").getAsString()).get("amount").getAsString());
    }

    @Test
    public void aPhysicalCardOrderCanSwitchToPickupAtTheShopWhichAsksForTheName() {
        Activity confirm = physicalCardOrder();
        // 同城配送 is checked; 到店自提 beside it in the same group swaps the address for the pickup form
        RadioGroup ways = confirm.findViewById(R.id.rg_type);
        // The second child of the delivery group is the pickup button.
        RadioButton pickup = (RadioButton) ways.getChildAt(1);
        assertEquals("到店自提", pickup.getText().toString());
        pickup.performClick();
        // Pickup shows the name field and hides the address block.
        assertTrue(confirm.findViewById(R.id.edt_name).isShown());
        assertFalse(confirm.findViewById(R.id.cl_address).isShown());
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming pickup with no name only raises a toast.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((RadioButton) confirm.findViewById(R.id.rb_city_delivery)).performClick();
        // Back to delivery, the address block returns and the name field hides again.
        assertTrue(confirm.findViewById(R.id.cl_address).isShown());
        assertFalse(confirm.findViewById(R.id.edt_name).isShown());
    }

    @Test
    public void aPhysicalCardOrderGoesToTheShownAddressOnceDeliveryIsChosenAgainAfterAPickupContact() {
        // The contact is added first and the delivery address second, the same order the picker
        // expects.
        JsonObject contact = address("周女士", "2", "", "");
        JsonObject home = address("周先生", "1", "安徽省合肥市包河区", "徽州大道8号");
        Activity confirm = physicalCardOrder();
        // The delivery address is shown once loaded, before the switch to pickup.
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "徽州大道8号"));
        ((RadioButton) ((RadioGroup) confirm.findViewById(R.id.rg_type)).getChildAt(1)).performClick();
        // Picking the contact in pickup fills only the pickup name.
        pickVisitingAddress(confirm);
        assertEquals("周女士", ((TextView) confirm.findViewById(R.id.edt_name)).getText().toString());

        // back to 同城配送, which still shows the address it was opened with
        ((RadioButton) confirm.findViewById(R.id.rb_city_delivery)).performClick();
        // The delivery address is still on screen after returning to delivery.
        assertTrue(shows(confirm.getWindow().getDecorView(), "徽州大道8号"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        // The order points at the delivery address's id and not at the contact's.
        assertEquals(home.get("id").getAsString(), order.get("delivery_address_id").getAsString());
        assertNotEquals(contact.get("id").getAsString(), order.get("delivery_address_id").getAsString());
    }

    @Test
    public void aPhysicalCardPickupWithATypedNameAndPhoneIsNotOrderedToTheDeliveryAddress() {
        JsonObject home = address("周先生", "1", "安徽省合肥市包河区", "徽州大道8号");
        Activity confirm = physicalCardOrder();
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "徽州大道8号"));
        ((RadioButton) ((RadioGroup) confirm.findViewById(R.id.rg_type)).getChildAt(1)).performClick();
        ((EditText) confirm.findViewById(R.id.edt_name)).setText("周女士");
        ((EditText) confirm.findViewById(R.id.edt_phone)).setText("13912120012");
        confirm.findViewById(R.id.tv_confirm).performClick();
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        // The typed pickup order keeps its delivery_address_id away from the saved delivery
        // address.
        assertNotEquals(home.get("id").getAsString(), order.get("delivery_address_id").getAsString());
    }

    @Test
    public void myCardsListOffersARetryWhenItsNextPageCantBeReachedAndTheRetryLoadsThatPage() {
        // Eleven unused cards with face values 10 to 20, one more than the first page shows.
        for (int i = 0; i < 11; i++) {
            myCard(String.valueOf(10 + i));
        }
        FragmentActivity mine = myCardsScreen();
        // Among the fragments with views, the list is taken once it holds 10 of the 11 cards, the
        // first page.
        RecyclerView rows = TestServer.waitFor(() -> mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null).map(f -> (RecyclerView) f.getView().findViewById(R.id.rv_card))
                .filter(rv -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 10)
                .findFirst().orElse(null));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The host is saved so that it can be put back before the retry.
        String host = Consts.APP_HOST;
        // For the scroll, the host points at a local port where nothing is expected to answer, so
        // the next-page request fails and the fail footer shows.
        Consts.APP_HOST = "http://127.0.0.1:1/";
        rows.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> footer(rows, R.id.load_more_load_fail_view));
        // The host is put back before the retry, so the retry reaches the server.
        Consts.APP_HOST = host;
        ((View) rows.findViewById(R.id.load_more_load_fail_view).getParent()).performClick();
        // The retry loads the 11th card.
        TestServer.waitFor(() -> adapter.getData().size() == 11);
    }

    @Test
    public void theGoodsInfoAddsTheChosenSpecificationToTheCart() {
        // The info screen for goods 1, opened straight from its id.
        Activity info = Robolectric.buildActivity(DishGoodsInfoActivity.class, new Intent().putExtra("goods_id", "1")).setup().get();
        TestServer.waitFor(() -> shows(info.getWindow().getDecorView(), "有机青菜"));
        RecyclerView specifications = info.findViewById(R.id.rv_specification);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) specifications.getAdapter();
        // Picks the second specification, whose price is 6.50.
        adapter.getOnItemClickListener().onItemClick(adapter, specifications, 1);
        assertEquals("6.50", ((TextView) info.findViewById(R.id.tv_price)).getText().toString());

        // the cart's panel opens only when asked for, so 加入购物车 stands on screen
        assertTrue(info.findViewById(R.id.tv_add_cart).getGlobalVisibleRect(new android.graphics.Rect()));
        // Adding to the cart stores a line for specification 12, the one picked.
        info.findViewById(R.id.tv_add_cart).performClick();
        JsonObject line = TestServer.waitFor(() -> server.store().first("fxc_cart", "user_id", user.get("id").getAsString()));
        assertEquals("12", line.get("specification_id").getAsString());
    }

    /**
     * The menu's dish row shows its picture as a goods square, and its detail gives the banner and the
     * specifications the screen's room; the share poster, off the page, still draws its photo into 分享's picture.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDishOfTheMenuShowsItsPictureAndItsDetailsBannerAndSpecificationsWithRoomAndSharesItsPoster() {
        // This test uses a 360 by 640 dp screen at xhdpi with native graphics, so pictures and
        // bitmaps are really drawn.
        Activity menu = Robolectric.buildActivity(RestAssuredDishActivity.class).setup().get();
        RecyclerView goods = menu.findViewById(R.id.rv_goods);
        // Waits for the first row to be laid out with its riv_bg image loaded, then returns that
        // view.
        ImageView picture = TestServer.waitFor(() -> goods.getChildCount() > 0 && !goods.isLayoutRequested()
                && HostLiveTest.loaded(goods.getChildAt(0).findViewById(R.id.riv_bg)) ? goods.getChildAt(0).findViewById(R.id.riv_bg) : null);
        float dp = menu.getResources().getDisplayMetrics().density;
        // The picture must be square and at least 64dp, not the 24dp placeholder.
        assertTrue("a goods square, not the placeholder's 24dp", picture.getWidth() == picture.getHeight() && picture.getHeight() >= 64 * dp);

        // a tap within a second of an earlier one (ClickUtils) is dropped: tapped until the detail opens
        TestServer.waitFor(() -> {
            // Tapping is repeated because a tap close to an earlier one is dropped. peek leaves
            // the Intent in the queue for the get below.
            goods.getChildAt(0).performClick();
            return shadowOf(menu).peekNextStartedActivity() != null;
        });
        Activity info = Robolectric.buildActivity(DishGoodsInfoActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ViewGroup banner = info.findViewById(R.id.mybanner);
        RecyclerView specifications = info.findViewById(R.id.rv_specification);
        // Waits for the banner's first picture to load and the specifications to be laid out
        // before measuring them.
        TestServer.waitFor(() -> ((ViewGroup) banner.getChildAt(0)).getChildCount() > 0
                && HostLiveTest.loaded((ImageView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0))
                && specifications.getChildCount() > 0 && !specifications.isLayoutRequested());
        // Both the banner and the specifications must lie whole on screen and be at least 150dp
        // tall.
        assertTrue("the banner has room", AreaScreens.wholeOnScreen(banner) && banner.getHeight() >= 150 * dp);
        assertTrue("the specifications have room", AreaScreens.wholeOnScreen(specifications) && specifications.getHeight() >= 150 * dp);

        View poster = info.findViewById(R.id.ll_share_photo);
        // ll_more draws the share poster, which lies off the page.
        info.findViewById(R.id.ll_more).performClick();
        // The drawn poster is kept as a tag on the poster view under cacheBitmapKey.
        Bitmap shared = TestServer.waitFor(() -> (Bitmap) poster.getTag(R.id.cacheBitmapKey));
        // A pixel 40dp in from the corner must not be fully transparent, which shows the photo was
        // drawn.
        assertTrue("the poster's photo is drawn", Color.alpha(shared.getPixel((int) (40 * dp), (int) (40 * dp))) > 0);
    }

    @Test
    public void anUnpaidOrderIsListedUnderItsTabAndCancelled() throws Exception {
        // An unpaid order, so it is listed under tab 0.
        JsonObject order = orderTwoGreens();
        Activity list = Robolectric.buildActivity(DishOrderListActivity.class, new Intent().putExtra("position", 0)).setup().get();
        TestServer.waitFor(() -> shows(list.getWindow().getDecorView(), "待支付"));
        list.findViewById(R.id.tv_cancel_order).performClick();
        // SignedIn.sheet returns the dialog that holds tv_ok, the cancel prompt.
        Dialog prompt = SignedIn.sheet(R.id.tv_ok);
        prompt.findViewById(R.id.tv_ok).performClick();
        JsonObject stored = server.store().first("fxc_order", "order_number", order.get("order_number").getAsString());
        TestServer.waitFor(() -> !shows(list.getWindow().getDecorView(), "待支付"));
        // After cancelling, the order leaves status 1 and 待支付 goes from the list.
        assertNotEquals("1", stored.get("status").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theOrderTabShowsItsOrdersOneUnderAnotherDownTheScreen() throws Exception {
        // Two orders, so the list has at least two rows.
        orderTwoGreens();
        orderTwoGreens();
        DishOrderListActivity list = Robolectric.buildActivity(DishOrderListActivity.class, new Intent().putExtra("position", 0)).setup().get();
        // The list is taken from the first fragment with a view whose order list has two laid-out
        // rows.
        RecyclerView orders = TestServer.waitFor(() -> list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null).map(f -> (RecyclerView) f.getView().findViewById(R.id.order_rv))
                .filter(rv -> rv.getChildCount() >= 2 && !rv.isLayoutRequested()).findFirst().orElse(null));
        assertTrue(AreaScreens.wholeOnScreen(orders.getChildAt(0)) && AreaScreens.wholeOnScreen(orders.getChildAt(1)));
        // The second row starts at or below the first row's bottom and is unpaid.
        assertTrue(orders.getChildAt(1).getTop() >= orders.getChildAt(0).getBottom() && shows(orders.getChildAt(1), "待支付"));
    }

    @Test
    public void theBalanceIsToppedUpWithOneOfMyCardsPickedInTheSheet() {
        // An unused card of 30 belonging to this user.
        JsonObject card = myCard("30");
        Activity balance = Robolectric.buildActivity(ShoppingCardRechargeActivity.class).setup().get();
        // The balance screen first shows 100.00.
        TestServer.waitFor(() -> shows(balance.getWindow().getDecorView(), "100.00"));
        balance.findViewById(R.id.tv_electronic_card).performClick();
        Dialog sheet = TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        sheet.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no card picked only raises a toast.
        assertEquals("请选择充值的面额", ShadowToast.getTextOfLatestToast());
        RecyclerView cards = sheet.findViewById(R.id.rv_card);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cards.getAdapter();
        // The first card in the sheet is picked.
        adapter.getOnItemClickListener().onItemClick(adapter, cards, 0);
        sheet.findViewById(R.id.tv_confirm).performClick();
        // 100.00 + 30 = 130.00, and the card goes to status 2.
        TestServer.waitFor(() -> shows(balance.getWindow().getDecorView(), "130.00"));
        assertEquals(2, card.get("status").getAsInt());
    }

    @Test
    public void aCardPickedInTheSheetStaysPickedWhenTheNextPageIsAdded() {
        // Eleven cards of 30, so the sheet has a second page.
        for (int i = 0; i < 11; i++) {
            myCard("30");
        }
        Activity balance = Robolectric.buildActivity(ShoppingCardRechargeActivity.class).setup().get();
        TestServer.waitFor(() -> shows(balance.getWindow().getDecorView(), "100.00"));
        balance.findViewById(R.id.tv_electronic_card).performClick();
        Dialog sheet = TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
        RecyclerView cards = sheet.findViewById(R.id.rv_card);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cards.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, cards, 0);
        // The id of the picked card is kept so that it can be checked after the next page is
        // added.
        String picked = String.valueOf(((ShopCardBean) adapter.getItem(0)).getId());
        // Scrolling to the end loads the 11th card into the same adapter.
        cards.scrollToPosition(adapter.getItemCount() - 1);
        TestServer.waitFor(() -> adapter.getData().size() == 11);
        sheet.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> shows(balance.getWindow().getDecorView(), "130.00"));
        // The card picked before the new page came in is the one marked used.
        assertEquals(2, server.store().byId("fxc_giftcard", picked).get("status").getAsInt());
    }

    @Test
    public void myUnusedCardIsGivenOnlyToARegisteredMobile() {
        // The card to give, unused with status 1.
        JsonObject card = myCard("30");
        JsonObject friend = new JsonObject();
        friend.addProperty("token", "friend-" + System.nanoTime());
        // The friend's mobile is the only one registered among those tried.
        friend.addProperty("mobile", "13912120012");
        server.store().add("user", friend);
        Activity mine = Robolectric.buildActivity(DishMyShopCardActivity.class).setup().get();
        TestServer.waitFor(() -> shows(mine.getWindow().getDecorView(), "面额：30元"));
        // A mobile with no user only raises a toast.
        giveTo(mine, "13912120099");
        TestServer.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        giveTo(mine, "13912120012");
        TestServer.waitFor(() -> "已赠送给好友".equals(ShadowToast.getTextOfLatestToast()));
        // Once given, the card goes to status 3, and the friend holds a card of 30.
        assertEquals(3, card.get("status").getAsInt());
        assertEquals("30", server.store().first("fxc_giftcard", "user_id", friend.get("id").getAsString()).get("face_value").getAsString());
    }

    /** 购物卡 → 我的购物卡: two of my cards show whole at once, each with its face value apart from its line beside it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void myCardsShowTwoRowsAtOnceWithTheFaceValueApart() {
        // Two cards, so two rows must both fit on screen.
        myCard("30");
        myCard("50");
        FragmentActivity mine = myCardsScreen();
        // The list is taken once it holds both cards and is laid out.
        RecyclerView rows = TestServer.waitFor(() -> mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null).map(f -> (RecyclerView) f.getView().findViewById(R.id.rv_card))
                .filter(rv -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2 && !rv.isLayoutRequested())
                .findFirst().orElse(null));
        // Each row must lie whole on screen, show its face value, and keep the amount left of the
        // time.
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            assertTrue("row " + i + " is whole", row != null && AreaScreens.wholeOnScreen(row));
            assertTrue(shows(row, "面额："));
            assertTrue("row " + i + "'s texts stand apart",
                    row.findViewById(R.id.tv_card_amount).getRight() < row.findViewById(R.id.tv_card_time).getLeft());
        }
    }

    /** 我的购物卡 → 已充值: a recharged card's row shows its badge at a badge's size, and the page has no 充值/赠送 at its foot; the empty 待使用 tab offers 购买, with no 返回/确定. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRechargedCardShowsItsBadgeAndThePageHasNoButtonsAtItsFoot() {
        // An added card set straight to status 2, recharged.
        myCard("30").addProperty("status", 2);
        FragmentActivity mine = myCardsScreen();
        // The fragment with type 1 is the 待使用 tab, empty here.
        View unused = mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("type") == 1).findFirst().get().getView();
        TestServer.waitFor(() -> shows(unused, "购买"));
        // The empty tab offers 购买 but has no 返回 or 确定.
        assertTrue(AreaScreens.find(unused, "返回") == null && AreaScreens.find(unused, "确定") == null);
        ((ViewPager) mine.findViewById(R.id.vp_order)).setCurrentItem(1, false);
        // The fragment with type 2 is the recharged tab.
        Fragment recharged = mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && f.getArguments().getInt("type") == 2).findFirst().get();
        RecyclerView rows = recharged.getView().findViewById(R.id.rv_card);
        View badge = TestServer.waitFor(() -> rows.getChildCount() > 0 && !rows.isLayoutRequested()
                ? rows.getChildAt(0).findViewById(R.id.tv_card_status) : null);
        float dp = mine.getResources().getDisplayMetrics().density;
        assertTrue(badge.isShown() && AreaScreens.wholeOnScreen(badge));
        // The badge must be at least 24dp each way.
        assertTrue("badge " + badge.getWidth() + "x" + badge.getHeight(), badge.getWidth() >= 24 * dp && badge.getHeight() >= 24 * dp);
        // The recharged page has no 充值 or 赠送 at all.
        assertTrue(AreaScreens.find(recharged.getView(), "充值") == null && AreaScreens.find(recharged.getView(), "赠送") == null);
    }

    /**
     * 放心菜 → 购物卡 → 我的购物卡 (返回 before its title) → 购买 → 实体卡 → 200 → 确认支付: 确认订单 has 返回 first,
     * each pay mark beside its word in one row, the amounts apart from each other and from 确定, the card's name, face value and
     * count apart; 确定 asks the pay stand-ins.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aCardBoughtFromMyCardsShowsEachPayMarkBesideItsWayAndTheAmountsApartAndIsPaid() {
        Activity menu = Robolectric.buildActivity(RestAssuredDishActivity.class).setup().get();
        // The menu stores the free-shipping amount of 39 in preferences, and the confirm screen
        // relies on it.
        TestServer.waitFor(() -> "39".equals(SharedPrefHelper.getString(RuntimeEnvironment.getApplication(), "free_shipping", "")));
        menu.findViewById(R.id.tv_shopping_card).performClick();
        // openNext builds the activity the menu just queued.
        Activity cards = AreaScreens.openNext(menu);
        TestServer.<View>waitFor(() -> cards.findViewById(R.id.v_shop_card)).performClick();
        Activity mine = AreaScreens.openNext(cards);
        assertTrue(backFirst(mine.findViewById(R.id.ll_back), mine.findViewById(R.id.tv_title)));
        TestServer.waitFor(() -> AreaScreens.find(mine.getWindow().getDecorView(), "购买")).performClick();
        // Tapping 购买 finishes the screen with my cards and leads back to the card kinds.
        assertTrue(mine.isFinishing());
        RecyclerView kinds = cards.findViewById(R.id.rv_card);
        View physical = TestServer.waitFor(() -> AreaScreens.find(kinds, "实体卡"));
        // The tap goes to the whole item that holds the 实体卡 text.
        kinds.findContainingItemView(physical).performClick();
        Activity shop = AreaScreens.openNext(cards);
        RecyclerView faces = shop.findViewById(R.id.rv_card);
        View face = TestServer.waitFor(() -> AreaScreens.find(faces, "200"));
        // The add button in the item of the 200 face value, pressed once.
        faces.findContainingItemView(face).findViewById(R.id.fl_add).performClick();
        shop.findViewById(R.id.tv_confirm_pay).performClick();
        Activity confirm = AreaScreens.openNext(shop);
        // With no saved address, the screen asks for one.
        TestServer.waitFor(() -> shows(confirm.getWindow().getDecorView(), "请选择收货地址"));
        // the amounts come with the delivery price's answer, which may come after the addresses'
        TestServer.waitFor(() -> "¥200.00".equals(((TextView) confirm.findViewById(R.id.tv_goods_actual_payment)).getText().toString()));

        assertTrue(backFirst(confirm.findViewById(R.id.ll_back), confirm.findViewById(R.id.title_text)));
        // Each pay mark must sit beside its word and level with it.
        assertTrue("微信's mark", beside(confirm.findViewById(R.id.tv_payment_wx), confirm.findViewById(R.id.iv_payment_wx)));
        assertTrue("支付宝支付's mark", beside(confirm.findViewById(R.id.tv_payment_zfb), confirm.findViewById(R.id.iv_payment_zfb)));
        // The amounts and the confirm button must stand apart, and so must the card's name, face
        // value and count.
        assertTrue(apart(confirm.getWindow().getDecorView(), R.id.tv_confirm, R.id.tv_goods_actual_payment, R.id.tv_subtotal, R.id.tv_confirm_amount));
        assertTrue(apart(confirm.getWindow().getDecorView(), R.id.tv_card_name, R.id.tv_card_amount, R.id.tv_card_num));
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Confirming asks for the wx payment, whose toast ends the flow.
        TestServer.waitFor(() -> ShadowToast.showedToast("没有安装微信,或版本太低"));
    }

    /** 放心菜 → 订单: an unpaid card order's row reads its status and time, its card's name, face value and count, its amount and count, and
     * its two buttons apart. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void anUnpaidCardOrdersRowReadsItsWordsAndButtonsApart() throws Exception {
        // Three of card goods 201 ordered through the API: 3 x 200 = 600.00, unpaid.
        post("fxc/order/order", "{\"token\":\"" + user.get("token").getAsString() + "\",\"area_code\":\"340111\",\"goods_map\":{\"201\":3}}");
        Activity menu = Robolectric.buildActivity(RestAssuredDishActivity.class).setup().get();
        menu.findViewById(R.id.tv_dish_order).performClick();
        // openNext builds the order list the menu queued.
        FragmentActivity list = (FragmentActivity) AreaScreens.openNext(menu);
        // The first row of the first shown, laid-out order list is taken.
        View row = TestServer.waitFor(() -> list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null).map(f -> (RecyclerView) f.getView().findViewById(R.id.order_rv))
                .filter(rv -> rv.getChildCount() > 0 && !rv.isLayoutRequested() && rv.isShown()).findFirst()
                .map(rv -> rv.getChildAt(0)).orElse(null));
        // The row reads 待支付, the count of 3 and the amount of 600.00.
        assertTrue(shows(row, "待支付") && shows(row, "共3件商品") && shows(row, "600.00"));
        assertTrue(AreaScreens.wholeOnScreen(row));
        assertTrue(apart(row, R.id.tv_status, R.id.tv_time));
        assertTrue(apart(row, R.id.tv_payment_required, R.id.tv_order_amount, R.id.tv_total_num));
        assertTrue(apart(row, R.id.tv_card_name, R.id.tv_card_amount, R.id.tv_card_num));
        assertTrue(apart(row, R.id.tv_continue_pay, R.id.tv_cancel_order));
    }

    @Test
    public void theBalanceDetailsSpendingTabHoldsOnlyTheSpending() {
        // One income and one spending log for this user.
        balanceLog("income", "购物卡充值", "50");
        balanceLog("cost", "放心菜订单", "8.00");
        FragmentActivity details = Robolectric.buildActivity(DishBalanceDetailsActivity.class).setup().get();
        ((ViewPager) details.findViewById(R.id.vp_balance)).setCurrentItem(1);
        // Idling lets the pager create the spending page after the switch.
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment whose type argument is cost is the spending tab.
        Fragment spending = details.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && "cost".equals(f.getArguments().getString("type"))).findFirst().get();
        TestServer.waitFor(() -> shows(spending.getView(), "-8.00"));
        // Income of +50 is not shown among the spending.
        assertFalse(shows(spending.getView(), "+50"));
    }

    @Test
    public void aPaidOrdersGoodsArePickedForWriteOffAndTheResultListsThePaidOrders() throws Exception {
        JsonObject order = orderTwoGreens();
        // Status 2 makes the order paid, so it can be written off.
        server.store().first("fxc_order", "order_number", order.get("order_number").getAsString()).addProperty("status", "2");
        Activity scan = Robolectric.buildActivity(DishScanWriteOffActivity.class).setup().get();
        TestServer.waitFor(() -> shows(scan.getWindow().getDecorView(), "有机青菜"));
        // Confirming with no goods picked only raises a toast.
        scan.findViewById(R.id.tv_confirm).performClick();
        assertEquals(scan.getString(R.string.select_product_for_verification), ShadowToast.getTextOfLatestToast());
        // The goods list inside the first order's row.
        RecyclerView goods = ((RecyclerView) scan.findViewById(R.id.rv_order)).getChildAt(0).findViewById(R.id.rv_goods);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) goods.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, goods, 0);
        // Picking one goods changes the label to count one.
        assertEquals("确认核销（1个商品）", ((TextView) scan.findViewById(R.id.tv_confirm)).getText().toString());

        scan.findViewById(R.id.tv_confirm).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        // Confirming opens the result screen, which lists the shop's paid orders.
        assertEquals(DishVerificationResultActivity.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(DishVerificationResultActivity.class, next).setup().get();
        TestServer.waitFor(() -> shows(result.getWindow().getDecorView(), "包河放心菜店"));
    }

    @Test
    public void theGoodsManagerOpensANewProductAndTheProductListOpensItsPicker() {
        Activity manager = Robolectric.buildActivity(DishGoodsManagerActivity.class).setup().get();
        // The goods manager shows 仓库.
        assertTrue(shows(manager.getWindow().getDecorView(), "仓库"));
        manager.findViewById(R.id.tv_new_product).performClick();
        // 新建商品 starts the goods add screen.
        assertEquals(DishGoodsAddActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        Activity products = Robolectric.buildActivity(AddProductListActivity.class).setup().get();
        // 请选择 is absent until the back button is tapped.
        assertFalse(shows(products.getWindow().getDecorView(), "请选择"));
        products.findViewById(R.id.ll_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Back does not close the product list. It shows the 请选择 picker instead.
        assertTrue(shows(products.getWindow().getDecorView(), "请选择"));
    }

    /** 购物卡 → 我的购物卡, opened by taps. */
    private static FragmentActivity myCardsScreen() {
        // The card screen is opened, then its v_shop_card is tapped once the view exists.
        Activity cards = Robolectric.buildActivity(DishShopCardActivity.class).setup().get();
        TestServer.<View>waitFor(() -> cards.findViewById(R.id.v_shop_card)).performClick();
        // openNext returns the screen the tap queued, cast because the tests reach its fragments.
        return (FragmentActivity) AreaScreens.openNext(cards);
    }

    /** 返回 and the title in one row on top, 返回 first. */
    private static boolean backFirst(View back, View title) {
        // Screen edges are compared, so 返回 must end at or before the title's start.
        return AreaScreens.oneRowOnTop(back, title) && on(back).right <= on(title).left;
    }

    /** The mark stands right after its word (within 8dp), level with it in its row. */
    private static boolean beside(View word, View mark) {
        // At xhdpi, density 2, the mark may stand up to 16 px right of the word. Its vertical
        // centre must fall strictly between the word's top and bottom.
        Rect w = on(word);
        Rect m = on(mark);
        float dp = word.getResources().getDisplayMetrics().density;
        return mark.isShown() && m.width() > 0 && m.left >= w.right && m.left - w.right <= 8 * dp
                && m.centerY() > w.top && m.centerY() < w.bottom;
    }

    /** The shown views of those ids stand at least 4dp apart, none touching another. */
    public static boolean apart(View root, int... ids) {
        // Each view's grown rect is checked against every earlier one, so every pair is compared
        // once.
        List<Rect> places = new ArrayList<>();
        for (int id : ids) {
            View view = root.findViewById(id);
            // A hidden view or one with zero width fails the check.
            if (!view.isShown() || view.getWidth() == 0) {
                return false;
            }
            Rect place = on(view);
            // Each rect grows by 2dp on every side, so two grown rects still miss each other only
            // when the views are at least 4dp apart. At density 2 that is 4 px of growth on each
            // side and an 8 px gap.
            int gap = Math.round(2 * view.getResources().getDisplayMetrics().density);
            place.inset(-gap, -gap);
            for (Rect other : places) {
                // Rect.intersects ignores rects that only touch, so a gap of exactly 4dp passes.
                if (Rect.intersects(place, other)) {
                    return false;
                }
            }
            places.add(place);
        }
        return true;
    }

    /** The view's place on the screen. */
    private static Rect on(View view) {
        // Screen coordinates, so rects from different parents can be compared.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * An unused card of this user with the given face value, returned with the id the store gave
     * it.
     */
    private JsonObject myCard(String faceValue) {
        JsonObject card = new JsonObject();
        card.addProperty("user_id", user.get("id").getAsString());
        card.addProperty("face_value", faceValue);
        // Status 1 is unused; the tests see 2 after recharging and 3 after giving.
        card.addProperty("status", 1);
        card.addProperty("benefactor_member_id", 0);
        return server.store().add("fxc_giftcard", card);
    }

    /**
     * True only when the footer of that state is in the list and shown.
     */
    private static boolean footer(RecyclerView list, int state) {
        View view = list.findViewById(state);
        return view != null && view.isShown();
    }

    /**
     * Opens the give dialog, types the mobile and confirms. The latest dialog is taken to be the
     * give dialog.
     */
    private void giveTo(Activity mine, String mobile) {
        mine.findViewById(R.id.tv_gift_friends).performClick();
        Dialog give = ShadowDialog.getLatestDialog();
        ((EditText) give.findViewById(R.id.edt_phone)).setText(mobile);
        give.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * A balance log row of this user, with a fixed add_time.
     */
    private void balanceLog(String type, String kind, String amount) {
        JsonObject log = new JsonObject();
        log.addProperty("user_id", user.get("id").getAsString());
        // The type is income or cost, the value the spending tab filters on.
        log.addProperty("type", type);
        log.addProperty("subtype_format", kind);
        log.addProperty("amount", amount);
        log.addProperty("add_time", "2026-01-01 10:00:00");
        server.store().add("fxc_balance_log", log);
    }

    /** 自提's contact row opens the user's two addresses; the visiting one is picked and handed back. */
    private static void pickVisitingAddress(Activity confirm) {
        // The pickup contact row asks for an address and waits for a result.
        confirm.findViewById(R.id.cl_self_pickup).performClick();
        // The request is kept so that the pick is handed back to it.
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        GdAddressActivity addresses = Robolectric.buildActivity(GdAddressActivity.class, pick).setup().get();
        ListView rows = addresses.findViewById(R.id.address_recycle);
        // Waits for both of the user's addresses to be listed.
        TestServer.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // the newest first: the visiting address is the second row
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        // The result is delivered back to the confirm screen as the answer to the request.
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK, shadowOf(addresses).getResultIntent());
    }

    /** The card shop of a type (1 physical, 2 electronic cards) once a face value shows in it. */
    private static ShoppingCardShopActivity cardShop(int type, String faceValue) {
        // the menu keeps the merchant's free-shipping amount for the order screen
        Robolectric.buildActivity(RestAssuredDishActivity.class).setup();
        // The menu's store of the free-shipping amount of 39 is awaited before the shop opens.
        TestServer.waitFor(() -> "39".equals(SharedPrefHelper.getString(RuntimeEnvironment.getApplication(), "free_shipping", "")));
        ShoppingCardShopActivity shop = Robolectric.buildActivity(ShoppingCardShopActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        RecyclerView cards = shop.findViewById(R.id.rv_card);
        // The shop is returned only once the given face value shows.
        TestServer.waitFor(() -> shows(cards, faceValue));
        return shop;
    }

    /** The order screen for the first physical card (¥200), added in the card shop and ordered. */
    private Activity physicalCardOrder() {
        ShoppingCardShopActivity shop = cardShop(1, "200");
        RecyclerView cards = shop.findViewById(R.id.rv_card);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cards.getAdapter();
        // One add on position 0 through the child-click listener picks the first physical card,
        // 200.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, shop.findViewById(R.id.fl_add), 0);
        // Confirming queues the card order screen, which is built and returned.
        shop.findViewById(R.id.tv_confirm_pay).performClick();
        return Robolectric.buildActivity(ShoppingCardConfirmOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
    }

    /** The order screen for so many of a specification put in the cart, opened by the menu's 去结算. */
    private Activity confirmCart(String specification, int amount) throws Exception {
        String token = user.get("token").getAsString();
        // The amount goes into the cart for the given specification through the API.
        post("fxc/goods/cart", "{\"token\":\"" + token + "\",\"goods_specification_id\":\"" + specification + "\",\"amount\":" + amount + "}");
        Activity menu = Robolectric.buildActivity(RestAssuredDishActivity.class).setup().get();
        View bar = menu.findViewById(R.id.dm_bv);
        // The cart bar's count must equal the amount posted before checkout, so the checkout
        // carries that cart.
        TestServer.waitFor(() -> String.valueOf(amount).equals(((TextView) bar.findViewById(R.id.tv_member_num)).getText().toString()));
        // The bar's tv_confirm is the menu's checkout, which queues the order screen.
        bar.findViewById(R.id.tv_confirm).performClick();
        return Robolectric.buildActivity(DishConfirmOrderActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Two 500 g greens from the cart, ordered for pick-up: 7.00, no packing. */
    private JsonObject orderTwoGreens() throws Exception {
        String token = user.get("token").getAsString();
        // Two of specification 11: 2 x 3.50 = 7.00.
        post("fxc/goods/cart", "{\"token\":\"" + token + "\",\"goods_specification_id\":\"11\",\"amount\":2,\"area_code\":\"340111\"}");
        // Only the first of this user's cart rows is ordered.
        String line = server.store().where("fxc_cart", l -> l.get("user_id").getAsString().equals(user.get("id").getAsString())).get(0).get("id").getAsString();
        // With no address or time sent, the order is the pickup kind, and its reply's info holds
        // order_number and order_id.
        String reply = post("fxc/cart/order", "{\"token\":\"" + token + "\",\"area_code\":\"340111\",\"cart_goods_id_list\":[\"" + line + "\"]}");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("info");
    }

    private String post(String path, String param) throws Exception {
        // The JSON goes as a single form field named param.
        FormBody form = new FormBody.Builder().add("param", param).build();
        // try-with-resources closes the response once its body has been read.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().post(form).url(server.appHost() + path).build()).execute()) {
            return response.body().string();
        }
    }

    /**
     * The figure must match exactly, while the word only has to appear somewhere under the
     * figure's parent.
     */
    private static void assertFigure(Activity screen, int id, String word, String figure) {
        TextView shown = screen.findViewById(id);
        assertEquals(figure, shown.getText().toString());
        assertTrue(word, shows((View) shown.getParent(), word));
    }

    /**
     * Searches depth first. Only a shown TextView whose text contains the given text counts, so
     * hidden views and partial matches are handled the same way everywhere it is used.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
