package com.fenrimex.team.lexbst.widge.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrimex.team.lexbst.utils.JpushManager;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives the push broadcasts. Each notification received while no activity has resumed since
 * adds one to index, and the launcher badge shows the unread chat count plus index; an opened
 * notification goes to JpushManager, which opens the page its payload names.
 */
public class MyReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /** Notifications received since an activity last resumed (ApplicationCycle resets it). */
    public static int index;
    /** Unread chat messages, set by the "my" page. */
    public static int unReadNum;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            index++;
            ShortcutBadger.applyCount(context, unReadNum + index);
        } else if (ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) && bundle != null) {
            JpushManager.pushReceive(context, bundle);
        }
    }
}
