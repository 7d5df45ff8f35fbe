/*
 * Downloads an APK over HTTP GET from the "apkUrl" extra and saves it as
 * buildName_buildVersion.apk in a new cache folder, showing the percentage in a notification. When
 * the download finishes it launches the system installer for the file. onHandleIntent runs on the
 * IntentService worker thread and drives every step: it sets up the notification manager and
 * builder fields that updateProgress later reuses. getCacheDirectory prefers external storage and
 * falls back to internal storage. On any exception the partial file is deleted and the
 * notification switches to a failure message.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 APK 并安装
 */

public class PgyDownApkService extends IntentService {
    /**
     * Each read pulls at most 51,200 bytes.
     */
    private static final int BUFFER_SIZE = 50 * 1024;
    private static final String TAG = "DownloadService";
    /**
     * The same id names the channel created on Android 8+ and the builder's channel, so the two
     * must match.
     */
    private static final String PUSH_CHANL_ID = "downapkbst108";
    private static final String PUSH_CHANL_NAME = "downapk_bst";
    private NotificationManager mNotifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * A single id means each progress update replaces the same notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1;


    public PgyDownApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = ApplicationUtil.getContext();
        mNotifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; sound is turned off so the frequent progress updates
        // stay silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(PUSH_CHANL_ID, PUSH_CHANL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(null, null);//关闭声音
            mNotifyManager.createNotificationChannel(mChannel);

        }
        mBuilder = new NotificationCompat.Builder(PgyDownApkService.this,PUSH_CHANL_ID);
        String applicationName = PgyDownApkService.this.getString(getApplicationInfo().labelRes);
        int icon = getApplicationInfo().icon;
        mBuilder.setContentTitle(applicationName).setSmallIcon(icon);

        // A missing apkUrl makes new URL(null) throw, which ends in the failure notification;
        // missing name parts become "null" in the file name.
        String apkUrl = intent.getStringExtra("apkUrl");
        String buildName = intent.getStringExtra("buildName");
        String buildVersion = intent.getStringExtra("buildVersion");


        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        File apkFile = null;
        try {
            URL url = new URL(apkUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.setConnectTimeout(20 * 1000);
            urlConnection.setReadTimeout(20 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            // Asking for identity encoding keeps the body uncompressed, so the bytes read match
            // the content length used for the percentage.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            // A length of 0 makes the division below throw ArithmeticException, which is caught as
            // a failed download.
            long bytetotal = urlConnection.getContentLength();
            long bytesum = 0;
            int byteread = 0;
            inputStream = urlConnection.getInputStream();
            // The current millisecond count names the folder, so each download gets its own
            // directory.
            File cacheDir = getCacheDirectory(this, "" + System.currentTimeMillis());
            String fileName = buildName + "_" + buildVersion + ".apk";
            apkFile = new File(cacheDir, fileName);
            outputStream = new FileOutputStream(apkFile);
            byte[] buffer = new byte[BUFFER_SIZE];

            int oldProgress = 0;
            while ((byteread = inputStream.read(buffer)) != -1) {
                bytesum += byteread;
                outputStream.write(buffer, 0, byteread);
                // Integer percent, truncated: 1,048,576 of 2,097,152 bytes gives 50.
                int progress = (int) (bytesum * 100L / bytetotal);
                // Posts at most one notification per new percent value rather than one per buffer
                // read.
                if (progress != oldProgress) {
                    updateProgress(progress);
                }

                oldProgress = progress;
            }
            // The installer is launched before the progress notification is removed.
            installAPk(apkFile);
            mNotifyManager.cancel(NOTIFICATION_ID);

        } catch (Exception e) {
            e.printStackTrace();
            // apkFile is set only after the folder and name exist, so an earlier failure has
            // nothing to delete.
            if (apkFile != null) {
                apkFile.delete();
            }
            // Progress (0, 0, false) hides the bar, and ongoing false lets the user swipe the
            // notice away.
            mBuilder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
            mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {

                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Uses the completion text at exactly 100 and the downloading text below that, always with the
     * number and a % sign.
     */
    private void updateProgress(final int progress) {
        if (progress == 100) {
            mBuilder.setContentText("下载完成" + "  " + progress + "%")
                    .setProgress(100, progress, false);

        } else {
            mBuilder.setContentText("正在下载中..." + "  " + progress +"%")
                    .setProgress(100, progress, false);
        }
        mBuilder.setOngoing(true);
        // An empty Intent gives the notification a tap target with no destination; CANCEL_CURRENT
        // replaces the previous one each update.
        PendingIntent contentIntent = PendingIntent.getActivity(PgyDownApkService.this, 0, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(contentIntent).setVibrate(new long[]{0});
        mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    private void installAPk(final File apkFile) {
        final Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
        installAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri data = FileProvider.getUriForFile(ApplicationUtil.getContext(), "com.fenrimex.team.lexbst.provider", apkFile);
            installAPKIntent.setDataAndType(data, "application/vnd.android.package-archive");
        } else {
            installAPKIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // NEW_TASK is required because the activity is started from a Service, not an Activity.
        startActivity(installAPKIntent);
    }


    /**
     * 获取缓存目录
     *
     * @param context  上下文
     * @param cacheDir 缓存目录
     * @return 缓存目录
     */
    public static File getCacheDirectory(Context context, String cacheDir) {
        // The external folder is used when available; otherwise the internal one is used. Both
        // branches create the folder if it is missing.
        File appCacheDir = getExternalCacheDirectory(context, cacheDir);
        if (appCacheDir == null) {
            appCacheDir = getInternalCacheDirectory(context, cacheDir);
        }
        if (appCacheDir != null && !appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * 获取应用缓存文件夹
     *
     * @param context  上下文
     * @param cacheDir 缓存文件夹
     * @return 缓存文件夹
     */
    public static File getExternalCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // When external storage is not mounted this returns null, which makes the caller fall back
        // to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // An empty name selects the external cache dir; otherwise a subfolder with that name
            // under the external files dir, e.g. ".../files/123".
            if (TextUtils.isEmpty(cacheDir)) {
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(cacheDir);
            }
            if (appCacheDir == null) {
                // Built when the platform returns no external files dir; the path sits under
                // FileUtils.getExternalPublicDirectory().
                appCacheDir = new File(FileUtils.getExternalPublicDirectory(), "Android/data/" + context.getPackageName() + "/cache/" + cacheDir);
            }
            if (appCacheDir != null && !appCacheDir.exists()) {
                appCacheDir.mkdirs();
            }
        }
        return appCacheDir;
    }

    /**
     * 获取内部存储上的应用缓存文件夹
     *
     * @param context  上下文
     * @param cacheDir 缓存文件夹
     * @return 缓存文件夹
     */
    public static File getInternalCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // With a name the folder goes under getFilesDir(), not getCacheDir().
        if (TextUtils.isEmpty(cacheDir)) {
            appCacheDir = context.getCacheDir();
        } else {
            appCacheDir = new File(context.getFilesDir(), cacheDir);
        }
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

}
