/*
 * Shares videos or images into Douyin through the TikTok open SDK. share copies the hashtag to the
 * clipboard. It then either downloads each given URL in a background task and, once every download
 * has saved, sends all the saved paths in one request, or falls back to a bundled raw video. The
 * SDK's result comes back as a broadcast to an in-app receiver registered in the constructor,
 * which shows a toast, reports success to the ShareBack and unregisters itself. mUri, urlSize and
 * loadProgress are shared between share and the download tasks.
 */
package com.fenrimex.team.lexbst.widge;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;


import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.base.TikTokImageObject;
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.CommonUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DouyinShareManager {

    private Context mContext;

    private TiktokOpenApi tiktokOpenApi;
    /**
     * Registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach it. It is
     * unregistered after the first matching result.
     */
    private final DouyinShareBroad douyinShareBroad;
    private KProgressHUD hudProgress;
    /**
     * Local file paths handed to the SDK, in the order the downloads finish.
     */
    private ArrayList<String> mUri = new ArrayList();
    /**
     * urlSize is the number of downloads expected and loadProgress how many have saved; the share
     * fires when the two match.
     */
    private int urlSize = 0;
    private int loadProgress = 0;
    private ShareBack mShareBack;
    /**
     * Fallback hashtag, replaced by any non-empty tag passed to share.
     */
    private String mTag = "百事通";

    public DouyinShareManager(Context context) {
        mContext = context;
        tiktokOpenApi = TikTokOpenApiFactory.create(context, 1);
        hudProgress = KProgressHUD.create(mContext);
        douyinShareBroad = new DouyinShareBroad();
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.bst.infosys.douyinshare");

        context.registerReceiver(douyinShareBroad, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public DouyinShareManager(Context context, ShareBack shareBack) {
        mContext = context;
        mShareBack = shareBack;
        tiktokOpenApi = TikTokOpenApiFactory.create(context, 1);
        hudProgress = KProgressHUD.create(mContext);
        douyinShareBroad = new DouyinShareBroad();
        IntentFilter filter = new IntentFilter();

        filter.addAction("com.bst.infosys.douyinshare");

        context.registerReceiver(douyinShareBroad, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void share(final List<String> urlList, String hashTag) {
        // Tags longer than 50 characters are cut, so a 60-character tag keeps its first 50.
        if (hashTag.length() > 50) {
            hashTag = hashTag.subSequence(0, 50).toString();
        }
        if (!TextUtils.isEmpty(hashTag)) {
            mTag = hashTag;
        }

        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the possibly truncated tag, even when it is empty.
        ClipData clip = ClipData.newPlainText("simple text copy", hashTag);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            ToastUtil.showShortToast("已自动粘贴文字");
        }


        // Starts a fresh batch: paths and counters are reset, then one task is queued per URL.
        if (urlList != null && urlList.size() > 0) {
            //本地文件地址
            mUri.clear();
            loadProgress = 0;
            urlSize = urlList.size();
            for (int i = 0; i < urlSize; i++) {
                DownLoadShareFile downLoadShareFile = new DownLoadShareFile(urlList.get(i), i);
                downLoadShareFile.execute();
            }

        } else {
            // With no URLs, the bundled raw video is copied to storage and shared as a video; an
            // empty path means the copy gave nothing to share.
            String path = getDefultPath();
            if (TextUtils.isEmpty(path)) {
                ToastUtil.showShortToast("分享失败");
                return;
            }
            mUri.add(path);
            shareVideo();
        }


    }

    /**
     * Both share methods pass mUri and the current mTag in one request and differ only in the
     * media object type.
     */
    private void shareVideo() {
        final Share.Request request = new Share.Request();
        TikTokVideoObject videoObject = new TikTokVideoObject();
        videoObject.mVideoPaths = mUri;
        TikTokMediaContent tikTokMediaContent = new TikTokMediaContent();
        tikTokMediaContent.mMediaObject = videoObject;
        request.mMediaContent = tikTokMediaContent;
        request.mHashTag = mTag;
        tiktokOpenApi.share(request);
    }

    private void shareImage() {
        final Share.Request request = new Share.Request();
        TikTokImageObject imageObject = new TikTokImageObject();
        imageObject.mImagePaths = mUri;
        TikTokMediaContent tikTokMediaContent = new TikTokMediaContent();
        tikTokMediaContent.mMediaObject = imageObject;
        request.mMediaContent = tikTokMediaContent;
        request.mHashTag = mTag;
        tiktokOpenApi.share(request);
    }

    /**
     * Saves one remote file under a name built from its list index, so the downloads do not
     * overwrite each other.
     */
    private class DownLoadShareFile extends AsyncTask<String, String, Integer> {

        private String mPath;
        private String fileName;

        /**
         * The name depends only on index and extension, so the third URL of a video list becomes
         * "douyinshare2.mp4" and a later share writes to the same file.
         */
        DownLoadShareFile(String path, int position) {
            mPath = path;
            if (path.contains(".mp4")) {
                fileName = "douyinshare" + position + ".mp4";
            } else {
                fileName = "douyinshare" + position + ".jpeg";
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                // With no values, this only triggers onProgressUpdate on the main thread to show
                // the spinner.
                publishProgress();
                URL url = new URL(mPath);
                HttpURLConnection httpURLConnection = (HttpURLConnection)
                        url.openConnection();

                InputStream is = httpURLConnection.getInputStream();
                boolean video = false;
                if (mPath.contains(".mp4")) {
                    video = true;
                }
                // Uses the same arguments as onPostExecute, so both compute the same path.
                String filePath = CommonUtil.getDouyinSavePath(video, fileName);

                int len = 0;
                byte[] buf = new byte[1024];
                OutputStream fileOutputStream = new
                        FileOutputStream(filePath);
                // Copies the response in 1 KB chunks until read returns -1.
                while ((len = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, len);
                }
                fileOutputStream.close();
                is.close();
            } catch (Exception e) {
                if (hudProgress != null) {
                    hudProgress.dismiss();
                }
                e.printStackTrace();
                return -1;
            }
            return 0;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            if (hudProgress != null) {
                hudProgress.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f)
                        .setCancellable(true)
                        .show();
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // A failed download returns before counting, so loadProgress then stays below urlSize
            // and no share request is sent for that batch.
            if (integer != 0) {
                ToastUtil.showShortToast("分享失败");
                return;
            }
            String filePath = CommonUtil.getDouyinSavePath(mPath.contains(".mp4"), fileName);
            // execute() runs the tasks one at a time on AsyncTask's serial executor, so paths are
            // added in list order.
            mUri.add(filePath);
            if (mUri.size() > 0) {
                loadProgress = loadProgress + 1;
                if (loadProgress == urlSize) {
                    // The media type comes from the URL of the last finished task, so the whole
                    // list is shared with that task's type.
                    if (mPath.contains(".mp4")) {
                        shareVideo();
                    } else {
                        shareImage();
                    }
                }
            } else {
                ToastUtil.showShortToast("分享失败");
            }

        }
    }

    private String getDefultPath() {
        // Copies the raw video into the Douyin save folder under a fixed name and returns the path
        // that FileStorageHelper gives back.
        String douyinSavePath = CommonUtil.getDouyinSavePath(true, "defaultvideo" + ".mp4");
        return FileStorageHelper.copyFilesFromRaw(mContext, R.raw.dyshare, douyinSavePath);
    }


    public class DouyinShareBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The spinner is hidden for any broadcast reaching this receiver.
            if (hudProgress != null) {
                hudProgress.dismiss();

            }
            if ("com.bst.infosys.douyinshare".equals(intent.getAction())) {
                // A missing errCode defaults to -1 and counts as failure; 0 is success and -2 is
                // cancel.
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    ToastUtil.showShortToast("分享成功");

                    if (mShareBack != null) {
                        // 3 is the value this class reports to ShareBack on success.
                        mShareBack.shareSuccess(3);
                    }

                } else if (errCode == -2) {
                    ToastUtil.showShortToast("分享取消");
                } else {
                    ToastUtil.showShortToast("分享失败");
                }
                if (douyinShareBroad != null) {
                    // After this, the manager no longer receives results; a new manager registers
                    // its own receiver.
                    mContext.unregisterReceiver(douyinShareBroad);
                }

            }
        }
    }
}
