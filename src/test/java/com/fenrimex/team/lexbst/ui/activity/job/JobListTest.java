/*
 * Tests the job board's tab bar, a single job row rendered by JobAdapter, and the choice rules of
 * ScreeningDialog, each driven directly under Robolectric. The row and dialog tests build their
 * views in a plain Activity and lay lists out by hand with layout(), so that the RecyclerViews
 * create child views; tap() relies on this to reach the nested value lists.
 */
package com.fenrimex.team.lexbst.ui.activity.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.job.activity.PostJobMainActivity;
import com.fenrimex.team.lexbst.ui.activity.job.adapter.JobAdapter;
import com.fenrimex.team.lexbst.ui.activity.job.bean.JobBean;
import com.fenrimex.team.lexbst.ui.activity.job.bean.ScreenDataBean;
import com.fenrimex.team.lexbst.ui.activity.job.widge.ScreeningDialog;
import com.fenrimex.team.lexbst.widge.flowlayout.TagFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The job lists: 招聘's bottom tabs, a row of a job, and screening the list by salary, welfare and education. */
@RunWith(RobolectricTestRunner.class)
public class JobListTest {

    /**
     * Measures at exactly 720px wide and at most 4000px high, then lays out at the measured
     * height, so the RecyclerView creates a child view for each visible item that getChildAt can
     * return.
     */
    private static void layout(RecyclerView recyclerView) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recyclerView.layout(0, 0, 720, recyclerView.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theJobBoardsTabsShowTheirIconAndWordWithoutARadioCircleAndTurnThePage() {
        Screens.signIn();
        PostJobMainActivity main = Screens.open(PostJobMainActivity.class, new Intent());
        for (int id : new int[] {R.id.rb_recruit, R.id.rb_job_hunt, R.id.rb_my}) {
            // A null button drawable means the radio circle is gone, leaving only each tab's icon
            // and word.
            assertNull(((RadioButton) main.findViewById(id)).getButtonDrawable());
        }
        // The job-hunt tab is page index 1, and tapping it also changes the title.
        main.findViewById(R.id.rb_job_hunt).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("求职", ((TextView) main.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void aJobRowShowsThreeWelfareTagsAndTheTopBadgeForAnExposedJob() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Four welfare entries, is_top 0 but yz_exposure_status 1, and open_commission 0: the row
        // must show three tags, the top badge from exposure alone, and no commission mark.
        JobBean job = new Gson().fromJson("{\"id\":\"7\",\"title\":\"招聘服务员\",\"salary\":\"3000-5000元\",\"city\":\"合肥\","
                + "\"area\":\"包河区\",\"cateName\":\"服务员\",\"welfare\":[\"包吃\",\"包住\",\"五险一金\",\"周末双休\"],"
                + "\"is_top\":0,\"yz_exposure_status\":\"1\",\"open_commission\":\"0\"}", JobBean.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        JobAdapter adapter = new JobAdapter();
        // The adapter is bound before its data is set, so the new data is shown in this list.
        adapter.bindToRecyclerView(list);
        adapter.setNewData(new ArrayList<>(Collections.singletonList(job)));
        layout(list);

        View row = list.getChildAt(0);
        assertEquals("合肥·包河区", ((TextView) row.findViewById(R.id.tv_work_address)).getText().toString());
        assertEquals(3, ((TagFlowLayout) row.findViewById(R.id.ta_list)).getChildCount());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_top).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_commission).getVisibility());
    }

    @Test
    public void screeningSendsEachGroupsChosenIdsAndNotAnyExcludesTheOtherWelfares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Four groups in order: salary, welfare, years and education. Welfare alone has multiple
        // 1; the last three each put 不限, with id 1, at index 0.
        List<ScreenDataBean> groups = new Gson().fromJson("["
                + "{\"title\":\"期望月薪\",\"multiple\":0,\"value\":[{\"id\":\"11\",\"name\":\"3000-5000元\"},{\"id\":\"12\",\"name\":\"5000-8000元\"}]},"
                + "{\"title\":\"福利待遇\",\"multiple\":1,\"value\":[{\"id\":\"1\",\"name\":\"不限\"},{\"id\":\"21\",\"name\":\"包吃\"},"
                + "{\"id\":\"22\",\"name\":\"包住\"},{\"id\":\"23\",\"name\":\"五险一金\"}]},"
                + "{\"title\":\"工作年限\",\"multiple\":0,\"value\":[{\"id\":\"1\",\"name\":\"不限\"},{\"id\":\"32\",\"name\":\"1-3年\"}]},"
                + "{\"title\":\"学历要求\",\"multiple\":0,\"value\":[{\"id\":\"1\",\"name\":\"不限\"},{\"id\":\"43\",\"name\":\"大专\"}]}]",
                new TypeToken<List<ScreenDataBean>>() {
                }.getType());
        ScreeningDialog dialog = new ScreeningDialog(activity);
        final List<String> sent = new ArrayList<>();
        // The callback's four arguments are joined with | and collected, so one confirm yields one
        // entry.
        dialog.setCallBack((salary, experience, education, welfare) ->
                sent.add(salary + "|" + experience + "|" + education + "|" + welfare));
        dialog.setData(groups);
        dialog.show();
        // Idles the main looper so the shown dialog's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rvType = dialog.dialog.findViewById(R.id.rv_type);
        layout(rvType);

        tap(rvType, 0, 0);
        tap(rvType, 0, 1); // single choice: the second replaces the first
        tap(rvType, 1, 1);
        tap(rvType, 1, 3);
        tap(rvType, 1, 0); // 不限 clears 包吃 and 五险一金
        tap(rvType, 1, 2); // and 包住 clears 不限
        // The years group is never tapped, so its slot in the callback stays empty.
        tap(rvType, 3, 1);
        dialog.dialog.findViewById(R.id.tv_confirm).performClick();

        // Traced: salary ends on 12; welfare takes 21 and 23, 不限 clears them, then 22 clears 不限,
        // leaving 22; years is empty; education is 43. That gives 12||43|22.
        assertEquals("[12||43|22]", sent.toString());
    }

    private static void tap(RecyclerView rvType, int group, int value) {
        // rvType's children are the groups in order; each holds its own values list, laid out here
        // before its child is clicked.
        RecyclerView values = rvType.getChildAt(group).findViewById(R.id.rv_screen);
        layout(values);
        values.getChildAt(value).performClick();
    }
}
