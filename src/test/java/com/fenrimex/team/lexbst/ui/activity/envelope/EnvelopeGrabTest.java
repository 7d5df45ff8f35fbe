/*
 * Runs a local API server seeded with one user and an envelope slot for the current hour, then
 * calls the red-envelope endpoints over HTTP and passes their JSON replies to the real list
 * adapters. Each request posts a form field named param holding JSON, and Gson parses the reply.
 * The rows are laid out in an off-screen RecyclerView so that each row's views can be checked.
 * Setup and teardown give each test a fresh server, and one hour value keys the seeded slot, the
 * row lookup and the detail request.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.envelope.adapter.EnvelopInfoAdapter;
import com.fenrimex.team.lexbst.ui.activity.envelope.adapter.EnvelopeGrabAdapter;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeGrabBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeReceiveTimeBean;
import com.fenrimex.team.lexbst.ui.activity.envelope.bean.EnvelopeRecordInfoBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDateTime;
import java.util.List;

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

/** Grabbing the red envelope of the hour, as the envelope screens list and show it. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeGrabTest {

    private final OkHttpClient client = new OkHttpClient();
    private ApiServer server;
    /**
     * Read once when the test instance is built, so the seeded slot, the packets lookup and the
     * detail request all use the same hour even if the clock moves on to the next hour during the
     * test.
     */
    private final String hour = String.valueOf(LocalDateTime.now().getHour());

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        // Port 0 is passed, so requests reach the server only through appHost() and never through
        // a fixed address.
        server.start(0);
        JsonObject user = new JsonObject();
        user.addProperty("token", "t");
        user.addProperty("mid", "700");
        user.addProperty("username", "小林");
        server.store().add("user", user);
        // A slot is added only when the store has none for this hour, so an existing slot keeps
        // its amount and no duplicate is created.
        if (server.store().first("envelope_slot", "hour", hour) == null) {
            JsonObject slot = new JsonObject();
            slot.addProperty("hour", hour);
            slot.addProperty("cny", "1.00");
            server.store().add("envelope_slot", slot);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Sends the JSON text as the single form field param and returns the reply body as text;
     * try-with-resources closes the response once the body has been read.
     */
    private String post(String path, String param) throws Exception {
        FormBody form = new FormBody.Builder().add("param", param).build();
        try (Response response = client.newCall(new Request.Builder().post(form).url(server.appHost() + path).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void theHoursEnvelopeIsGrabbedOnceAndShowsAsGrabbedWithTheGrabberInItsInfo() throws Exception {
        // The first click's reply is not checked; the refusal on the second click is what proves
        // that the grab was recorded.
        post("/AdvRedPacket/click", "{\"token\":\"t\"}");
        assertEquals("您已经抢过了", message(post("/AdvRedPacket/click", "{\"token\":\"t\"}")));
        // The seeded slot holds 1.00, which is below the 15 yuan the withdraw endpoint requires.
        assertEquals("当前余额小于15元，不能提现", message(post("/AdvRedPacket/withdraw", "{\"token\":\"t\"}")));

        BaseBean<EnvelopeReceiveTimeBean> packets = new Gson().fromJson(post("/AdvRedPacket/packets", "{\"token\":\"t\"}"),
                new TypeToken<BaseBean<EnvelopeReceiveTimeBean>>() {
                }.getType());
        List<EnvelopeGrabBean> slots = packets.getInfo().getData();
        // Walks to the row for the current hour; if no such row exists, get() runs past the end of
        // the list and the test errors.
        int row = 0;
        while (!hour.equals(slots.get(row).getHour())) {
            row++;
        }
        RecyclerView grabList = list(new EnvelopeGrabAdapter(), slots);
        // On a slot already grabbed, the adapter hides all three of these views.
        assertEquals(View.GONE, grabList.getChildAt(row).findViewById(R.id.tv_envelope_get).getVisibility());
        assertEquals(View.GONE, grabList.getChildAt(row).findViewById(R.id.iv_over_envelope).getVisibility());
        assertEquals(View.GONE, grabList.getChildAt(row).findViewById(R.id.tv_envelope_status).getVisibility());

        BaseBean<EnvelopeRecordInfoBean> info = new Gson().fromJson(
                post("/AdvRedPacket/packetDeatail", "{\"token\":\"t\",\"hour\":\"" + hour + "\",\"page\":1}"),
                new TypeToken<BaseBean<EnvelopeRecordInfoBean>>() {
                }.getType());
        RecyclerView grabbers = list(new EnvelopInfoAdapter(), info.getInfo().getList());
        assertEquals("小林", ((TextView) grabbers.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // The amount cell reads the detail's amount followed by 元; for example, an amount of 1.00
        // reads 1.00元.
        assertEquals(info.getInfo().getAmount() + "元", ((TextView) grabbers.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
    }

    /**
     * Binds the adapter to a new RecyclerView and sets the rows, then measures and lays the list
     * out at 480 by 6000 pixels so that rows exist as children; without the layout pass,
     * getChildAt finds nothing. Raw types let this one helper take both adapters and their
     * different row lists.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView list(com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter adapter, List data) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        adapter.bindToRecyclerView(list);
        adapter.setNewData(data);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 6000);
        return list;
    }

    /**
     * Reads the message field of a reply parsed as a JSON object.
     */
    private static String message(String reply) {
        return new Gson().fromJson(reply, JsonObject.class).get("message").getAsString();
    }
}
