package com.fenrimex.team.lexbst.ui.activity.dish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.TestServer;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishApplyRefundActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishConfirmOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishEvaluateActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishOrderDetailActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishPaymentOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.DishViewRefundActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.RedemptionCodeRechargeActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.RestAssuredDishActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardConfirmOrderActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.activity.ShoppingCardShopActivity;
import com.fenrimex.team.lexbst.ui.activity.dish.bean.DishOrderRefundBean;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Ordering dishes and the store-value cards, through the dish screens and the API server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class DishOrderingTest {

    private ApiServer server;
    private JsonObject user;

    @Before
    public void logIn() {
        server = TestServer.start();
        String token = "dish-" + System.nanoTime();
        user = new JsonObject();
        user.addProperty("token", token);
        user.addProperty("mid", token);
        user.addProperty("username", "小周");
        user.addProperty("balance", "100.00");
        server.store().add("user", user);
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefHelper.putString(context, "token_user", token);
        SharedPrefHelper.putBoolean(context, "isLogin", true);
    }

    @Test
    public void theMenuShowsTheAreaMerchantsGoods() {
        Activity menu = Robolectric.buildActivity(RestAssuredDishActivity.class).setup().get();
        TestServer.waitFor(() -> shows(menu.getWindow().getDecorView(), "有机青菜"));
        assertTrue(shows(menu.getWindow().getDecorView(), "新鲜土豆"));
    }

    @Test
    public void anOrderIsPaidFromTheBalanceShownInItsDetailAndPartRefunded() throws Exception {
        JsonObject order = orderTwoGreens();
        Intent pay = new Intent().putExtra("order_num", order.get("order_number").getAsString())
                .putExtra("order_id", order.get("order_id").getAsString()).putExtra("amount", "8.00");
        Activity payment = Robolectric.buildActivity(DishPaymentOrderActivity.class, pay).setup().get();
        payment.findViewById(R.id.tv_confirm_pay).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        payment.findViewById(R.id.tv_payment_balance).performClick();
        payment.findViewById(R.id.tv_confirm_pay).performClick();
        JsonObject stored = server.store().first("fxc_order", "order_number", order.get("order_number").getAsString());
        TestServer.waitFor(() -> "2".equals(stored.get("status").getAsString()));
        assertEquals("92.00", user.get("balance").getAsString());

        Activity detail = Robolectric.buildActivity(DishOrderDetailActivity.class,
                new Intent().putExtra("order_number", order.get("order_number").getAsString())).setup().get();
        TestServer.waitFor(() -> shows(detail.getWindow().getDecorView(), "包河放心菜店"));

        DishOrderRefundBean refund = new DishOrderRefundBean();
        refund.setOrder_number(order.get("order_number").getAsString());
        refund.setGoods_specification_id("11");
        refund.setAmount("2");
        refund.setPrice("3.50");
        Activity apply = Robolectric.buildActivity(DishApplyRefundActivity.class,
                new Intent().putExtra("refund_type", 1).putExtra("refund", refund)).setup().get();
        apply.findViewById(R.id.tv_confirm_pay).performClick();
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast());
        RecyclerView reasons = apply.findViewById(R.id.rv_reason);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) reasons.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, reasons, 0);
        apply.findViewById(R.id.tv_confirm_pay).performClick();
        TestServer.waitFor(apply::isFinishing);
        assertEquals("95.50", user.get("balance").getAsString());

        Activity refunds = Robolectric.buildActivity(DishViewRefundActivity.class,
                new Intent().putExtra("order_num", order.get("order_number").getAsString())).setup().get();
        TestServer.waitFor(() -> shows(refunds.getWindow().getDecorView(), "退款金额：¥3.50"));
    }

    @Test
    public void aFinishedOrdersGoodsIsReviewedOnceWithItsStars() throws Exception {
        JsonObject order = orderTwoGreens();
        String number = order.get("order_number").getAsString();
        server.store().first("fxc_order", "order_number", number).addProperty("status", "4");
        Intent intent = new Intent().putExtra("goods_id", "1").putExtra("order_number", number);
        Activity evaluate = Robolectric.buildActivity(DishEvaluateActivity.class, intent).setup().get();
        evaluate.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(() -> "请选择评分".equals(ShadowToast.getTextOfLatestToast()));

        ((BaseRatingBar) evaluate.findViewById(R.id.scaleRatingBar)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.input_comment_content)).setText("很新鲜");
        evaluate.findViewById(R.id.btn_release_info).performClick();
        TestServer.waitFor(evaluate::isFinishing);
        JsonObject review = server.store().first("fxc_review", "order_number", number);
        assertEquals("4", review.get("star").getAsString());
        assertEquals("很新鲜", review.get("comment").getAsString());
    }

    @Test
    public void aRedemptionCodeTopsUpTheBalanceOnceAndAWrongOneIsRefused() {
        JsonObject card = new JsonObject();
        card.addProperty("code", "P12-" + System.nanoTime());
        card.addProperty("face_value", "50");
        card.addProperty("status", 1);
        server.store().add("fxc_giftcard", card);
        Activity recharge = Robolectric.buildActivity(RedemptionCodeRechargeActivity.class).setup().get();
        EditText code = recharge.findViewById(R.id.edt_code);
        code.setText("NO-SUCH-CODE");
        recharge.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(card.get("code").getAsString());
        recharge.findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TestServer.waitFor(recharge::isFinishing);
        assertEquals("150.00", user.get("balance").getAsString());
        assertEquals(2, card.get("status").getAsInt());
    }

    @Test
    public void cardsArePickedByFaceValueAndOrdered() {
        ShoppingCardShopActivity shop = Robolectric.buildActivity(ShoppingCardShopActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        RecyclerView cards = shop.findViewById(R.id.rv_card);
        TestServer.waitFor(() -> shows(cards, "100"));
        shop.findViewById(R.id.tv_confirm_pay).performClick();
        assertEquals("请选择面额", ShadowToast.getTextOfLatestToast());
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) cards.getAdapter();
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, shop.findViewById(R.id.fl_add), 0);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, shop.findViewById(R.id.fl_add), 0);
        shop.findViewById(R.id.tv_confirm_pay).performClick();

        Activity confirm = Robolectric.buildActivity(ShoppingCardConfirmOrderActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        confirm.findViewById(R.id.tv_payment_wx).performClick();
        confirm.findViewById(R.id.tv_confirm).performClick();
        JsonObject order = TestServer.waitFor(() -> server.store().first("fxc_order", "user_id", user.get("id").getAsString()));
        assertEquals("2", order.get("type").getAsString());
        // Two of the first card, the cheapest: 2 x 50.
        assertEquals("100.00", order.get("total_amount").getAsString());
    }

    /** Two 500 g greens from the cart, ordered for pick-up: 7.00 + 1.00 packing. */
    private JsonObject orderTwoGreens() throws Exception {
        String token = user.get("token").getAsString();
        post("fxc/goods/cart", "{\"token\":\"" + token + "\",\"goods_specification_id\":\"11\",\"amount\":2,\"area_code\":\"340111\"}");
        String line = server.store().where("fxc_cart", l -> l.get("user_id").getAsString().equals(user.get("id").getAsString())).get(0).get("id").getAsString();
        String reply = post("fxc/cart/order", "{\"token\":\"" + token + "\",\"area_code\":\"340111\",\"cart_goods_id_list\":[\"" + line + "\"]}");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("info");
    }

    private String post(String path, String param) throws Exception {
        FormBody form = new FormBody.Builder().add("param", param).build();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().post(form).url(server.appHost() + path).build()).execute()) {
            return response.body().string();
        }
    }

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
