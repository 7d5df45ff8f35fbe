/*
 * Starts a CountdownView at 2500 ms with days hidden and Chinese suffixes on hours, minutes and
 * seconds. It then advances the main looper's clock and reads the rendered text after each step.
 */
package com.fenrimex.team.lexbst.widge.countdowntimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The order countdowns: the time left counts down each second and the end is heard once. */
@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {

    @Test
    public void countsDownToTheEnd() {
        CountdownView cv_down = new CountdownView(RuntimeEnvironment.getApplication());
        cv_down.dynamicShow(new DynamicConfig.Builder().setShowDay(false).setSuffixHour("时")
                .setSuffixMinute("分").setSuffixSecond("秒").build());
        List<CountdownView> ended = new ArrayList<>();
        cv_down.setOnCountdownEndListener(ended::add);

        cv_down.start(2500);
        // Right after start, 2500 ms shows as "03" seconds, so a partial second is rounded up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00时00分03秒", cv_down.getText().toString());
        // One second later 1500 ms remain, shown as "02".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("00时00分02秒", cv_down.getText().toString());
        // Five more seconds run well past zero. The text stays at "00", and the end listener was
        // called once, not on every later tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00时00分00秒", cv_down.getText().toString());
        assertEquals(1, ended.size());
    }
}
