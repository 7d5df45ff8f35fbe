/*
 * Downloads one URL on a background thread using AsyncTask. It writes the file into a BstGift
 * folder under the app's media directory, named after the last path segment. The URL and listener
 * come from the constructor, not from the arguments to execute. doInBackground returns the saved
 * path, and onPostExecute hands it to OnFinishListener on the main thread only after a successful
 * download.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.os.AsyncTask;
import android.os.Environment;

import com.fenrimex.team.lexbst.ApplicationUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager extends AsyncTask<String, String, String> {
    /**
     * savaPath is set during doInBackground and reset to null after a failure.
     */
    private String mPath, savaPath;
    private OnFinishListener mListener;

    public DownLoadManager(String path, OnFinishListener listener) {
        mPath = path;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            publishProgress();
            // The whole response body is copied in 1024-byte chunks until read returns -1.
            HttpURLConnection conn = (HttpURLConnection) new URL(mPath).openConnection();
            InputStream is = conn.getInputStream();
            savaPath = getSavaPath(mPath);
            byte[] args = new byte[1024];
            int len;
            OutputStream output = new FileOutputStream(savaPath);
            while ((len = is.read(args)) != -1) {
                output.write(args, 0, len);
            }
            output.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (savaPath != null) {
                new File(savaPath).delete();
            }
            savaPath = null;
        }
        // Any failure returns null and removes a partially written file; the listener hears only of
        // a finished download.
        return savaPath;
    }

    /**
     * publishProgress is called with no values and this override does nothing, so no progress
     * reaches the UI.
     */
    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected void onPostExecute(String s) {
        if (mListener != null && s != null) {
            mListener.onFinish(s);
        }
    }

    /**
     * Builds the target path without downloading, so it can also be used on its own to find where
     * a URL would be stored. It uses the first external media directory when storage is mounted,
     * and otherwise a fixed path under /mnt/sdcard.
     */
    public static String getSavaPath(String path) {
        String sdCardDir;
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            sdCardDir = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            sdCardDir = "/mnt/sdcard/Android/media/" + ApplicationUtil.getContext().getPackageName();
        }
        String dirName = sdCardDir + "/BstGift/";
        File dir = new File(dirName);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so the parent media directory must
            // already exist.
            dir.mkdir();
        }
        // split drops trailing empty parts, so "a/b/gift.png" yields "gift.png" and "a/b/" yields
        // "b".
        String[] pathStr = path.split("/");
        String fileName = pathStr[pathStr.length - 1];
        File file = new File(dir, fileName);
        return file.getAbsolutePath();
    }

    public interface OnFinishListener {
        void onFinish(String savaPath);
    }
}
