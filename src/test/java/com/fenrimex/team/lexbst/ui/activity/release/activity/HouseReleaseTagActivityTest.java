/*
 * Builds one tag group from JSON with a default tag and two other tags. It marks positions 0 and 2
 * as selected under the group's id and starts the tag activity with both in its intent. Clicking
 * confirm must set RESULT_OK with three extras: the picked default tag ids, the picked other tag
 * ids keyed by the group's type, and their positions keyed by the group's id.
 */
package com.fenrimex.team.lexbst.ui.activity.release.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.release.bean.HouseReleaseTagBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** Choosing house tags: picked default tags go back as ids, picked others by group type and position. */
@RunWith(RobolectricTestRunner.class)
public class HouseReleaseTagActivityTest {

    @Test
    public void confirmReturnsDefaultIdsAndOtherTagsByGroup() {
        ArrayList<HouseReleaseTagBean> groups = new ArrayList<>();
        // The group's id is "3" and its type is "9". Because the two differ, the assertions show
        // which key each returned map uses.
        groups.add(group("{\"id\":\"3\",\"pid\":\"0\",\"type\":\"9\",\"name\":\"配置\",\"son\":["
                + "{\"id\":\"10\",\"pid\":\"3\",\"name\":\"空调\",\"is_default\":\"1\"},"
                + "{\"id\":\"11\",\"pid\":\"3\",\"name\":\"冰箱\",\"is_default\":\"0\"},"
                + "{\"id\":\"12\",\"pid\":\"3\",\"name\":\"洗衣机\",\"is_default\":\"0\"}]}"));
        HashMap<String, ArrayList<Integer>> selected = new HashMap<>();
        // Position 0 picks tag 10, a default, and position 2 picks tag 12, which is not a default.
        selected.put("3", new ArrayList<>(Arrays.asList(0, 2)));
        Intent intent = new Intent()
                .putParcelableArrayListExtra("tag", groups)
                .putExtra("tag_select", selected);

        Activity activity = Robolectric.buildActivity(HouseReleaseTagActivity.class, intent).setup().get();
        // Idling runs any work queued on the main looper during setup before the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_confirm).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // Position 0 is tag 10 with is_default "1", so its id goes to tag_default_id. Position 2
        // is tag 12 with is_default "0", so its id goes under type "9" and its position 2 under
        // group id "3".
        assertEquals(Arrays.asList("10"), result.getSerializableExtra("tag_default_id"));
        HashMap<?, ?> otherIds = (HashMap<?, ?>) result.getSerializableExtra("tag_un_default_id");
        assertEquals(Arrays.asList("12"), otherIds.get("9"));
        HashMap<?, ?> otherPositions = (HashMap<?, ?>) result.getSerializableExtra("tag_un_default");
        assertEquals(Arrays.asList(2), otherPositions.get("3"));
        // isFinishing is true once finish has been called, so confirm both sets the result and
        // closes the screen.
        assertTrue(activity.isFinishing());
    }

    private static HouseReleaseTagBean group(String json) {
        return new com.google.gson.Gson().fromJson(json, HouseReleaseTagBean.class);
    }
}
