/*
 * Plays audio files through one shared MediaPlayer, held in a static field and reached through a
 * lazily created singleton. playSound resets or creates the player, sets the stream, completion
 * handler and data source, then prepares asynchronously and starts once prepared. stopPlayer,
 * puasePlayer and startPlayer act on that same player, and release frees it so the next playSound
 * builds a new one. The registered AudioListener hears onStop when playback is stopped or setup
 * throws, and onStopByOver when the single-argument playSound finishes naturally.
 */
package com.fenrimex.team.lexbst.immanager.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 管理 音频
 * 播放 / 暂停 / 停止
 *
 */
public class MediaManager {
    /**
     * Created on the first getIncetance call and returned on every later call.
     */
    private static MediaManager mediaManager;
    /**
     * Static so that release can free it without an instance; null means the next playSound must
     * build a new player.
     */
    private static MediaPlayer mMediaPlayer;
    /**
     * Last path passed to either playSound overload, read back through getFilepath.
     */
    private String mfilePath;
    private AudioListener audioListener;

    public interface AudioListener {
        void onStop();
        void onStopByOver();
    }

    /**
     * 单例模式
     */
    public static MediaManager getIncetance(){
        if (mediaManager == null){
            mediaManager=new MediaManager();
        }
        return mediaManager;
    }


    public void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
    	mfilePath = filePath ;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Resetting returns the player to the idle state so a later playSound can set
                    // a new data source; returning false lets MediaPlayer go on to call the
                    // completion listener.
                    mMediaPlayer.reset();
                    return false;
                }
            });
        }else {
        	// A reused player must be reset to idle before setDataSource accepts a new path.
        	mMediaPlayer.reset();
		}

        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // This overload reports completion only to the caller's listener; onStopByOver is not
            // fired.
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepareAsync returns at once; playback begins in the prepared callback.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // If any setup step throws, for example setDataSource on a bad path, the listener is
            // told onStop.
            stopAnimation();
        }

    }

    public void playSound(String filePath) {
        mfilePath = filePath;
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mMediaPlayer.reset();
                    return false;
                }
            });
        }else {
        	mMediaPlayer.reset();
		}

        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Natural completion fires onStopByOver, so the listener can tell a finished clip from
            // an explicit stop.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopAnimationByOver();
                }
            });
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();

                }
            });

        } catch (Exception e) {
            stopAnimation();
            e.printStackTrace();
        }
    }

    /**
     * 停止播放，并通过 AudioListener 回调停止 语音 动画效果
     */
    public void stopPlayer(){
        // Does nothing, and notifies nobody, when no player exists.
        if (mMediaPlayer != null){
            mMediaPlayer.stop();
           stopAnimation();
        }
    }

    public  void puasePlayer(){
        if (mMediaPlayer != null){
            // Pauses without notifying the listener; startPlayer resumes from the same position.
            mMediaPlayer.pause();
        }
    }

    public void startPlayer(){
        if (mMediaPlayer != null){
            mMediaPlayer.start();
        }
    }

    private void stopAnimation() {
        if (audioListener != null){
            audioListener.onStop();
        }
    }

    private void stopAnimationByOver() {
        if (audioListener != null){
            audioListener.onStopByOver();
        }
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    public AudioListener getAudioListener() {
        return audioListener;
    }

    /**
     * Static; after this the field is null, so isPlaying returns false and stop, pause and start
     * do nothing until playSound creates a new player.
     */
    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public  String getFilepath(){
        return mfilePath;
    }

    public void releaseFilePath() {
        mfilePath = "";
    }
}
