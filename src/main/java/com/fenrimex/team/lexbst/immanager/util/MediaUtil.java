package com.fenrimex.team.lexbst.immanager.util;

import com.fenrimex.team.lexbst.immanager.audio.MediaManager;

/**
 * Playback control for the chat screen: stop() ends the voice message that is playing, if any,
 * when the screen leaves.
 */
public class MediaUtil {
    private static MediaUtil instance = new MediaUtil();

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    public void stop() {
        if (MediaManager.getIncetance().isPlaying()) {
            MediaManager.getIncetance().stopPlayer();
        }
    }
}
