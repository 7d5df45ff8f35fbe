/*
 * Checks the live room's banner queue. Two lines are handed to the controller at once: the first
 * shows immediately and the second waits. After twenty seconds of simulated main-looper time, both
 * lines must have shown and finished in order, followed by one completion callback, and the banner
 * view must be gone. The listener records every callback as a string, so the whole order is
 * compared in one assertion.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenrimex.team.lexbst.ui.activity.live.bean.UserMessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live room's banner of users entering, sending gifts or buying: one line at a time. */
@RunWith(RobolectricTestRunner.class)
public class LiveAnimatorControllerTest {

    @Test
    public void queuedLinesPlayOneAfterAnotherThenTheBannerHides() {
        // The banner gets a parent layout and a fixed 200 by 40 size before the controller is
        // built around it.
        RelativeLayout room = new RelativeLayout(RuntimeEnvironment.getApplication());
        View banner = new View(room.getContext());
        room.addView(banner, new RelativeLayout.LayoutParams(200, 40));
        List<String> events = new ArrayList<>();
        LiveAnimatorController controller = new LiveAnimatorController(banner, new LiveAnimatorController.OnSetTextListener() {
            @Override
            public void onSetText(UserMessageBean job) {
                events.add("show " + job.getContent());
            }

            @Override
            public void onFinish(UserMessageBean job) {
                events.add("done " + job.getContent());
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }
        });
        controller.setData(line("阿杰进入直播间"));
        controller.setData(line("小美：送来火箭"));
        // the second line waits while the first one is on screen
        assertEquals(List.of("show 阿杰进入直播间"), events);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // idleFor advances Robolectric's main-looper clock, so delayed runnables and animations
        // that would take seconds run at once. Twenty seconds is taken as long enough for both
        // lines to show and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(List.of("show 阿杰进入直播间", "done 阿杰进入直播间", "show 小美：送来火箭", "done 小美：送来火箭",
                "complete"), events);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Only the content is set, and it is the text each callback records.
     */
    private static UserMessageBean line(String content) {
        UserMessageBean bean = new UserMessageBean();
        bean.setContent(content);
        return bean;
    }
}
