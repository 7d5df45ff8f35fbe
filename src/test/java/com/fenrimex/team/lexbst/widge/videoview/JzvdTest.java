/*
 * Checks that a video view plays a single URL through the media player and then follows the
 * screen's pause, resume and release calls, running under Robolectric with a shadowed MediaPlayer.
 * The URL is registered with the shadow first, wrapped in a JZDataSource and set up on a new Jzvd.
 * startVideo runs, the main looper is drained, and then the static pause, resume and release calls
 * are made. After each call the test checks JZMediaManager's playing state and the view's current
 * state.
 */
package com.fenrimex.team.lexbst.widge.videoview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashMap;
import java.util.LinkedHashMap;

/** The detail screens' video: it plays through the player, pauses with the screen and resumes. */
@RunWith(RobolectricTestRunner.class)
public class JzvdTest {

    @Test
    public void videoPlaysPausesWithTheScreenAndResumes() {
        Context context = RuntimeEnvironment.getApplication();
        String url = "http://video.example/clip.mp4";
        // The shadowed player only prepares a data source it has media info for, so the URL is
        // registered here with a 10000 ms duration and a preparation delay of 0. The key is built
        // from the context, the parsed Uri and empty headers, so it must match the data source the
        // player is given.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(url), new HashMap<>()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        LinkedHashMap map = new LinkedHashMap();
        map.put("", url);
        JZDataSource jzDataSource = new JZDataSource(map, "");
        jzDataSource.looping = true;
        Jzvd smallVideoJzvd = new Jzvd(context);
        smallVideoJzvd.setUp(jzDataSource, 0);

        smallVideoJzvd.startVideo();
        // Robolectric holds work posted to the main looper until it is idled, so the player's
        // asynchronous preparation and start only take effect here, before the first assertion
        // reads the playing state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(smallVideoJzvd.isCurrentPlay() && JZMediaManager.isPlaying());

        Jzvd.goOnPlayOnPause();
        assertFalse(JZMediaManager.isPlaying());
        Jzvd.goOnPlayOnResume();
        assertTrue(JZMediaManager.isPlaying());
        Jzvd.releaseAllVideos();
        assertFalse(smallVideoJzvd.isCurrentPlay());
        assertEquals(Jzvd.CURRENT_STATE_NORMAL, smallVideoJzvd.currentState);
    }
}
