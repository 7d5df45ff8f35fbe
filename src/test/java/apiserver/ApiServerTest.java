package apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fenrimex.team.lexbst.utils.Consts;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in server answers the app's requests as its callers read them. Plain JUnit: Consts is
 * first loaded here, after the settings that point it at the server are made.
 */
public class ApiServerTest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        System.setProperty("lexbst.app.host", server.appHost());
        System.setProperty("lexbst.web.socket.path", server.socketUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The form that BstRequestClient.postNoFilt sends to Consts.APP_HOST + path. */
    private static JsonObject post(String path, String param) throws Exception {
        FormBody form = new FormBody.Builder().add("partnerName", "bst-project").add("param", param)
                .add("__version", "1").add("rand_string", "").add("area_code", "340111").build();
        Request request = new Request.Builder().post(form).url(Consts.APP_HOST + path).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    @Test
    public void splashAdIsTheAskedAreasInTheFormSplashActivityReads() throws Exception {
        JsonObject info = post("share/adLink", "{\"area_code\":\"340102\"}").getAsJsonObject("info");
        assertEquals("upYun/seed/splash_340102.png", info.get("image").getAsString());
        assertEquals(5, info.get("duration").getAsInt());
        // an area with no ad of its own gets the one for all areas
        assertEquals("upYun/seed/splash.png",
                post("share/adLink", "{\"area_code\":\"110101\"}").getAsJsonObject("info").get("image").getAsString());
    }

    @Test
    public void loginTokenIsAcceptedByTheNextRequestAndAWrongOneAsksToLogInAgain() throws Exception {
        assertEquals(0, post("phones/sendMsg", "{\"phone\":\"13800000001\"}").get("code").getAsInt());
        String code = server.store().first("sms", "phone", "13800000001").get("code").getAsString();
        assertEquals("验证码错误", post("phones/codeLogin", "{\"mobile\":\"13800000001\",\"code\":\"x\"}").get("message").getAsString());
        JsonObject login = post("phones/codeLogin", "{\"mobile\":\"13800000001\",\"code\":\"" + code + "\"}");
        String token = login.getAsJsonObject("info").get("token").getAsString();

        post("phones/sendMsg", "{\"phone\":\"13800000002\"}");
        String bindCode = server.store().first("sms", "phone", "13800000002").get("code").getAsString();
        String bind = "{\"mobile\":\"13800000002\",\"code\":\"" + bindCode + "\",\"token\":\"%s\"}";
        // BstRequestClient takes codes 99 to 199 as an expired login
        assertEquals(101, post("user/personal/bindMobile", String.format(bind, "stale")).get("code").getAsInt());
        assertEquals(0, post("user/personal/bindMobile", String.format(bind, token)).get("code").getAsInt());
        assertEquals("13800000002", server.store().first("user", "token", token).get("mobile").getAsString());
    }

    @Test
    public void socketMessageReachesTheOthersInItsRoomOnly() throws Exception {
        BlockingQueue<String> inRoom = new LinkedBlockingQueue<>();
        BlockingQueue<String> elsewhere = new LinkedBlockingQueue<>();
        CountDownLatch open = new CountDownLatch(3);
        WebSocket sender = connect(open, new LinkedBlockingQueue<>());
        WebSocket listener = connect(open, inRoom);
        WebSocket other = connect(open, elsewhere);
        open.await(5, TimeUnit.SECONDS);
        // ChatSocketClient's frames: sendStatus 1 enters a room, 2 sends to it
        String enter = "{\"sendStatus\":1,\"room_id\":\"7\",\"message\":{\"room_id\":\"7\",\"live_type\":\"4\"}}";
        listener.send(enter);
        other.send("{\"sendStatus\":1,\"room_id\":\"8\",\"message\":{}}");
        String received = null;
        for (int i = 0; received == null && i < 50; i++) {
            // the listener's entry and the sender's are handled on different threads
            sender.send(enter);
            received = inRoom.poll(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("{\"room_id\":\"7\",\"live_type\":\"4\"}", received);
        sender.send("{\"sendStatus\":2,\"room_id\":\"7\",\"message\":{\"room_id\":\"7\",\"live_type\":\"1\"}}");
        while (received.contains("\"4\"")) {
            received = inRoom.poll(5, TimeUnit.SECONDS);
        }
        assertEquals("{\"room_id\":\"7\",\"live_type\":\"1\"}", received);
        assertNull(elsewhere.poll(300, TimeUnit.MILLISECONDS));
    }

    private static WebSocket connect(CountDownLatch open, BlockingQueue<String> received) {
        return CLIENT.newWebSocket(new Request.Builder().url(Consts.WEB_SOCKET_PATH + "/?mid=1").build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                open.countDown();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }
        });
    }
}
