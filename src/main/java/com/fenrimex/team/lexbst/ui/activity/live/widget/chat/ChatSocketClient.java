/*
 * Keeps one shared OkHttp WebSocket to the live-chat server and passes each incoming text frame to
 * EventBus as a SocketMessage, with a SocketMessage of "0" posted when a connection opens. init
 * starts an attempt from the URL set earlier and tracks it in mPending. The listener makes the
 * opened socket the one sendMsg writes to, so nothing is sent before onOpen or after a failure.
 * Failures and server-started closes clear socket and start ErrorReconnect's timer, which the next
 * onOpen cancels. enterRoom, sendRoom, exitRoom and closeRoom wrap a payload in an envelope with a
 * sendStatus of 1 to 4, the room id and the user mid.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.chat;

import com.fenrimex.team.lexbst.ui.activity.live.bean.SocketMessage;
import com.fenrimex.team.lexbst.utils.Consts;
import com.fenrimex.team.lexbst.utils.HUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc socket客户端
 */
public class ChatSocketClient {
    /**
     * Volatile so a thread passing the unsynchronized null check in getInstance sees the reference
     * as written inside the lock.
     */
    private static volatile ChatSocketClient instance;

    private boolean isClose;

    /**
     * The connection that has opened and is used for sending; null until onOpen, and again after a
     * failure or a server close.
     */
    private WebSocket socket = null;
    /**
     * The latest attempt returned by newWebSocket, which may not have opened yet.
     */
    private WebSocket mPending = null;
    private Request request;
    private Timer mTimer;
    /**
     * Time in milliseconds of the last reconnect attempt; the timer uses it to keep attempts more
     * than 5 seconds apart.
     */
    private long mWsXinTiao;
    private static final int maxLoadTimes = 1;// 切换服务器前的重连次数
    /**
     * Counts reconnect attempts over the client's whole life and is compared with maxLoadTimes to
     * decide when to switch servers.
     */
    private int serversLoadTimes = 0;
    private OkHttpClient client;
    private String mUrl;

    public static ChatSocketClient getInstance() {
        if (instance == null) {
            synchronized (ChatSocketClient.class) {
                if (instance == null) {
                    instance = new ChatSocketClient();
                    // The shared client connects once, for the signed-in user, when a room first takes it.
                    instance.setUrl(Consts.WEB_SOCKET_PATH + "/?mid=" + HUtils.getUserMid());
                    instance.init();
                }
            }
        }
        return instance;
    }

    public ChatSocketClient() {
        // Automatic retries are off, so reconnecting happens only through ErrorReconnect; each
        // phase times out after 30 seconds.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 通过setUrl传入新的url
     *
     * @param url
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * 建立连接
     */
    public void init() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        request = new Request.Builder()
                .url(mUrl)
                .build();
        // An earlier attempt that never became the open socket is cancelled before a new one
        // starts; the open socket itself is left running.
        if (mPending != null && mPending != socket) {
            mPending.cancel();
        }
        mPending = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                socket = webSocket;
                isClose = false;

                // The "0" text tells subscribers that a connection is up, as distinct from server
                // frames, which arrive through onMessage.
                EventBus.getDefault().post(new SocketMessage("0"));

                // The connection is up, so the reconnect timer, if running, is stopped.
                onCloseTime();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                EventBus.getDefault().post(new SocketMessage(text));
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // close is false when this side closed first: only the server's close asks for a
                // reconnect
                if (webSocket.close(1000, null) && webSocket == socket) {
                    socket = null;
                    isClose = true;
                    ErrorReconnect();
                }
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                // Every failure of the current connection or attempt, including timeouts and
                // unknown hosts, ends in a reconnect; only the stack-trace printing depends on the
                // error type.
                if (socket != null && socket != webSocket) {
                    // A failure from an older connection while a newer one is open is ignored, so
                    // it cannot clear the live socket.
                    return;
                }
                socket = null;
                isClose = true;
                if (t instanceof SocketTimeoutException || t instanceof UnknownHostException) {
                } else {
                    t.printStackTrace();
                }

                ErrorReconnect();
            }
        });
    }

    /**
     * socket连接失败重新连接
     */
    private void ErrorReconnect() {
        // Only one timer exists at a time, so repeated failures while it runs start no extra
        // timers.
        if (mTimer == null) {
            mWsXinTiao = System.currentTimeMillis();
            mTimer = new Timer();
            // The task ticks every 2 seconds from now, and the 5-second gate picks the first tick
            // past it: with mWsXinTiao set at 0, ticks at 0, 2 and 4 skip, 6 attempts, and then
            // 12, 18 and so on until onOpen cancels the timer.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - mWsXinTiao > 5000) {
                        mWsXinTiao = System.currentTimeMillis();

                        // With maxLoadTimes 1, the first two retries reuse the current URL; from
                        // the third on, the fallback server is used (the lexbst.web.socket.path
                        // setting when given, as for Consts.WEB_SOCKET_PATH), and the counter is
                        // never reset.
                        if (serversLoadTimes > maxLoadTimes) {
                            //达到预定值切换至其他服务器
                            Consts.WEB_SOCKET_PATH = System.getProperty("lexbst.web.socket.path", "wss://socket.live-chat.example:9000");
                            setUrl(Consts.WEB_SOCKET_PATH +"/?mid="+HUtils.getUserMid());
                        }
                        serversLoadTimes++;
                        // Runs on the timer thread; init replaces mPending and cancels any earlier
                        // unopened attempt.
                        init();
                    }
                }
            }, 0, 1000 * 2);
        }
    }

    /**
     * Set false on open and true on failure or the server's close; it starts false before any
     * connection attempt.
     */
    public boolean isClose() {
        return isClose;
    }


    /**
     * 关闭定时器 当连接成功后
     */
    private void onCloseTime() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    /**
     * 进入房间
     *
     * @param roomId
     * @param jsonObject
     */
    public void enterRoom(String roomId, JSONObject jsonObject) {
        // Envelope with sendStatus 1 for entering; the caller's payload, such as one built by
        // JsonObjectFactory, goes under message.
        JSONObject object = new JSONObject();
        try {
            object.put("sendStatus", 1);
            object.put("room_id", roomId);
            object.put("user_id", HUtils.getUserMid());
            object.put("message", jsonObject);
            sendMsg(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 离开房间
     *
     * @param roomId
     * @param jsonObject
     */
    public void exitRoom(String roomId, JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        try {
            // sendStatus 3 marks leaving the room.
            object.put("sendStatus", 3);
            object.put("room_id", roomId);
            object.put("user_id", HUtils.getUserMid());
            object.put("message", jsonObject);
            sendMsg(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param roomId
     * @param jsonObject
     */
    public void sendRoom(String roomId, JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        try {
            // sendStatus 2 marks an ordinary room message.
            object.put("sendStatus", 2);
            object.put("room_id", roomId);
            object.put("user_id", HUtils.getUserMid());
            object.put("message", jsonObject);

            sendMsg(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭直播间
     * @param roomId
     * @param jsonObject
     */
    public void closeRoom(String roomId, JSONObject jsonObject) {
        JSONObject object = new JSONObject();
        try {
            // sendStatus 4 marks closing the room.
            object.put("sendStatus", 4);
            object.put("room_id", roomId);
            object.put("user_id", HUtils.getUserMid());
            object.put("message", jsonObject);

            sendMsg(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * 发送信息
     *
     * @param msg
     */
    private void sendMsg(String msg) {
        // With no open connection the message is dropped, with no queue and no error to the
        // caller.
        if (socket != null) {
            socket.send(msg);
        }
    }
}
