/*
 * Runs BstRequestClient and TestRequestClient against a local com.sun HttpServer that records each
 * decoded request body and answers with the test's chosen status and reply. Before each test
 * Consts.APP_HOST is pointed at that server. post() calls postNoFilt and then polls the main
 * looper until the callback's finish arrives. The tests cover a normal reply handed to onResponse,
 * an expiry code and a banned code that both reach finish without onResponse, and a network probe
 * that answers once after a server error.
 */
package com.fenrimex.team.lexbst.utils.netutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.SharedPrefHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** postNoFilt posts its form fields and hands the reply on; a token-expiry code logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class BstRequestClientTest {
    private HttpServer server;
    /**
     * Request bodies in arrival order, URL-decoded, so the assertions can match plain param={...}
     * text.
     */
    private final List<String> bodies = new ArrayList<>();
    /**
     * volatile because each test sets these on its own thread while the handler reads them on the
     * server's thread.
     */
    private volatile String reply;
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for a free port, which is read back below to build APP_HOST.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            // Each test sets reply before posting, because the handler writes it as the body of
            // every response.
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // With the probe test's empty reply the length is 0, which this server takes as a
            // chunked body, here ending with nothing written.
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Replaces the static host so requests from the clients in this test go to this server.
        Consts.APP_HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String[] post(String param) throws Exception {
        return post(ApplicationUtil.getContext(), param);
    }

    /**
     * got[0] holds whatever onResponse received and got[1] marks that finish ran; failed records
     * nothing.
     */
    private String[] post(android.content.Context context, String param) throws Exception {
        final String[] got = new String[2];
        BstRequestClient.getInstance().postNoFilt(context, "Coupling/getRank", param, "", new RequestCallBack() {
            @Override
            public void onResponse(String result) {
                got[0] = result;
            }

            @Override
            public void finish() {
                got[1] = "finished";
            }

            @Override
            public void failed(Exception e) {
            }
        });
        // Polls at most 100 times at 50 ms, about 5 seconds, idling the main looper each time so
        // posted callbacks run, and stops once finish has run.
        for (int i = 0; i < 100 && got[1] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got;
    }

    @Test
    public void postsFieldsAndHandsReplyToCallback() throws Exception {
        reply = "{\"code\":0,\"message\":\"ok\"}";
        String[] got = post("{\"m_id\":\"42\"}");
        // The body is form-encoded: the JSON goes in a param field alongside a fixed partnerName
        // field.
        assertTrue(bodies.get(0).contains("param={\"m_id\":\"42\"}"));
        assertTrue(bodies.get(0).contains("partnerName=bst-project"));
        assertEquals(reply, got[0]);
        assertEquals("finished", got[1]);
    }

    @Test
    public void tokenExpiryClearsLoginWithoutReply() throws Exception {
        // The login flag is set first so the test can see the expiry code clear it.
        SharedPrefHelper.putBoolean(ApplicationUtil.getContext(), "isLogin", true);
        reply = "{\"code\":101,\"message\":\"expired\"}";
        // The expired-login view opens over the screen that posted, so the post comes from one.
        String[] got = post(org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get(), "{}");
        // Code 101 reaches finish but never onResponse, and HUtils then reports the user as logged
        // out.
        assertEquals(null, got[0]);
        assertEquals("finished", got[1]);
        assertFalse(HUtils.isLogin());
    }

    @Test
    public void aBannedUserReplyStillEndsTheCallersLoading() throws Exception {
        reply = "{\"code\":-111,\"message\":\"banned\",\"info\":{\"id\":\"7\"}}";
        // Code -111 must still reach finish so that a caller's loading state ends, even though
        // onResponse gets nothing.
        String[] got = post(org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get(), "{}");
        assertEquals(null, got[0]);
        assertEquals("finished", got[1]);
    }

    @Test
    public void theNetworkProbeAnswersOnceAfterItsRetriesOnAServerError() throws Exception {
        // Every probe request gets status 500 with an empty body.
        status = 500;
        reply = "";
        // The previous value is kept so the finally block can restore it, or clear it if it was
        // unset.
        String host = System.getProperty("lexbst.app.host");
        System.setProperty("lexbst.app.host", Consts.APP_HOST);
        final int[] answers = new int[1];
        try {
            TestRequestClient.getInstance().testNet(new RequestCallBack() {
                @Override
                public void onResponse(String result) {
                    answers[0]++;
                }

                @Override
                public void finish() {
                }

                @Override
                public void failed(Exception e) {
                }
            });
            // Waits up to 200 times 50 ms, about 10 seconds, for the first answer.
            for (int i = 0; i < 200 && answers[0] == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Then idles about one more second so that any extra answers from retries would have
            // arrived before the count of 1 is checked.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            if (host == null) {
                System.clearProperty("lexbst.app.host");
            } else {
                System.setProperty("lexbst.app.host", host);
            }
        }
        assertEquals(1, answers[0]);
    }
}
