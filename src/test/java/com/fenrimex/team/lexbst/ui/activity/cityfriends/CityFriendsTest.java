package com.fenrimex.team.lexbst.ui.activity.cityfriends;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.NearbyFriendsAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.adapter.QuestionAdapter;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CityFriendsListBean;
import com.fenrimex.team.lexbst.ui.activity.cityfriends.bean.CoupleAboutBean;
import com.fenrimex.team.lexbst.ui.bean.BaseBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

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

/** Creating a person page, the friends list of one sex, and liking a friend's page. */
@RunWith(RobolectricTestRunner.class)
public class CityFriendsTest {

    private final OkHttpClient client = new OkHttpClient();
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        JsonObject user = new JsonObject();
        user.addProperty("token", "t");
        user.addProperty("mid", "800");
        server.store().add("user", user);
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
    public void aNewPageNeedsItsTagsThenTheListShowsOthersOfTheSexAndALikeShowsOnTheirPage() throws Exception {
        String page = "{\"token\":\"t\",\"cp_name\":\"小陈\",\"avatar\":\"a.png\",\"year\":\"1996\",\"sex\":\"1\",\"question_list\":%s}";
        assertEquals("请选择您的专属标签", message(post("couple/couple/insert", String.format(page, "[]"))));
        post("couple/couple/insert", String.format(page, "[{\"id\":\"2\",\"name\":\"我的爱好\",\"tag_list\":[{\"id\":\"21\",\"name\":\"跑步\"},{\"id\":\"22\",\"name\":\"美食\"}]}]"));

        CityFriendsListBean women = new Gson().fromJson(post("couple/couple/lists", "{\"token\":\"t\",\"sex\":\"2\",\"page\":1}"), CityFriendsListBean.class);
        assertEquals("1", women.getInfo().getIs_create());
        RecyclerView list = list(new NearbyFriendsAdapter(), women.getInfo().getList());
        assertEquals(1, list.getChildCount());
        assertEquals("阿梅", text(list.getChildAt(0), R.id.user_name));

        assertEquals("喜欢成功", message(post("couple/couple/doLike", "{\"token\":\"t\",\"like_mid\":\"902\"}")));
        BaseBean<CoupleAboutBean> friend = new Gson().fromJson(post("couple/couple/about", "{\"token\":\"t\",\"mid\":\"902\"}"),
                new TypeToken<BaseBean<CoupleAboutBean>>() {
                }.getType());
        assertEquals("1", friend.getInfo().getData().getIs_like());
        assertEquals("6", friend.getInfo().getData().getLikes());

        BaseBean<CoupleAboutBean> mine = new Gson().fromJson(post("couple/couple/about", "{\"token\":\"t\",\"mid\":\"800\"}"),
                new TypeToken<BaseBean<CoupleAboutBean>>() {
                }.getType());
        RecyclerView answers = list(new QuestionAdapter(), mine.getInfo().getData().getQa());
        assertEquals("跑步、美食", text(answers.getChildAt(0), R.id.tv_answer));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RecyclerView list(BaseQuickAdapter adapter, List data) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        adapter.bindToRecyclerView(list);
        adapter.setNewData(data);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String message(String reply) {
        return new Gson().fromJson(reply, JsonObject.class).get("message").getAsString();
    }
}
