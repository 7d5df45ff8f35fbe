/*
 * Exercises the chat socket client against real sockets: a started ApiServer, whose socket URL is
 * set as a system property, and plain ServerSockets that answer the WebSocket handshake by hand.
 * The client's messages arrive through the default EventBus in the Inbox queue, where "0" marks a
 * connection that opened. One test points the client at a closed port and waits for a connection
 * to open anyway. Another closes an open connection from the server side and waits for a second
 * one. The last sends a room message from one client and waits for its text to come back.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenrimex.team.lexbst.ui.activity.live.bean.SocketMessage;

import apiserver.ApiServer;

import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The live room's chat socket: it reaches the chat server, and the room's messages reach its viewers. */
@RunWith(RobolectricTestRunner.class)
public class ChatSocketClientTest {

    /**
     * Shared by all tests: it is started once before them and stopped once after them.
     */
    private static ApiServer server;
    /**
     * Each test instance has its own Inbox, registered in the test and unregistered in the After
     * method.
     */
    private final Inbox inbox = new Inbox();

    public static class Inbox {
        /**
         * A blocking queue lets the test thread wait with a timeout for messages posted from other
         * threads.
         */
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
        // The URL is read after start, and the property is set before any test creates a client.
        System.setProperty("lexbst.web.socket.path", server.socketUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void stopListening() {
        // Unregistering after each test stops an earlier test's inbox from still receiving events
        // that the next test causes.
        EventBus.getDefault().unregister(inbox);
    }

    /** The next connection's "0", past the rooms' frames (the relay sends each to its sender too). */
    private String opened(int seconds) throws InterruptedException {
        // poll returns null if nothing arrives within the given seconds. Each poll restarts that
        // wait, so the total wait can be longer while other messages keep arriving.
        String message = inbox.messages.poll(seconds, TimeUnit.SECONDS);
        while (message != null && !"0".equals(message)) {
            message = inbox.messages.poll(seconds, TimeUnit.SECONDS);
        }
        return message;
    }

    @Test
    public void afterFailedRetriesTheClientFallsBackToTheSetChatServer() throws Exception {
        int closedPort;
        // Binding to port 0 gets a free port from the system. Closing the socket at the end of the
        // try leaves nothing listening there, so the client's connections to it are refused.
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

    /** Takes the next connection as a chat server does: answers its handshake. */
    private static Socket accept(ServerSocket server) throws Exception {
        Socket socket = server.accept();
        // ISO-8859-1 maps each byte to one char, so the handshake's header lines are read byte for
        // byte.
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String key = "";
        // The handshake headers end at the first empty line. Only the Sec-WebSocket-Key header is
        // kept, matched without regard to case.
        for (String line = in.readLine(); !line.isEmpty(); line = in.readLine()) {
            if (line.toLowerCase().startsWith("sec-websocket-key:")) {
                key = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        // The accept value is the Base64 of the SHA-1 of the key joined with the fixed WebSocket
        // GUID. A client checks it and drops the connection if it differs.
        String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        return socket;
    }

    /** The chat server closing the connection (as on its restart): the client connects again. */
    @Test
    public void aConnectionTheServerClosesIsOpenedAgain() throws Exception {
        EventBus.getDefault().register(inbox);
        try (ServerSocket server = new ServerSocket(0)) {
            // Each accept throws a timeout after 20 s instead of blocking the test forever if the
            // client never connects.
            server.setSoTimeout(20000);
            ChatSocketClient client = new ChatSocketClient();
            client.setUrl("ws://127.0.0.1:" + server.getLocalPort() + "/");
            client.init();
            Socket first = accept(server);
            assertEquals("0", opened(10));
            // a close frame, code 1000
            first.getOutputStream().write(new byte[]{(byte) 0x88, 2, 0x03, (byte) 0xe8});
            // about 6 s later
            Socket second = accept(server);
            assertEquals("0", opened(10));
            assertFalse(client.isClose());

            // the client closes, as TestServer closes the app's, and is answered: it stays closed
            Field socket = ChatSocketClient.class.getDeclaredField("socket");
            socket.setAccessible(true);
            ((WebSocket) socket.get(client)).close(1000, null);
            // The server reads the client's close frame, then answers with an empty close frame
            // (0x88 with length 0), which completes the closing handshake.
            second.getInputStream().read(new byte[8]);
            second.getOutputStream().write(new byte[]{(byte) 0x88, 0});
        }
    }

    @Test
    public void aLineSentToTheRoomReachesTheOtherViewer() throws Exception {
        EventBus.getDefault().register(inbox);
        ChatSocketClient anchor = new ChatSocketClient();
        ChatSocketClient viewer = new ChatSocketClient();
        for (ChatSocketClient client : new ChatSocketClient[]{anchor, viewer}) {
            // Both clients use the same URL and enter room "1", each only after its own connection
            // has opened.
            client.setUrl(server.socketUrl() + "/?mid=9001");
            client.init();
            assertEquals("0", opened(10));
            client.enterRoom("1", new JSONObject().put("live_content", "进入了直播间"));
        }
        anchor.sendRoom("1", new JSONObject().put("live_content", "欢迎大家"));
        // Other frames, such as the enter messages, are skipped until one containing the sent text
        // arrives or a poll times out.
        String received = inbox.messages.poll(10, TimeUnit.SECONDS);
        while (received != null && !received.contains("欢迎大家")) {
            received = inbox.messages.poll(10, TimeUnit.SECONDS);
        }
        // The failure message prints the last received value, or "null" when nothing came.
        assertTrue(String.valueOf(received), received != null && received.contains("欢迎大家"));
    }
}
