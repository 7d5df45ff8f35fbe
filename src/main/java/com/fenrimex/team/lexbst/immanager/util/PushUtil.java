/*
 * Attaches itself once to the MessageEvent singleton, so every message posted there arrives in
 * update, which builds and shows the notification. The notification id comes from the sender's
 * user id, which lets a newer message from the same sender replace the older one and lets
 * cancleNotify remove it with the same derivation.
 */
package com.fenrimex.team.lexbst.immanager.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.immanager.event.MessageEvent;
import com.fenrimex.team.lexbst.immanager.model.Message;

import java.util.Observable;
import java.util.Observer;

/**
 * Notifies new chat messages: once init() has run it watches MessageEvent and shows one
 * notification per sender (its summary as the text); opening that chat cancels it.
 */
public class PushUtil implements Observer {
    private static final String CHANNEL_ID = "chat_message";
    private static PushUtil instance = new PushUtil();
    /**
     * Guards against attaching the observer a second time when init is called again.
     */
    private boolean registered;

    private PushUtil() {
    }

    public static PushUtil getInstance() {
        return instance;
    }

    public void init() {
        if (!registered) {
            registered = true;
            MessageEvent.getInstance().addObserver(this);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Ignores any other observable, and any payload that is not a Message.
        if (!(observable instanceof MessageEvent) || !(data instanceof Message)) {
            return;
        }
        Message message = (Message) data;
        NotificationManager manager = getManager();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every message; when the id already exists, the system
            // treats this as a no-op.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationUtil.getContext(), CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getSender())
                .setContentText(message.getSummary())
                .setAutoCancel(true);
        // Example: user id 42 gives the id "42".hashCode(); a null id becomes "null".hashCode(),
        // so all such messages share one notification.
        manager.notify(String.valueOf(message.getUserId()).hashCode(), builder.build());
    }

    public void cancleNotify(String identify) {
        // Cancels only when identify has the same text as the user id used in update, since both
        // go through String.valueOf and hashCode.
        getManager().cancel(String.valueOf(identify).hashCode());
    }

    private NotificationManager getManager() {
        return (NotificationManager) ApplicationUtil.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
