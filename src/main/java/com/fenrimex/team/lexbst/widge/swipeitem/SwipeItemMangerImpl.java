/*
 * Tracks which row positions of a BaseSwipeAdapter are open. It also closes the other rows when
 * one opens. initialize attaches a listener and a position holder to a new row's SwipeLayout.
 * updateConvertView moves that holder to the row's new position. Both then set the layout open or
 * closed from the stored positions without animation. Every layout ever initialized is kept in a
 * set, so opening one or closing all can reach each of them.
 */
package com.fenrimex.team.lexbst.widge.swipeitem;

import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which rows of a BaseSwipeAdapter are open, by position, so a recycled row view shows the
 * open state of the row it now holds; opening one row closes the others.
 */
public class SwipeItemMangerImpl {

    private final BaseSwipeAdapter mAdapter;
    /**
     * onOpen clears this set before adding, and nothing else adds, so it holds at most one
     * position.
     */
    private final Set<Integer> mOpenPositions = new HashSet<>();
    private final Set<SwipeLayout> mShownLayouts = new HashSet<>();

    public SwipeItemMangerImpl(BaseSwipeAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Must run once per new row view before updateConvertView is used on it, since it creates the
     * tag that updateConvertView reads.
     */
    public void initialize(View target, int position) {
        int resId = mAdapter.getSwipeLayoutResourceId(position);
        final SwipeLayout swipeLayout = target.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        final PositionHolder holder = new PositionHolder(position);
        // The holder is stored under the layout's own id, so a recycled view still carries it.
        swipeLayout.setTag(resId, holder);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                mOpenPositions.clear();
                // The listener reads holder.position when the event fires, so it records whatever
                // position the view holds now. A view made for row 3 and reused for row 10 records
                // 10.
                mOpenPositions.add(holder.position);
                // Each close fires that layout's onClose. Its position is already gone from the
                // set, so nothing else changes.
                for (SwipeLayout shown : mShownLayouts) {
                    if (shown != layout) {
                        shown.close();
                    }
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {
                mOpenPositions.remove(holder.position);
            }
        });
        mShownLayouts.add(swipeLayout);
        updateState(swipeLayout, position);
    }

    public void updateConvertView(View target, int position) {
        int resId = mAdapter.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = target.findViewById(resId);
        if (swipeLayout == null) {
            throw new IllegalStateException("can not find SwipeLayout in target view");
        }
        // Null, and then a failure, if initialize never ran on this view.
        PositionHolder holder = (PositionHolder) swipeLayout.getTag(resId);
        holder.position = position;
        updateState(swipeLayout, position);
    }

    /**
     * Jumps without animation so a recycled view shows its new row's state at once. Opening can
     * fire onOpen and so close the other rows.
     */
    private void updateState(SwipeLayout swipeLayout, int position) {
        if (mOpenPositions.contains(position)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    public int getOpenSize() {
        return mOpenPositions.size();
    }

    /**
     * The set is cleared first; each layout then closes with animation.
     */
    public void closeAllItems() {
        mOpenPositions.clear();
        for (SwipeLayout layout : mShownLayouts) {
            layout.close();
        }
    }

    private static class PositionHolder {
        int position;

        PositionHolder(int position) {
            this.position = position;
        }
    }
}
