/*
 * Holds the one MediaPlayer that all video views share, created lazily as a static singleton.
 * prepare always releases the old player first. It builds a new one from the view's data source
 * and calls back to that view when preparing ends, when playback completes, or on failure. The
 * static getters report nothing-loaded values while no player exists. The stored volume outlives
 * each player.
 */
package com.fenrimex.team.lexbst.widge.videoview;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * The one player shared by all video views: an Android {@link MediaPlayer}.
 */
public class JZMediaManager {

    /**
     * Created on the first call to instance and kept for the process.
     */
    private static JZMediaManager INSTANCE;

    public final MediaInterface jzMediaInterface = new MediaInterface();
    /**
     * Null between release and the next prepare.
     */
    MediaPlayer mediaPlayer;
    /**
     * Set with the player and cleared on release, so getCurrentUrl reports null when nothing is
     * loaded.
     */
    JZDataSource dataSource;

    public static JZMediaManager instance() {
        if (INSTANCE == null) {
            INSTANCE = new JZMediaManager();
        }
        return INSTANCE;
    }

    public static boolean isPlaying() {
        MediaPlayer player = instance().mediaPlayer;
        return player != null && player.isPlaying();
    }

    /**
     * @return the playing position in milliseconds, 0 with nothing loaded
     */
    public static long getCurrentPosition() {
        MediaPlayer player = instance().mediaPlayer;
        return player == null ? 0 : player.getCurrentPosition();
    }

    public static Object getCurrentUrl() {
        JZDataSource source = instance().dataSource;
        return source == null ? null : source.getCurrentUrl();
    }

    /**
     * The surface may be null when the view's texture isn't ready yet; the view attaches one
     * later. Preparing is asynchronous, so the view's onPrepared runs after this returns.
     */
    void prepare(Jzvd jzvd, JZDataSource source, Surface surface) {
        release();
        dataSource = source;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(source.looping);
        // Applies the volume stored by jzMediaInterface, so a volume set before still holds for
        // the new player.
        mediaPlayer.setVolume(jzMediaInterface.leftVolume, jzMediaInterface.rightVolume);
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnPreparedListener(mp -> jzvd.onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> jzvd.onAutoCompletion());
        try {
            mediaPlayer.setDataSource(jzvd.getContext(), Uri.parse(String.valueOf(source.getCurrentUrl())), source.headerMap);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // An IOException or a runtime error from setDataSource or prepareAsync marks the view
            // failed, and onError releases this player.
            jzvd.onError();
        }
    }

    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        dataSource = null;
    }

    /**
     * The player's volume, kept for the next player too.
     */
    public class MediaInterface {
        /**
         * Kept here, not in the player, so each new player starts at the last volume; 1 is full
         * volume.
         */
        float leftVolume = 1;
        float rightVolume = 1;

        public void setVolume(float leftVolume, float rightVolume) {
            this.leftVolume = leftVolume;
            this.rightVolume = rightVolume;
            // With no player the volume is only stored for the next prepare.
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        }
    }
}
