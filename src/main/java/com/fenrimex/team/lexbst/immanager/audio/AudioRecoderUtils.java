/*
 * Records from the microphone with a MediaRecorder and reports progress through a self-repeating
 * Runnable on the main-thread Handler. startRecord prepares the recorder, stamps startTime and
 * runs the first updateMicStatus, which reposts itself every UPDATE_INTERVAL ms. Both stopRecord
 * and cancelRecord go through release, which removes the pending tick and nulls the recorder, and
 * a null recorder is what ends the loop. mMediaRecorder, filePath and startTime are shared across
 * these calls.
 */
package com.fenrimex.team.lexbst.immanager.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.fenrimex.team.lexbst.ApplicationUtil;

import java.io.File;

/**
 * Records a voice message to an AMR file in the app's cache. While recording, the listener gets
 * the loudness (dB) and the time so far every UPDATE_INTERVAL ms; stopRecord hands it the length
 * and the file, cancelRecord deletes the file.
 */
public class AudioRecoderUtils {
    /**
     * 100 ms gives the listener about ten updates a second.
     */
    private static final int UPDATE_INTERVAL = 100;
    /**
     * A base of 1 makes the ratio equal to the raw amplitude.
     */
    private static final double BASE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mMediaRecorder;
    private String filePath;
    private long startTime;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    private final Runnable mUpdateMicStatusTimer = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener audioStatusUpdateListener) {
        this.audioStatusUpdateListener = audioStatusUpdateListener;
    }

    public void startRecord() {
        File dir = new File(ApplicationUtil.getContext().getCacheDir(), "record");
        dir.mkdirs();
        // filePath stays set after stopRecord so that onStop can report it; only cancelRecord
        // clears it.
        filePath = new File(dir, Utils.getCurrentTime() + ".amr").getAbsolutePath();
        try {
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            // Sends the first update at once and starts the repeating loop.
            updateMicStatus();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees a half-set-up recorder, so a later stopRecord returns 0 instead of using it.
            release();
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onError();
            }
        }
    }

    public long stopRecord() {
        // Returns 0 without calling onStop when nothing is recording.
        if (mMediaRecorder == null) {
            return 0L;
        }
        long time = System.currentTimeMillis() - startTime;
        try {
            // stop() throws a RuntimeException when nothing usable was recorded, for example when
            // it is called right after start; onStop is still called with the path.
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        release();
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onStop(time, filePath);
        }
        return time;
    }

    public void cancelRecord() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            release();
        }
        if (filePath != null) {
            // Because filePath is kept after stopRecord, calling cancelRecord after a stop also
            // deletes that finished recording.
            new File(filePath).delete();
            filePath = null;
        }
    }

    private void release() {
        // Removing the pending tick first keeps the loop from firing against a released recorder.
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void updateMicStatus() {
        if (mMediaRecorder == null) {
            return;
        }
        // getMaxAmplitude returns the peak since the last call, from 0 to 32767. An amplitude of
        // 100 gives 20·log10(100) = 40 dB and 32767 gives about 90 dB, while any amplitude of 1 or
        // less is reported as 0.
        double ratio = mMediaRecorder.getMaxAmplitude() / BASE;
        double db = ratio > 1 ? 20 * Math.log10(ratio) : 0;
        if (audioStatusUpdateListener != null) {
            audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
        }
        mHandler.postDelayed(mUpdateMicStatusTimer, UPDATE_INTERVAL);
    }

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);

        void onStop(long time, String filePath);

        void onError();
    }
}
