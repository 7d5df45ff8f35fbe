/*
 * A TimerTask that moves a ListView on each tick by posting a message from the Timer thread to a
 * Handler bound to the Looper of the thread that created it.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {

    private ListView listView;

    public TimeTaskScroll(Context context, ListView listView) {
        this.listView = listView;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // AbsListView.smoothScrollBy takes the distance and then the duration, so each tick
            // moves 5 pixels over 0 ms, with no wrap back to the top.
            listView.smoothScrollBy(5, 0);
        }
    };


    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
