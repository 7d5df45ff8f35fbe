/*
 * Tests BaseQuickAdapter bound to a RecyclerView with a LinearLayoutManager. setUp builds a fresh
 * adapter for every test, writing each String item into text1 of
 * android.R.layout.simple_list_item_1. layout() measures and lays the list out at a fixed size, so
 * rows are created without a window. The tests cover the header offset in click positions, the
 * empty-view row, load-more paging and stable ids across a data change.
 */
package com.fenrimex.team.lexbst.widge.baserecyclerviewhelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rows, clicks, header, empty view and paging of the list adapter most screens use. */
@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    private Context context;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The layout's root view is the text1 TextView itself, which is why the tests cast rows
        // straight to TextView.
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        // No other setAdapter call exists, so bindToRecyclerView is what attaches the adapter to
        // the list that layout() lays out.
        adapter.bindToRecyclerView(recyclerView);
    }

    /**
     * At 2000 px tall, every row in these tests fits on screen, so one layout pass reaches the end
     * of the list.
     */
    private void layout() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
    }

    @Test
    public void rowsShowItemsAndClicksGiveTheDataPositionPastTheHeader() {
        adapter.addHeaderView(new TextView(context));
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(a.getItem(position)));
        layout();

        // Child 0 is the header, so child 2 shows data item 1, "b". The listener's
        // getItem(position) returning "b" shows the header is subtracted from the click position.
        View row = recyclerView.getChildAt(2);
        assertEquals("b", ((TextView) row).getText().toString());
        row.performClick();
        assertEquals(Arrays.asList((Object) "b"), clicked);
    }

    @Test
    public void emptyViewShowsOnlyWhileTheListIsEmpty() {
        adapter.setEmptyView(new TextView(context));
        // With no data, the empty view is the only row, typed EMPTY_VIEW. Once two items arrive,
        // it is no longer counted, giving 2.
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void reachingTheEndAsksForOnePageUntilTheLastPageIsLoaded() {
        final int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++, recyclerView);
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        layout();
        // idle() runs any work the layout posted to the main looper before the request count is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requests[0]);

        layout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no second request while a page loads", 1, requests[0]);

        // addData followed by loadMoreComplete ends the pending page, so the next layout at the
        // end may ask again.
        adapter.addData(Arrays.asList("c"));
        adapter.loadMoreComplete();
        layout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests[0]);

        // loadMoreEnd marks the last page, so no further request is made. Its footer row stays: 3
        // items plus 1 footer give 4.
        adapter.loadMoreEnd();
        layout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, requests[0]);
        assertEquals("rows plus the no-more-data row", 4, adapter.getItemCount());
    }

    @Test
    public void aListWithStableIdsRebindsAfterAChange() {
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        // RecyclerView refuses setHasStableIds once the adapter has observers, so the call has to
        // come before bindToRecyclerView.
        adapter.setHasStableIds(true);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        layout();
        // Growing from three to four items must bind the new fourth row, child 3, to "d".
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c", "d")));
        layout();
        assertEquals("d", ((TextView) recyclerView.getChildAt(3)).getText().toString());
    }
}
