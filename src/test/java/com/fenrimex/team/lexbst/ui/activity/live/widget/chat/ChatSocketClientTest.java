package com.fenrimex.team.lexbst.ui.activity.live.widget.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrimex.team.lexbst.ui.activity.live.bean.SocketMessage;

import apiserver.ApiServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live room's chat socket: it reaches the chat server, and the room's messages reach its viewers. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketClientTest {

    private static ApiServer server;
    private final Inbox inbox = new Inbox();

    public static class Inbox {
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        @Subscribe
        public void onMessage(SocketMessage message) {
            messages.add(message.getMessage());
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        System.setProperty("lexbst.web.socket.path", server.socketUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(inbox);
    }

    /** The next connection's "0", past the rooms' frames (the relay sends each to its sender too). */
    private String opened(int seconds) throws InterruptedException {
        String message = inbox.messages.poll(seconds, TimeUnit.SECONDS);
        while (message != null && !"0".equals(message)) {
            message = inbox.messages.poll(seconds, TimeUnit.SECONDS);
        }
        return message;
    }

    @Test
    public void afterFailedRetriesTheClientFallsBackToTheSetChatServer() throws Exception {
        int closedPort;
        try (ServerSocket free = new ServerSocket(0)) {
            closedPort = free.getLocalPort();
        }
        EventBus.getDefault().register(inbox);
        ChatSocketClient client = new ChatSocketClient();
        client.setUrl("ws://127.0.0.1:" + closedPort + "/");
        client.init();
        // two retries on the first server (about 6 s apart), then the fallback
        assertEquals("0", opened(40));
        assertFalse(client.isClose());
    }

    @Test
    public void aLineSentToTheRoomReachesTheOtherViewer() throws Exception {
        EventBus.getDefault().register(inbox);
        ChatSocketClient anchor = new ChatSocketClient();
        ChatSocketClient viewer = new ChatSocketClient();
        for (ChatSocketClient client : new ChatSocketClient[]{anchor, viewer}) {
            client.setUrl(server.socketUrl() + "/?mid=9001");
            client.init();
            assertEquals("0", opened(10));
            client.enterRoom("1", new JSONObject().put("live_content", "进入了直播间"));
        }
        anchor.sendRoom("1", new JSONObject().put("live_content", "欢迎大家"));
        String received = inbox.messages.poll(10, TimeUnit.SECONDS);
        while (received != null && !received.contains("欢迎大家")) {
            received = inbox.messages.poll(10, TimeUnit.SECONDS);
        }
        assertTrue(String.valueOf(received), received != null && received.contains("欢迎大家"));
    }
}
