/*
 * Parses two ride records from JSON and marks only the second as manager mode. It then binds both
 * rows through the record adapter without any RecyclerView. The status "0" row must show the stop
 * control, hide the stopped icon and keep its tick invisible. The status "1" manager row must show
 * the reverse, with its tick visible.
 */
package com.fenrimex.team.lexbst.ui.adepter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.citycar.activity.bean.CarUserRecordBean;
import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The user's ride records: a running ride offers stop, a stopped one shows so; manager mode shows the tick. */
@RunWith(RobolectricTestRunner.class)
public class CarRecordAdapterTest {

    @Test
    public void recordRowFollowsStatusAndManagerMode() {
        // Gson reads the array through a TypeToken so the List element type survives erasure; the
        // second record holds only id, name and status, so its other fields stay unset.
        List<CarUserRecordBean> records = new Gson().fromJson("[{\"id\":\"1\",\"driver_name\":\"李师傅\",\"start_area\":\"城东\","
                + "\"end_area\":\"城西\",\"create_time\":\"2026-12-01 09:00\",\"status\":\"0\"},"
                + "{\"id\":\"2\",\"driver_name\":\"张女士\",\"status\":\"1\"}]", new TypeToken<List<CarUserRecordBean>>() {
        }.getType());
        // Only the second record is in manager mode, which is why row 0 expects img_choice_state
        // INVISIBLE and row 1 expects it VISIBLE.
        records.get(1).setManager(true);
        CarRecordAdapter adapter = new CarRecordAdapter();
        adapter.setNewData(records);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // The holders are created and bound by direct calls, which run binding at once. Asking
        // getItemViewType for each position keeps each holder matched to the type the adapter
        // gives that position.
        BaseViewHolder running = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(running, 0);
        BaseViewHolder stopped = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(stopped, 1);

        assertEquals("城东", ((TextView) running.getView(R.id.tv_start_area)).getText().toString());
        // Running ride (status "0"): the stop control is shown and the stopped icon is GONE, not
        // merely invisible.
        assertEquals(View.VISIBLE, running.getView(R.id.startrecord_stop).getVisibility());
        assertEquals(View.GONE, running.getView(R.id.iv_stop).getVisibility());
        assertEquals(View.INVISIBLE, running.getView(R.id.img_choice_state).getVisibility());
        assertEquals(View.GONE, stopped.getView(R.id.startrecord_stop).getVisibility());
        assertEquals(View.VISIBLE, stopped.getView(R.id.iv_stop).getVisibility());
        assertEquals(View.VISIBLE, stopped.getView(R.id.img_choice_state).getVisibility());
    }
}
