/*
 * Runs the gift panel's adapter in a horizontal RecyclerView under Robolectric, with two pages of
 * two gifts each. The test chooses a gift on the first page, then one on the second. It then
 * checks that only the second stays checked and that choosing sends nothing. Finally, clicking the
 * chosen gift's checked part must hand that gift to the send listener. The helpers scroll to a
 * page, lay the list out at a fixed size and click one part of one row in that page's inner grid.
 */
package com.fenrimex.team.lexbst.ui.activity.live.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifBean;
import com.fenrimex.team.lexbst.ui.activity.live.bean.LiveGifOutBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The gift panel of a live room: pages of gifts, one gift chosen across all pages, sent by a second tap. */
@RunWith(RobolectricTestRunner.class)
public class LiveGifSelectOutAdapterTest {

    @Test
    public void choosingAGiftOnAnotherPageUnchoosesTheFirstAndASecondTapSendsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView pages = new RecyclerView(activity);
        // as in the panel: one page on screen at a time, swiped sideways
        pages.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        activity.setContentView(pages);
        LiveGifSelectOutAdapter adapter = new LiveGifSelectOutAdapter();
        List<LiveGifBean> sent = new ArrayList<>();
        // The listener collects sent gifts in a list, so the test can check that choosing sends
        // nothing and which gift the later tap sends.
        adapter.setOnSendGifListener(sent::add);
        adapter.bindToRecyclerView(pages);
        LiveGifOutBean first = page("小心心", "玫瑰");
        LiveGifOutBean second = page("火箭", "跑车");
        adapter.setNewData(Arrays.asList(first, second));
        layout(pages);

        tap(pages, 0, 1, R.id.ll_gif_uncheck);
        assertTrue(first.getList().get(1).isCheck());
        tap(pages, 1, 0, R.id.ll_gif_uncheck);
        pages.scrollToPosition(0);
        layout(pages);
        assertFalse(first.getList().get(1).isCheck());
        assertTrue(second.getList().get(0).isCheck());
        assertTrue(sent.isEmpty());

        // After being chosen, the row is clicked on its checked part rather than its unchecked
        // one, and that click is the one expected to send.
        tap(pages, 1, 0, R.id.ll_gif_check);
        assertEquals("火箭", sent.get(0).getName());
    }

    private static LiveGifOutBean page(String... names) {
        List<LiveGifBean> gifts = new ArrayList<>();
        for (String name : names) {
            // Each gift is parsed from JSON with Gson rather than built with setters, and every
            // gift gets a ticket_num of "1".
            gifts.add(new Gson().fromJson("{\"name\":\"" + name + "\",\"ticket_num\":\"1\"}", LiveGifBean.class));
        }
        LiveGifOutBean page = new LiveGifOutBean();
        page.setList(gifts);
        return page;
    }

    private static void tap(RecyclerView pages, int page, int gift, int part) {
        pages.scrollToPosition(page);
        layout(pages);
        // The outer list only has a view holder for a page that has been scrolled to and laid out.
        // Without the two steps above, findViewHolderForAdapterPosition returns null and this line
        // throws.
        RecyclerView grid = pages.findViewHolderForAdapterPosition(page).itemView.findViewById(R.id.rv_gif_select_out);
        View item = grid.findViewHolderForAdapterPosition(gift).itemView;
        item.findViewById(part).performClick();
        // Laying out again after the click binds any rows the adapter refreshed before the caller
        // asserts.
        layout(pages);
    }

    private static void layout(RecyclerView pages) {
        // Idling the main looper runs pending posted work first. The measure and layout at 1080 by
        // 1920 then place the rows, since nothing else lays out this detached view tree here.
        shadowOf(Looper.getMainLooper()).idle();
        pages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1080, 1920);
    }
}
