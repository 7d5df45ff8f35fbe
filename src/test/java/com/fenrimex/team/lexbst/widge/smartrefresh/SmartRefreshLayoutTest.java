/*
 * Tests SmartRefreshLayout's refresh and load-more states by counting calls in refreshes and
 * loads, which one listener updates. Load more is triggered either by a nested scroll that
 * overshoots the child's end through scrollPastEnd, or by real touch events over a laid-out
 * RecyclerView. After each finish call, the tests check whether a further scroll fires the
 * listener again.
 */
package com.fenrimex.team.lexbst.widge.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.widge.smartrefresh.api.RefreshLayout;
import com.fenrimex.team.lexbst.widge.smartrefresh.listener.OnRefreshLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pull to refresh and load more: listeners fire, and finish ends each state. */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    /**
     * JUnit builds a new test instance for each test, so both counters start at zero every time.
     */
    private int refreshes;
    private int loads;

    /**
     * One listener handles both callbacks. It is registered through setOnRefreshListener or
     * setOnRefreshLoadMoreListener depending on the test.
     */
    private final OnRefreshLoadMoreListener listener = new OnRefreshLoadMoreListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            refreshes++;
        }

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            loads++;
        }
    };

    private static void scrollPastEnd(SmartRefreshLayout layout, View child) {
        // The fourth and fifth values report no vertical scroll consumed and 40 px left
        // unconsumed, as when the child has already reached its end.
        layout.onNestedScroll(child, 0, 0, 0, 40, ViewCompat.TYPE_TOUCH, new int[2]);
    }

    @Test
    public void autoRefreshCallsTheListenerOnceUntilFinished() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        layout.setOnRefreshListener(listener);
        assertTrue(layout.autoRefresh());
        assertFalse("already refreshing", layout.autoRefresh());
        // idle() runs whatever autoRefresh posted to the main looper before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        layout.finishRefresh();
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void scrollingPastTheEndLoadsOnePageAtATimeUntilNoMoreData() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        layout.addView(child);
        layout.setOnRefreshLoadMoreListener(listener);

        scrollPastEnd(layout, child);
        // This overshoot arrives while the first page is still loading, so loads stays at 1.
        scrollPastEnd(layout, child);
        assertEquals(1, loads);
        // finishLoadMore ends the page and lets the next overshoot ask again.
        layout.finishLoadMore();
        scrollPastEnd(layout, child);
        assertEquals(2, loads);

        // After no-more-data, overshoots no longer call the listener.
        layout.finishLoadMoreWithNoMoreData();
        scrollPastEnd(layout, child);
        assertEquals(2, loads);

        // A finished refresh clears the no-more-data state, as the third load shows.
        layout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        layout.finishRefresh();
        scrollPastEnd(layout, child);
        assertEquals("a refresh starts the pages again", 3, loads);

        // The third load is finished first, so the unchanged count comes from
        // setEnableLoadMore(false) and not from a page still loading.
        layout.finishLoadMore();
        layout.setEnableLoadMore(false);
        scrollPastEnd(layout, child);
        assertEquals("switched off by the screen", 3, loads);
    }

    @Test
    public void withRefreshSwitchedOffDraggingAListPastItsEndStillLoadsMore() {
        SmartRefreshLayout layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        layout.addView(list);
        // With refresh off, the drag can only lead to load more, and isRefreshing stays false.
        layout.setEnableRefresh(false);
        layout.setOnRefreshLoadMoreListener(listener);
        // Three 100 px rows fill 300 of the 800 px, so the list cannot scroll and its end is
        // already in view when the finger moves.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        // the finger moves up over the list's last row
        long down = SystemClock.uptimeMillis();
        // The finger stays at x 240 and moves 250 px up in all, from 400 to 150, with 20 ms
        // between events.
        float[] ys = {400, 350, 250, 150};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, action, 240, ys[i], 0));
        }
        // The up event ends the gesture at 100 ms. loads is read right after it, without idling
        // the looper.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 240, 150, 0));
        assertEquals(1, loads);
        assertFalse(layout.isRefreshing());
    }
}
