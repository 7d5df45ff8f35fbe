/*
 * Checks against a local ApiServer that opening a post's detail raises its view count, and that
 * the user's posts list shows the new count on the row. Before each test a fresh server gets a
 * user record with token "t", which every request sends inside its JSON "param" form field. The
 * test reads the second detail answer with Gson, then feeds the "mine" answer to MyTribeAdapter on
 * a RecyclerView it lays out itself, and reads the row's TextViews.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.PostInfoBean;
import com.fenrimex.team.lexbst.ui.activity.tribe.bean.TribeDataBean;
import com.fenrimex.team.lexbst.ui.adepter.MyTribeAdapter;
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

/** A post's details count each opening, and the user's own posts list shows it. */
@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    /**
     * One client serves every request in a test.
     */
    private final OkHttpClient client = new OkHttpClient();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        JsonObject user = new JsonObject();
        user.addProperty("token", "t");
        // Seeds the user whose token "t" the requests send, so the server can match them to mid
        // 901.
        user.addProperty("mid", "901");
        server.store().add("user", user);
    }

    @After
    public void stopServer() {
        // Stopped after each test, so the next test starts with a new server and newly seeded
        // records.
        server.stop();
    }

    /**
     * Sends the JSON text as the form field "param" and returns the body as text;
     * try-with-resources closes the response.
     */
    private String post(String path, String param) throws Exception {
        FormBody form = new FormBody.Builder().add("param", param).build();
        try (Response response = client.newCall(new Request.Builder().post(form).url(server.appHost() + path).build()).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void openingAPostCountsAViewThatMyPostsShow() throws Exception {
        // The detail is requested twice and only the second answer is read, so the asserted 14
        // counts both openings.
        post("topic/topic/detail", "{\"token\":\"t\",\"info_id\":\"31\"}");
        BaseBean<PostInfoBean> detail = new Gson().fromJson(post("topic/topic/detail", "{\"token\":\"t\",\"info_id\":\"31\"}"),
                new TypeToken<BaseBean<PostInfoBean>>() {
                }.getType());
        assertEquals("14", detail.getInfo().getData().getView_number());

        BaseBean<TribeDataBean> mine = new Gson().fromJson(post("topic/topic/mine", "{\"token\":\"t\",\"page\":1}"),
                new TypeToken<BaseBean<TribeDataBean>>() {
                }.getType());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        MyTribeAdapter adapter = new MyTribeAdapter();
        adapter.bindToRecyclerView(list);
        adapter.setNewData(mine.getInfo().getData());
        // With no window the list makes no rows until it is measured and laid out; an exact 480 by
        // 4000 gives room for every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);

        assertEquals(1, list.getChildCount());
        assertEquals("14", ((TextView) list.getChildAt(0).findViewById(R.id.tv_see_num)).getText().toString());
        assertEquals("包河公园", ((TextView) list.getChildAt(0).findViewById(R.id.tv_address)).getText().toString());
    }
}
