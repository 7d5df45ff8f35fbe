package com.fenrimex.team.lexbst.ui.activity.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.league.model.LeaguePayRecordInfoBean;
import com.fenrimex.team.lexbst.ui.activity.league.view.adapter.LeagueRecordAdapter;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import apiserver.ApiServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Paying at a league shop with its stepping-discount coupon, then the shop's pay records as
 * LeaguePayRecordActivity's list shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaguePayRecordTest {

    private final OkHttpClient client = new OkHttpClient();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        JsonObject owner = new JsonObject();
        owner.addProperty("token", "owner");
        owner.addProperty("mid", "500");
        owner.addProperty("shop_id", "2301");
        server.store().add("user", owner);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String post(String path, String param) throws Exception {
        FormBody form = new FormBody.Builder().add("param", param).build();
        try (Response response = client.newCall(new Request.Builder().post(form).url(server.appHost() + path).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void aPaymentWithTheSteppingCouponIsRecordedAtThisStepsDiscount() throws Exception {
        // The seeded shop 2301 steps 9.5, 9, 8.5; nothing is paid yet, so this payment gets 9.5.
        String order = post("league/lorder/addorder", "{\"token\":\"owner\",\"shop_id\":\"2301\",\"goodAmount\":\"100\",\"use_coupon_id\":\"2\"}");
        assertEquals("95.00", new Gson().fromJson(order, JsonObject.class).getAsJsonObject("info").get("amount").getAsString());

        BaseBean<LeaguePayRecordInfoBean> records = new Gson().fromJson(
                post("league/lorder/decreaseOrders", "{\"token\":\"owner\",\"shop_id\":\"2301\",\"page\":1}"),
                new TypeToken<BaseBean<LeaguePayRecordInfoBean>>() {
                }.getType());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        LeagueRecordAdapter adapter = new LeagueRecordAdapter();
        adapter.setDiscount_next("9");
        adapter.bindToRecyclerView(list);
        adapter.setNewData(records.getInfo().getLists());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        View row = list.getChildAt(0);
        assertEquals("¥100", text(row, R.id.tv_pay_amount));
        assertEquals("9.5折", text(row, R.id.tv_discount));
        assertEquals("¥95.00", text(row, R.id.tv_pay_real));
        assertEquals("9折", text(row, R.id.tv_next_discount));
    }

    @Test
    public void aCouponAboveTheGoodsAmountAndAnAmountOffAboveTheThresholdAreRefused() throws Exception {
        assertEquals("此优惠券不可用!", message(post("league/lorder/addorder",
                "{\"token\":\"owner\",\"shop_id\":\"1\",\"goodAmount\":\"30\",\"use_coupon_id\":\"1\"}")));
        assertEquals("优惠金额须小于消费金额", message(post("league/coupon/insert",
                "{\"token\":\"owner\",\"type\":1,\"amount\":\"10\",\"discount\":\"20\"}")));
        assertFalse(post("league/coupon/lists", "{\"token\":\"owner\"}").contains("\"amount\":\"10\""));
    }

    private static String message(String reply) {
        return new Gson().fromJson(reply, JsonObject.class).get("message").getAsString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
