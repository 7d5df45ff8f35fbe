package com.fenrimex.team.lexbst.immanager.audio;

import android.os.Environment;

import com.fenrimex.team.lexbst.ApplicationUtil;

import java.io.File;

/**
 * Where downloaded files are kept: audio by the name its address ends with, so a second play
 * finds the file; pictures and videos for the TikTok share in their own folders.
 */
public class CommonUtil {

    public static String getSavaAudioPath(String audioUrl) {
        String name = audioUrl.substring(audioUrl.lastIndexOf('/') + 1);
        return new File(getDir("audio"), name).getAbsolutePath();
    }

    public static boolean audioFileIsExists(String audioUrl) {
        return audioUrl != null && new File(getSavaAudioPath(audioUrl)).exists();
    }

    public static String getDouyinSavePath(boolean video, String fileName) {
        File dir = getDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        return new File(dir, fileName).getAbsolutePath();
    }

    private static File getDir(String type) {
        File dir = ApplicationUtil.getContext().getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(ApplicationUtil.getContext().getFilesDir(), type);
        }
        dir.mkdirs();
        return dir;
    }
}
