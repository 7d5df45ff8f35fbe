/*
 * Drives the welfare picker dialog through a real layout and checks what its confirm callback
 * receives. The test feeds four parsed beans into the dialog, lays out its grid, taps items in a
 * set order, then confirms. The expected result shows that 不限 and the other choices exclude each
 * other.
 */
package com.fenrimex.team.lexbst.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.bean.RecommendJobBean;
import com.fenrimex.team.lexbst.ui.activity.job.widge.WelfareTreatmentDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Posting a job: the welfare picker gives the chosen ids and names; 不限 stands alone. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseJobWelfareTest {

    @Test
    public void confirmGivesTheChosenIdsAndNamesAndNotAnyClearsTheRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The grid's child index follows this order: 0 不限, 1 包吃, 2 包住, 3 五险一金.
        List<RecommendJobBean> welfare = new Gson().fromJson("[{\"id\":\"1\",\"name\":\"不限\"},{\"id\":\"21\",\"name\":\"包吃\"},"
                + "{\"id\":\"22\",\"name\":\"包住\"},{\"id\":\"23\",\"name\":\"五险一金\"}]", new TypeToken<List<RecommendJobBean>>() {
        }.getType());
        WelfareTreatmentDialog dialog = new WelfareTreatmentDialog(activity);
        final List<String> chosen = new ArrayList<>();
        dialog.setCallBackData((id, name) -> chosen.add(id + "|" + name));
        dialog.setList(welfare);
        dialog.show();
        // Runs the work that show() posted, so the dialog's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = dialog.dialog.findViewById(R.id.id_unit);
        // The RecyclerView creates no children until measured and laid out, so getChildAt would
        // return null without this.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 720, grid.getMeasuredHeight());

        grid.getChildAt(1).performClick();
        grid.getChildAt(0).performClick(); // 不限 clears 包吃
        grid.getChildAt(2).performClick(); // 包住 clears 不限
        // The selection is now {包住, 五险一金}, after {包吃}, then {不限}, then {包住}.
        grid.getChildAt(3).performClick();
        dialog.dialog.findViewById(R.id.tv_confirm).performClick();

        // The list's brackets show that exactly one callback arrived, carrying comma-joined ids
        // and comma-joined names.
        assertEquals("[22,23|包住,五险一金]", chosen.toString());
        assertFalse(dialog.dialog.isShowing());
    }
}
