/*
 * Runs the watermark-text screen under Robolectric and taps its complete button twice on the same
 * screen. The first tap, with whitespace only, must toast a prompt and leave the screen open. The
 * second, with padded text, must finish it with RESULT_OK and the trimmed text under the waterTv
 * extra.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.weisalbum.activity.AlbumAddTextWaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Publishing to the micro-album: the text watermark is required and handed back trimmed. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTextWatermarkTest {

    @Test
    public void aBlankWatermarkIsRefusedAndAGivenOneReturnsTrimmed() {
        // setup() takes the activity through create, start and resume, so the layout and its click
        // listener exist before the views are looked up.
        AlbumAddTextWaterActivity screen = Robolectric.buildActivity(AlbumAddTextWaterActivity.class).setup().get();
        EditText text = screen.findViewById(R.id.water_et);

        // Two spaces must count as blank, so the text is trimmed before the emptiness check rather
        // than only tested for zero length.
        text.setText("  ");
        screen.findViewById(R.id.complete).performClick();
        assertEquals("请填写文字", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The same screen is reused: after the refused tap, a second click with padded text must
        // both end the screen and set its result.
        text.setText(" 老街面馆 ");
        screen.findViewById(R.id.complete).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("老街面馆", shadowOf(screen).getResultIntent().getStringExtra("waterTv"));
    }
}
