/*
 * A Runnable posted to the view's own queue every 16 ms drives the scroll, moving 2 px on each
 * axis per tick. Two flags gate it: running is set by start and cleared by stop, while canRun is
 * set from outside. The task reposts itself only while both flags are true. Detaching from the
 * window calls stop, so no task stays queued.
 */
package com.fenrimex.team.lexbst.ui.activity.video.widge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that scrolls by itself, a little every frame, once started while it may run (the comment
 * strip over a video); a touch holds it until the finger lifts.
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long TIME_AUTO_POLL = 16;
    private static final int STEP = 2;
    private boolean running;
    private boolean canRun;
    private final Runnable autoPollTask = new Runnable() {
        @Override
        public void run() {
            if (running && canRun) {
                // At one tick every 16 ms, about 62 ticks a second, 2 px per tick comes to roughly
                // 125 px a second.
                scrollBy(STEP, STEP);
                postDelayed(this, TIME_AUTO_POLL);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRun(boolean canRun) {
        this.canRun = canRun;
    }

    public void start() {
        // Stopping first removes any queued task, so calling start twice never leaves two tasks
        // reposting side by side.
        if (running) {
            stop();
        }
        running = true;
        postDelayed(autoPollTask, TIME_AUTO_POLL);
    }

    public void stop() {
        running = false;
        removeCallbacks(autoPollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Scrolling resumes on lift only if canRun is set; with canRun false, the list
                // stays still after a touch.
                if (canRun) {
                    start();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
