/*
 * A TimerTask that scrolls a RecyclerView down 5 pixels per tick and returns to the top when it
 * reaches the end. run only posts a message from the Timer thread; the Handler applies the scroll
 * on its own thread.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import java.util.TimerTask;

public class TimeTaskRvScroll extends TimerTask {

    private RecyclerView listView;

    public TimeTaskRvScroll(Context context, RecyclerView listView) {
        this.listView = listView;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object, so it
     * must be created on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // canScrollVertically(1) turns false once the list can move no further down, and
            // scrolling then restarts at position 0.
            if (!listView.canScrollVertically(1)) {
                listView.smoothScrollToPosition(0);
            } else {
                listView.smoothScrollBy(0, 5);
            }
        }
    };


    @Override
    public void run() {
        Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
