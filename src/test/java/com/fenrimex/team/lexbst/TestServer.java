package com.fenrimex.team.lexbst;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.utils.Consts;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * The API server's stand-in for the tests that go through the app's requests: started once per
 * test sandbox, with the settings (and Consts, if an earlier test loaded it) pointed at it.
 */
public final class TestServer {

    private static ApiServer server;

    private TestServer() {
    }

    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = new ApiServer();
                server.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("lexbst.app.host", server.appHost());
            System.setProperty("lexbst.web.socket.path", server.socketUrl());
            System.setProperty("lexbst.image.host", server.url());
        }
        Consts.APP_HOST = server.appHost();
        Consts.WEB_SOCKET_PATH = server.socketUrl();
        return server;
    }

    /** Runs the main looper (timers included) until the condition holds or 30 s have passed. */
    public static <T> T waitFor(Supplier<T> condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for the app");
        return null;
    }
}
