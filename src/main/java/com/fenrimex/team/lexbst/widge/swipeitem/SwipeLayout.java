/*
 * A swipeable list row built on ViewDragHelper. Only the top child, the surface, can be dragged,
 * and it is clamped between 0 and minus the width of the bottom child, the actions. On release,
 * velocity or distance decides between open and close. open and close move the surface either
 * directly or by a settle animation that computeScroll drives. They tell the listeners only when
 * mOpen really changes. onLayout keeps the actions at the right edge and an open surface in its
 * open place. Taps come from a GestureDetector fed each event before the drag helper.
 */
package com.fenrimex.team.lexbst.widge.swipeitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Row that slides its top (last) child to the left to reveal the actions of its bottom (first)
 * child, such as a delete button. A swipe past half the actions' width opens it, else it closes;
 * a tap closes an open row or is passed on as a click on the list row.
 */
public class SwipeLayout extends FrameLayout {

    /**
     * Moves only the surface; tryCaptureView rejects every other child.
     */
    private final ViewDragHelper mDragHelper;
    private final GestureDetector mGestureDetector;
    private boolean mOpen;
    /**
     * Told on each change of mOpen, not on every move.
     */
    private final List<SwipeListener> mSwipeListeners = new ArrayList<>();

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap();
                return true;
            }
        });
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper uses this range when checking for a horizontal drag; it is 0 with
                // no actions view.
                return getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the surface between fully open and closed: with 200 px of actions, -250
                // becomes -200 and 30 becomes 0.
                return Math.max(-getDragDistance(), Math.min(0, left));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward one closes. With no velocity, the surface
                // must be past half the actions' width, in whole pixels: with 200 px, a left edge
                // of -120 opens and -90 closes.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getDragDistance() / 2);
                if (open) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    public void addSwipeListener(SwipeListener listener) {
        mSwipeListeners.add(listener);
    }

    public View getSurfaceView() {
        // The last child is drawn on top in a FrameLayout, so it is the surface.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        // With one child there are no actions, the drag distance is 0 and the row can't open.
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        open(true);
    }

    /**
     * Does nothing when there are no children. The surface is moved even when already open, but
     * listeners fire only on a change from closed.
     */
    public void open(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        moveSurface(surface, -getDragDistance(), smooth);
        if (!mOpen) {
            mOpen = true;
            for (SwipeListener listener : mSwipeListeners) {
                listener.onOpen(this);
            }
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Listeners fire only on a change from open.
        moveSurface(surface, 0, smooth);
        if (mOpen) {
            mOpen = false;
            for (SwipeListener listener : mSwipeListeners) {
                listener.onClose(this);
            }
        }
    }

    private void moveSurface(View surface, int left, boolean smooth) {
        // smoothSlideViewTo returns false when there is nothing to animate, and then the direct
        // offset, possibly zero, is used instead.
        if (smooth && mDragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Stops any running settle so it can't drag the surface back after the jump.
            mDragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout puts every child at the left; the next steps move them.
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            // The actions sit at the right edge, under the surface.
            int width = bottomView.getMeasuredWidth();
            bottomView.layout(getWidth() - width, bottomView.getTop(), getWidth(), bottomView.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && mOpen) {
            // Layout has put the surface back at its resting left, so an open row is offset again
            // to minus the drag distance.
            surface.offsetLeftAndRight(-getDragDistance() - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Lets the drag helper take the gesture from the children once it sees a horizontal drag.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first so a tap is found even while the drag helper
        // handles the stream.
        mGestureDetector.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** A tap closes an open row, else counts as a tap on the list row that holds this layout. */
    private void onTap() {
        if (mOpen) {
            close();
            return;
        }
        // Walks up to the direct child of the nearest AdapterView, which is the list row; with no
        // AdapterView above, the tap is dropped.
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView adapterView = (AdapterView) parent;
            int position = adapterView.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        }
    }

    @Override
    public void computeScroll() {
        // Runs one step of a settle started by smoothSlideViewTo and asks for another frame until
        // it ends.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
