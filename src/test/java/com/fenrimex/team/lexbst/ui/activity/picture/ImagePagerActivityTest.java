/*
 * Calls ImageZoom.show with three picture paths and the second one as the tapped picture, then
 * opens the viewer activity from the intent it started. The pager must start at index 1 with the
 * indicator showing "2/3". Moving to index 2 must change the indicator to "3/3", so the count is
 * one-based.
 */
package com.fenrimex.team.lexbst.ui.activity.picture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageZoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Tapping a picture opens the viewer at that picture, counting its place among the others. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest {

    @Test
    public void theViewerOpensAtTheTappedPictureAndCountsAsItPages() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ImageZoom.show(from, "upYun/b.png", new ArrayList<>(Arrays.asList("upYun/a.png", "upYun/b.png", "upYun/c.png")), true);
        // The viewer is built from this exact intent, so it receives the extras ImageZoom put
        // there.
        Intent started = shadowOf(from).getNextStartedActivity();
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, started).setup().get();

        ViewPager pager = viewer.findViewById(R.id.image_pager);
        TextView indicator = viewer.findViewById(R.id.image_indicator);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", indicator.getText().toString());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // ViewPager reports the page selection during setCurrentItem, and the check on the next
        // line relies on the indicator already having changed.
        pager.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }
}
