package com.fenrimex.team.lexbst;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import apiserver.ApiServer;

import com.fenrimex.team.lexbst.ui.activity.live.widget.chat.ChatSocketClient;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.netutil.BstRequestClient;
import com.fenrimex.team.lexbst.utils.netutil.TestRequestClient;
import com.upyun.library.common.UploadEngine;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import sun.misc.Unsafe;

/**
 * The API server's stand-in for the tests that go through the app's requests: started once per
 * test sandbox, with the settings (and Consts, if an earlier test loaded it) pointed at it; each
 * test (each new application) starts from the seed records.
 */
public final class TestServer {

    private static ApiServer server;
    private static Application seededFor;
    /** The screens opened since this test started the server, and not yet destroyed. */
    private static final List<Activity> opened = new ArrayList<>();
    /** The screens and their fragments made since this test started the server, destroyed or not. */
    private static final List<Object> made = new ArrayList<>();

    private TestServer() {
    }

    public static synchronized ApiServer start() {
        Application application = RuntimeEnvironment.getApplication();
        try {
            if (server == null) {
                server = new ApiServer();
                server.start(0);
            } else if (seededFor != application) {
                // An earlier test's screens were left open: their timers (a live room asks for its
                // follow data every few seconds) would go on posting, with this test's token or
                // none, so they are destroyed as the app destroys them.
                for (Activity screen : new ArrayList<>(opened)) {
                    try {
                        new Instrumentation().callActivityOnDestroy(screen);
                    } catch (RuntimeException gone) {
                        // what it fails to release belongs to an application that has ended
                    }
                }
                opened.clear();
                // A live room asks for its follow data every few seconds from a thread of its own,
                // which the app stops only when the user backs out of the room: left running, it
                // would post with the next test's token before that test signs in ("" gets "log in
                // again", and its reply logs out the user the test signs in), so it is stopped.
                for (Object screen : made) {
                    stopTimers(screen);
                }
                made.clear();
                // A request an earlier test left in flight would be answered from the new records
                // (its user's token unknown there) and log out the user of this test; the replies
                // it handed to the main looper are dropped with it.
                settle(BstRequestClient.getInstance(), "mOkHttpClient", "okHttpHandler");
                settle(TestRequestClient.getInstance(), "mOkHttpClient", "okHttpHandler");
                // so is an upload (a form's video goes on to its next upload from the reply)
                settle(UploadEngine.getInstance(), "client", "mainHandler");
                server.store().clear();
                server.store().seed(Paths.get(System.getProperty("lexbst.server.seed", "stubs/apiserver/seed")));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (seededFor != application) {
            application.registerActivityLifecycleCallbacks(new Opened());
            restartMainPoster();
            closeChatSocket();
        }
        seededFor = application;
        // set again each time: another test class may have pointed them at its own server
        System.setProperty("lexbst.app.host", server.appHost());
        System.setProperty("lexbst.web.socket.path", server.socketUrl());
        System.setProperty("lexbst.image.host", server.url());
        // the image hosts that the code names after an upload are fetched through the server
        // (127.0.0.1 and localhost stay direct: http.nonProxyHosts' default)
        System.setProperty("http.proxyHost", server.proxyHost());
        System.setProperty("http.proxyPort", server.proxyPort());
        Consts.APP_HOST = server.appHost();
        Consts.WEB_SOCKET_PATH = server.socketUrl();
        if (!server.url().equals(Consts.YOU_PAI_YUN_HOST)) {
            pointImageHost(server.url());
        }
        return server;
    }

    /**
     * Consts reads the image host (where uploads go) once, as it loads: a test that opened a screen
     * before any test had started the server left it at its default for the sandbox's later tests
     * too (in reverse class order every upload went nowhere), so it is pointed at the server here.
     */
    private static void pointImageHost(String url) {
        try {
            Field host = Consts.class.getDeclaredField("YOU_PAI_YUN_HOST");
            Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Unsafe unsafe = (Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(host), unsafe.staticFieldOffset(host), url);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the list of the screens opened and not destroyed. */
    private static final class Opened implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            opened.add(activity);
            made.add(activity);
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentCreated(FragmentManager manager, Fragment fragment, Bundle state) {
                                made.add(fragment);
                            }
                        }, true);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            opened.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    /** Shuts down the thread pools and timers that the screen or fragment keeps in its fields. */
    private static void stopTimers(Object screen) {
        for (Class<?> type = screen.getClass(); type.getName().startsWith("com.fenrimex."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (ExecutorService.class.isAssignableFrom(field.getType()) || Timer.class.isAssignableFrom(field.getType())) {
                    try {
                        field.setAccessible(true);
                        Object timer = field.get(screen);
                        if (timer instanceof ExecutorService) {
                            ((ExecutorService) timer).shutdownNow();
                        } else if (timer instanceof Timer) {
                            ((Timer) timer).cancel();
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }

    /**
     * EventBus hands main-thread events (socket messages, logins, payments) to the main looper one
     * message at a time; a message that went with an earlier test's looper leaves its poster waiting
     * for it, and no such event would reach a screen again, so it is sent anew.
     */
    private static void restartMainPoster() {
        try {
            Field field = EventBus.class.getDeclaredField("mainThreadPoster");
            field.setAccessible(true);
            Handler poster = (Handler) field.get(EventBus.getDefault());
            Field active = poster.getClass().getDeclaredField("handlerActive");
            active.setAccessible(true);
            synchronized (poster) {
                if (active.getBoolean(poster) && !poster.hasMessages(0)) {
                    poster.sendMessage(poster.obtainMessage());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The live chat's socket belongs to the app's process, which each test starts anew: the one an
     * earlier test's app opened (for its user, in its room) is closed with its reconnect timer, and
     * the app connects again.
     */
    private static void closeChatSocket() {
        try {
            Field instance = ChatSocketClient.class.getDeclaredField("instance");
            instance.setAccessible(true);
            ChatSocketClient old = (ChatSocketClient) instance.get(null);
            if (old != null) {
                Field socket = ChatSocketClient.class.getDeclaredField("socket");
                socket.setAccessible(true);
                if (socket.get(old) != null) {
                    ((WebSocket) socket.get(old)).close(1000, null);
                }
                stopTimers(old);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Cancels the client's calls, waits until none is running and drops the replies they posted. */
    private static void settle(Object client, String okHttpField, String handlerName) throws Exception {
        Field field = client.getClass().getDeclaredField(okHttpField);
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(client)).dispatcher();
        dispatcher.cancelAll();
        long deadline = System.nanoTime() + 5_000_000_000L;
        while (dispatcher.runningCallsCount() > 0 && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
        Field handlerField = client.getClass().getDeclaredField(handlerName);
        handlerField.setAccessible(true);
        Handler handler = (Handler) handlerField.get(client);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A window of an earlier test that is asked to lay out again (by a late reply or timer) holds
     * the main looper's messages behind a barrier that its own frame clock, stopped with that test,
     * never lifts; a barrier older than a second is such a one, and is lifted here.
     */
    private static void liftStaleBarrier() {
        try {
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Field head = MessageQueue.class.getDeclaredField("mMessages");
            head.setAccessible(true);
            Message first = (Message) head.get(queue);
            if (first != null && first.getTarget() == null && SystemClock.uptimeMillis() - first.getWhen() > 1000) {
                queue.removeSyncBarrier(first.arg1);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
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
            liftStaleBarrier();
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
