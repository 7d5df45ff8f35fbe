/*
 * Drags a view sideways with the finger, then animates it either fully off to the right or back to
 * its resting place, depending on how far the drag went. The caller sets the view with
 * setAnimationView and passes every touch event to processEvent. A down event records the start
 * point, move events drag once the finger has passed the touch slop, and an up or cancel event
 * settles the view. mCleared lasts across gestures and decides where a short drag returns to.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Clears the live screen by a sideways swipe: swiping right slides the room's controls off to the
 * right, swiping left brings them back. A swipe shorter than a third of the width springs back.
 */
public class TCSwipeAnimationController {
    /**
     * Distance in pixels a finger must travel before a move counts as a swipe, so taps are not
     * treated as drags.
     */
    private final int mTouchSlop;
    private View mAnimationView;
    private float mDownX;
    private float mStartTranslation;
    private boolean mMoving;
    /**
     * True while the view rests at the right edge. A drag no longer than a third of the width
     * leaves this value unchanged, so the view springs back to where the previous swipe left it.
     */
    private boolean mCleared;

    public TCSwipeAnimationController(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(View view) {
        mAnimationView = view;
    }

    /**
     * Answers true while the event belongs to a swipe.
     */
    public boolean processEvent(MotionEvent event) {
        if (mAnimationView == null) {
            return false;
        }
        // Read on every event, so a resize between gestures is picked up; it is both the clamp
        // bound and the resting place when cleared.
        int width = mAnimationView.getWidth();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mStartTranslation = mAnimationView.getTranslationX();
                mMoving = false;
                // Returns false so the down event still reaches other handlers, such as taps.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                if (!mMoving && Math.abs(dx) > mTouchSlop) {
                    mMoving = true;
                }
                if (mMoving) {
                    // Clamped to the range 0 to width. For example, with a width of 900 and a
                    // start of 900, a drag of +100 stays at 900, and a drag of -50 from 0 stays at
                    // 0.
                    mAnimationView.setTranslationX(Math.max(0, Math.min(width, mStartTranslation + dx)));
                }
                return mMoving;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mMoving) {
                    return false;
                }
                mMoving = false;
                float moved = mAnimationView.getTranslationX() - mStartTranslation;
                // With a width of 900 the threshold is 300. A move of +350 sets mCleared, a move
                // of -350 clears it, and a move of +200 keeps the old value, so the view animates
                // back.
                if (Math.abs(moved) > width / 3f) {
                    mCleared = moved > 0;
                }
                ObjectAnimator.ofFloat(mAnimationView, "translationX", mAnimationView.getTranslationX(),
                        mCleared ? width : 0).setDuration(200).start();
                return true;
        }
        return false;
    }
}
