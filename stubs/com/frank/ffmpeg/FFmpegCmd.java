// Stand-in for FFmpegCmd (com.frank.ffmpeg), a native ffmpeg build that can't be had here: a
// command begins and ends with failure (result 1); nothing is written.
package com.frank.ffmpeg;

public class FFmpegCmd {

    public static void execute(String[] commands, OnHandleListener listener) {
        if (listener == null) {
            return;
        }
        listener.onBegin();
        listener.onEnd(1);
    }

    public interface OnHandleListener {
        void onBegin();

        void onEnd(int resultCode);
    }
}
