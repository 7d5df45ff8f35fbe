/*
 * Turns taps on a RecyclerView's rows into callbacks that carry the row view and its adapter
 * position, using a GestureDetector to tell a tap from other gestures.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView row (its view and adapter position), added with
 * addOnItemTouchListener.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        // Because onSingleTapUp returns true, onTouchEvent returns true on the up event of a
        // single tap.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        // The row under the touch point; null over empty space.
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // The position can be NO_POSITION when the row is being removed.
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            // Returning true makes the RecyclerView take this gesture, so the row's own views
            // don't also handle it.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
