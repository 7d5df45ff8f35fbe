/*
 * Schedules ticks on a main-thread Handler against a fixed end time on the elapsed-realtime clock,
 * so each tick reports the time left as it truly is. start works out mStopTimeInFuture and posts
 * mTick. mTick reports onTick and reposts itself until the time is up, then calls onFinish. stop
 * sets mCancelled and removes the pending tick. Calling start again resets both.
 */
package com.fenrimex.team.lexbst.widge.countdowntimer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: {@link #onTick(long)} each interval with the time left,
 * {@link #onFinish()} at the end. {@link #stop()} ends it with no further calls.
 */
public abstract class CustomCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    /**
     * Checked at the top of each tick, so a tick that runs after stop neither reports nor reposts.
     */
    private boolean mCancelled;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mCancelled) {
                return;
            }
            // elapsedRealtime keeps counting while the device sleeps and ignores changes to the
            // wall clock.
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                onFinish();
                return;
            }
            onTick(millisLeft);
            // Waits until the next whole interval: with 2500 ms left and a 1000 ms interval the
            // delay is 500, then ticks come at 2000 and 1000 left. The interval must not be zero,
            // because the % would throw.
            long delay = Math.min(millisLeft, millisLeft % mCountdownInterval == 0 ? mCountdownInterval : millisLeft % mCountdownInterval);
            mHandler.postDelayed(this, delay);
        }
    };

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public synchronized void start() {
        mCancelled = false;
        // Drops any tick still queued from an earlier start, so a restart never runs two tick
        // chains.
        mHandler.removeCallbacks(mTick);
        // Calls onFinish at once and on the caller's thread, with no onTick.
        if (mMillisInFuture <= 0) {
            onFinish();
            return;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
    }

    public synchronized void stop() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
