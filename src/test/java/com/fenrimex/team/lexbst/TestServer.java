package com.fenrimex.team.lexbst;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.TestRequestClient;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.Supplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

/**
 * The API server's stand-in for the tests that go through the app's requests: started once per
 * test sandbox, with the settings (and Consts, if an earlier test loaded it) pointed at it; each
 * test (each new application) starts from the seed records.
 */
public final class TestServer {

    private static ApiServer server;
    private static Application seededFor;

    private TestServer() {
    }

    public static synchronized ApiServer start() {
        Application application = RuntimeEnvironment.getApplication();
        try {
            if (server == null) {
                server = new ApiServer();
                server.start(0);
            } else if (seededFor != application) {
                // A request an earlier test left in flight would be answered from the new records
                // (its user's token unknown there) and log out the user of this test; a reply that
                // came after that test ended waits in the main looper ("log in again", say), so it
                // is run out now, before this test signs its user in.
                for (int round = 0; round < 3; round++) {
                    settle(BstRequestClient.getInstance());
                    settle(TestRequestClient.getInstance());
                    try {
                        shadowOf(Looper.getMainLooper()).idle();
                    } catch (RuntimeException staleScreen) {
                        // the earlier test's screen is gone; what it failed to do doesn't matter
                    }
                }
                server.store().clear();
                server.store().seed(Paths.get(System.getProperty("lexbst.server.seed", "stubs/apiserver/seed")));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        seededFor = application;
        // set again each time: another test class may have pointed them at its own server
        System.setProperty("lexbst.app.host", server.appHost());
        System.setProperty("lexbst.web.socket.path", server.socketUrl());
        System.setProperty("lexbst.image.host", server.url());
        Consts.APP_HOST = server.appHost();
        Consts.WEB_SOCKET_PATH = server.socketUrl();
        return server;
    }

    /** Cancels the client's calls and waits until none is running. */
    private static void settle(Object client) throws Exception {
        Field field = client.getClass().getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(client)).dispatcher();
        dispatcher.cancelAll();
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (dispatcher.runningCallsCount() > 0 && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper (timers included) until the condition holds, or fails after 30 s of
     * real time.
     */
    public static <T> T waitFor(Supplier<T> condition) {
        long deadline = System.nanoTime() + 30_000_000_000L;
        while (System.nanoTime() < deadline) {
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
