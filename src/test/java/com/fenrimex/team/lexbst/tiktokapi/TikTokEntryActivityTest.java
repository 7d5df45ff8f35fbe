/*
 * Checks that the Douyin entry screen, built from an empty intent, broadcasts exactly one error
 * result and then finishes itself.
 */
package com.fenrimex.team.lexbst.tiktokapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Douyin's answer reaches the share screens as a broadcast; an intent without one is an error. */
@RunWith(RobolectricTestRunner.class)
public class TikTokEntryActivityTest {

    @Test
    public void unreadableIntentIsRelayedAsErrorAndCloses() {
        // Only create() is run, so both the broadcast and the finish have to happen inside
        // onCreate.
        TikTokEntryActivity activity = Robolectric.buildActivity(TikTokEntryActivity.class, new Intent()).create().get();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.bst.infosys.douyinshare", sent.get(0).getAction());
        // With a default of 0, a missing errCode extra fails this check instead of passing it.
        assertEquals(-6, sent.get(0).getIntExtra("errCode", 0));
        assertTrue(activity.isFinishing());
    }
}
