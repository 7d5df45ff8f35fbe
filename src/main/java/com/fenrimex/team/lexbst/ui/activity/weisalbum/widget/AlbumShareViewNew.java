/*
 * Shows a bottom-sheet dialog of share targets for a list of remote image URLs or one video,
 * downloads the chosen files to a temporary media folder and hands them to
 * WXShareMultiImageHelper, DouyinShareManager or AlbumDownLoadManager. showImage or showVideo must
 * run first: they reset images, downPaths and uris and set shareType, and onClick then sets
 * wechatShareType. Downloads run as DownLoadShareFile tasks whose onPostExecute appends to
 * downPaths; once its size equals images.size(), scan() turns the paths into URIs and share()
 * picks the timeline or session route. A progress spinner covers the flow and is closed by
 * share(), by a failure path, or after 15 seconds.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;
import com.fenrimex.team.lexbst.utils.weipay.VersionUtil;
import com.fenrimex.team.lexbst.widge.DouyinShareManager;
import com.sch.share.Options;
import com.sch.share.WXShareMultiImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享制作软件
 */
public class AlbumShareViewNew implements View.OnClickListener {

    private View mView;
    /**
     * Must be an Activity, because initView and the permission requests cast it and the share
     * helpers receive it as one.
     */
    private Context mContext;
    private Dialog mDialog;
    private ShareBack shareBack;

    private String shareUrl;
    private String shareCover;
    private String shareTitle;
    private String shareDes;
    /**
     * Remote URLs to share. Calls to showImage and showVideo clear this list and then add to it,
     * so reusing one instance starts from an empty list.
     */
    private List<String> images = new ArrayList<>();
    /**
     * URIs handed to the share helpers; on the timeline route with several files it holds every
     * file except the first, which goes to normalUri instead.
     */
    private ArrayList<Uri> uris = new ArrayList<>();
    /**
     * URI of the first downloaded file, passed separately to shareToTimeline; it is set only on
     * the timeline route.
     */
    private Uri normalUri;
    /**
     * Local paths of finished downloads, appended in completion order by
     * DownLoadShareFile.onPostExecute; its size reaching images.size() is what starts scan().
     */
    private ArrayList<String> downPaths = new ArrayList<>();

    /**
     * 1 分享微信好友, 2 分享朋友圈
     */
    private int wechatShareType = 0;

    /**
     * 0 图片 , 1 视频
     */
    private int shareType = 0;

    private KProgressHUD hud;
    /**
     * Bound to the looper of the thread that runs the constructor, which must have one; it runs
     * the delayed spinner dismissal.
     */
    private Handler handler = new Handler();

    /**
     * Builds the dialog and the spinner up front; context must be an Activity because initView
     * casts it to inflate the layout.
     */
    public AlbumShareViewNew(Context context, ShareBack shareBack) {
        this.mContext = context;
        this.shareBack = shareBack;
        initView();
        initProgress();
    }

    private void initView() {
        // Build-once guard, so show and dismiss can call initView repeatedly without recreating
        // the dialog or rebinding the six click targets.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.view_album_share, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.share_wechat).setOnClickListener(this);
            mView.findViewById(R.id.share_circle).setOnClickListener(this);
            mView.findViewById(R.id.share_douyin).setOnClickListener(this);
            mView.findViewById(R.id.share_save).setOnClickListener(this);
            mView.findViewById(R.id.share_more).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }


    /**
     * Opens the sheet for image sharing and stores the non-empty URLs in reordered form: the first
     * entry stays at index 0 and each later one is inserted at index 1. For [A, B, C, D] the list
     * grows as [A], [A, B], [A, C, B], then [A, D, C, B].
     */
    public void showImage(List<String> images, String shareText) {
        initView();
        mDialog.show();
        shareType = 0;
        this.images.clear();
        downPaths.clear();
        uris.clear();
        for (int i = 0; i < images.size(); i++) {
            if (!TextUtils.isEmpty(images.get(i))) {
                if (i == 0) {
                    this.images.add(0, images.get(i));
                } else {
                    // Inserted at index 1, or at index 0 while nothing is stored yet because the
                    // first entry was empty.
                    this.images.add(Math.min(1, this.images.size()), images.get(i));
                }
            }
        }
        // The caption becomes the share text and, on the friend route, is copied to the clipboard.
        this.shareTitle = shareText;
        // Anchors the sheet full-width at the bottom of the screen with no decor padding.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Opens the sheet for a video; images gets exactly one entry, the image argument, so the
     * timeline and save actions work on that single URL and one finished download completes the
     * set.
     */
    public void showVideo(String shareUrl, String shareCover, String shareTitle, String shareDes, String image) {
        initView();
        mDialog.show();
        shareType = 1;
        this.images.clear();
        downPaths.clear();
        uris.clear();
        this.shareUrl = shareUrl;
        this.shareCover = shareCover;
        this.shareTitle = shareTitle;
        this.shareDes = shareDes;
        this.images.add(image);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void dismiss() {
        initView();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            // The sheet closes at once; the download tasks hold this instance and keep running
            // after it is gone.
            case R.id.share_wechat:
                wechatShareType = 1;
                requestPermission();
                dismiss();
                break;
            case R.id.share_circle:
                wechatShareType = 2;
                // Images go through requestPermission, which downloads every URL; a video
                // downloads only images.get(0), the single URL stored by showVideo.
                if (shareType == 0) {
                    requestPermission();
                } else {
                    showProgress();
                    WXShareMultiImageHelper.clearJavaTmpFile(mContext);
                    if (Build.VERSION.SDK_INT >= 23) {//如果 SDK 版本间接于 6.0 则动态申请权限
                        int REQUEST_CODE_CONTACT = 166;
                        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        //验证是否许可权限
                        for (String str : permissions) {
                            // When the permission is missing only the request is made and no
                            // download starts in this call; a later tap, with the permission
                            // already held, starts it.
                            if (ContextCompat.checkSelfPermission(mContext, str) != PackageManager.PERMISSION_GRANTED) {
                                //申请权限
                                ((Activity) mContext).requestPermissions(permissions, REQUEST_CODE_CONTACT);
                            } else {
                                DownLoadShareFile downloadShareFile = new DownLoadShareFile(images.get(0));
                                downloadShareFile.execute();
                            }
                        }
                    } else {
                        DownLoadShareFile downloadShareFile = new DownLoadShareFile(images.get(0));
                        downloadShareFile.execute();
                    }
                }
                dismiss();
                break;
            case R.id.share_douyin:

                // Returns without dismissing, so the sheet stays open after the toast when the app
                // is not installed.
                if (!checkApkExist("com.ss.android.ugc.aweme")) {
                    ToastUtil.showShortToast("请安装抖音");
                    return;
                }
                // The manager receives the whole images list and the caption; this class does not
                // track what it does with them.
                new DouyinShareManager(mContext, shareBack).share(images, shareTitle);
                dismiss();

                break;
            case R.id.share_save:

                // Same permission pattern as the timeline video branch; the sheet closes only once
                // the save has started.
                if (Build.VERSION.SDK_INT >= 23) {
                    int REQUEST_CODE_CONTACT = 166;
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    //验证是否许可权限
                    for (String str : permissions) {
                        if (ContextCompat.checkSelfPermission(mContext, str) != PackageManager.PERMISSION_GRANTED) {
                            //申请权限
                            ((Activity) mContext).requestPermissions(permissions, REQUEST_CODE_CONTACT);
                        } else {
                            AlbumDownLoadManager albumDownLoadManager = new AlbumDownLoadManager(mContext, images);
                            // shareType chooses the manager's video or image download over the
                            // same images list.
                            if (shareType == 1) {
                                albumDownLoadManager.downLoadVideo();
                            } else {
                                albumDownLoadManager.downLoadImg();
                            }
                            dismiss();
                        }
                    }
                } else {
                    AlbumDownLoadManager albumDownLoadManager = new AlbumDownLoadManager(mContext, images);
                    if (shareType == 1) {
                        albumDownLoadManager.downLoadVideo();
                    } else {
                        albumDownLoadManager.downLoadImg();
                    }
                    dismiss();
                }
                break;
            case R.id.share_more:
                // Has no action, and the sheet stays open.
                break;
        }
    }

    /**
     * 检查是否存在某个应用
     *
     * @param packageName
     * @return
     */
    private boolean checkApkExist(String packageName) {
        // An empty name counts as not installed without querying the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which
            // becomes the false result; the flag also matches apps that were removed but kept
            // their data.
            mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 统一管理权限
     */
    private void requestPermission() {
        // The spinner goes up before any download and stays until share(), a failure path or the
        // 15 second timer closes it.
        showProgress();
        WXShareMultiImageHelper.clearJavaTmpFile(mContext);
        if (Build.VERSION.SDK_INT >= 23) {//如果 SDK 版本间接于 6.0 则动态申请权限
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            int REQUEST_CODE_CONTACT = 166;
            //申请权限
            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, str) != PackageManager.PERMISSION_GRANTED) {
                    //申请权限
                    ((Activity) mContext).requestPermissions(permissions, REQUEST_CODE_CONTACT);
                } else {
                    // When the target app's version code is at least 1980, the first URL is moved
                    // to the end before downloading. With [A, D, C, B] from showImage this gives
                    // [D, C, B, A], the caller's original order reversed.
                    int version = VersionUtil.getVersionCode(mContext, "com.tencent.mm");
                    if (version >= 1980) {
                        String firstImage = images.remove(0);
                        images.add(images.size(), firstImage);
                    }
                    // execute() queues the tasks on AsyncTask's serial executor, so they run one
                    // at a time and downPaths fills in the order of images.
                    for (String path : images) {
                        DownLoadShareFile downloadShareFile = new DownLoadShareFile(path);
                        downloadShareFile.execute();
                    }
                }
            }
        } else {
            // Before Android 6.0 storage permission is granted at install time, so downloads start
            // directly.
            int version = VersionUtil.getVersionCode(mContext, "com.tencent.mm");
            if (version >= 1980) {
                String firstImage = images.remove(0);
                images.add(images.size(), firstImage);
            }
            for (String path : images) {
                DownLoadShareFile downloadShareFile = new DownLoadShareFile(path);
                downloadShareFile.execute();
            }
        }
    }

    /**
     * 文件刷新
     */
    private void scan() {
        // Any exception while building URIs or launching a share, including one from a null
        // download path, closes the spinner and shows the failure toast.
        try {
            if (wechatShareType == 2) {
                if (downPaths.size() == 1) {
                    // From API 24 a FileProvider content URI is used, because exposing a file URI
                    // to another app throws there; older versions use a plain file URI.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        normalUri = FileProvider.getUriForFile(ApplicationUtil.getContext(), "com.fenrimex.team.lexbst.provider", new File(downPaths.get(0)));
                    } else {
                        normalUri = Uri.fromFile(new File(downPaths.get(0)));
                    }
                    // The media scanner runs for this single file only on the listed manufacturers
                    // or when the path contains .mp4.
                    if (android.os.Build.MANUFACTURER.equalsIgnoreCase("vivo") || downPaths.get(0).contains(".mp4") ||
                            android.os.Build.MANUFACTURER.equalsIgnoreCase("zuk") || Build.MANUFACTURER.equalsIgnoreCase("lenovo")) {
                        MediaScanner mediaScanner = new MediaScanner(mContext);
                        mediaScanner.scan(downPaths);
                    }
                    if (normalUri != null) {
                        share();
                    } else {
                        ToastUtil.showShortToast("图片下载失败");
                        closeProgress();
                    }
                } else {
                    // With several files, index 0 becomes normalUri and indexes 1 onward become
                    // file URIs in uris; for paths [p0, p1, p2], uris gets two entries.
                    for (int i = 0; i < downPaths.size(); i++) {
                        if (i == 0) {
                            File file = new File(downPaths.get(i));
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                normalUri = FileProvider.getUriForFile(ApplicationUtil.getContext(), "com.fenrimex.team.lexbst.provider", file);
                            } else {
                                normalUri = Uri.fromFile(file);
                            }
                        } else {
                            Uri uri = Uri.fromFile(new File(downPaths.get(i)));
                            uris.add(uri);
                        }
                    }
                    MediaScanner mediaScanner = new MediaScanner(mContext);
                    int version = VersionUtil.getVersionCode(mContext, "com.tencent.mm");
                    // Below version code 1980 the first path is dropped before scanning, so only
                    // the files in uris reach the media scanner; at or above it every path is
                    // scanned.
                    if (version < 1980) {
                        downPaths.remove(0);
                    }
                    mediaScanner.scan(downPaths);
                    share();
                }
            } else {
                // The friend route sends every downloaded file as a file URI, in download order.
                for (String path : downPaths) {

                    Uri uri = Uri.fromFile(new File(path));
                    uris.add(uri);

                }
                // uris is cleared each time the sheet is shown, so it holds only this share's
                // files.
                if (uris.size() > 0) {
                    share();
                } else {
                    closeProgress();
                    ToastUtil.showShortToast("下载失败");
                }
            }
        } catch (Exception e) {
            closeProgress();
            ToastUtil.showShortToast("下载失败");
            e.printStackTrace();
        }
    }

    private void share() {
        // wechatShareType selects the route: 2 goes to the timeline helper, and any other value
        // copies the caption and then sends by shareType.
        if (wechatShareType == 2) {
            shareToTimeLine();
        } else {
            if (!TextUtils.isEmpty(shareTitle) && !TextUtils.isEmpty(shareTitle)) {
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("simple text copy", shareTitle);
                if (cm != null) {
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showShortToast("已复制到剪切板，快去分享吧！");
                }
            }
            if (shareType == 0) {
                shareToSessionImg();
            } else {
                shareToSessionVideo();
            }
        }
        // The spinner closes as soon as the share call returns, not when the target app finishes.
        closeProgress();
    }

    /**
     * 分享到朋友圈
     */
    private void shareToTimeLine() {
        Options options = new Options();
        options.setText(shareTitle);

        // uris may be empty when only one file was downloaded; that file then travels as normalUri
        // alone.
        WXShareMultiImageHelper.shareToTimeline((Activity) mContext, uris, options, normalUri);
        //分享成功回调
        if (shareBack != null) {
            // Success is reported as soon as the helper call returns, with code 2 here and 1 on
            // both session routes.
            shareBack.shareSuccess(2);
        }
    }

    /**
     * 分享图片到微信好友
     */
    private void shareToSessionImg() {
        WXShareMultiImageHelper.shareToSession((Activity) mContext, uris, shareTitle);
        //分享成功回调
        if (shareBack != null) {
            shareBack.shareSuccess(1);
        }
    }

    /**
     * 分享视频到微信
     */
    private void shareToSessionVideo() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shareIntent.setComponent(comp);
        shareIntent.setType("video/*");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(shareIntent);
        //分享成功回调
        if (shareBack != null) {
            shareBack.shareSuccess(1);
        }
    }

    /**
     * Builds a new target path for each download: the first external media directory when storage
     * is mounted, otherwise a fixed fallback path, then a BstShareTmp subfolder and a name made
     * from the current milliseconds. A URL containing .mp4 gets an .mp4 suffix and anything else
     * .jpg, for example <millis>shareTmp.jpg.
     */
    private String getSavaPath(String path) {
        String savaPath = "";
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            savaPath = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            savaPath = "/mnt/sdcard/Android/media/" + ApplicationUtil.getContext().getPackageName();
        }
        File dirs = new File(savaPath + "/BstShareTmp/");
        if (!dirs.exists()) {
            // mkdir creates only the last level, so the media directory above it must already
            // exist.
            dirs.mkdir();
        }
        String fileName;
        if (path.contains(".mp4")) {
            fileName = System.currentTimeMillis() + "shareTmp.mp4";
        } else {
            fileName = System.currentTimeMillis() + "shareTmp.jpg";
        }
        File file = new File(dirs, fileName);
        return file.getAbsolutePath();
    }

    /**
     * Downloads one URL on a background thread to a path from getSavaPath, then records that path
     * on the main thread; doInBackground always returns 0.
     */
    private class DownLoadShareFile extends AsyncTask<String, String, Integer> {
        private String mPath;
        private String savaPath;

        DownLoadShareFile(String path) {
            mPath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                publishProgress();
                URL url = new URL(mPath);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                InputStream is = urlConnection.getInputStream();
                savaPath = getSavaPath(mPath);
                // Copies the response body in 1024-byte chunks until read returns -1.
                byte[] data = new byte[1024];
                int len = 0;
                OutputStream outStream = new FileOutputStream(savaPath);
                while ((len = is.read(data)) != -1) {
                    outStream.write(data, 0, len);
                }
                outStream.close();
                is.close();
            } catch (Exception e) {
                // If the error came before getSavaPath, savaPath stays null; the task still
                // completes, so onPostExecute counts it.
                closeProgress();
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // onPostExecute runs on the main thread, so parallel tasks never append to downPaths
            // at the same time.
            downPaths.add(savaPath);
            // Equality is checked instead of greater-than; downPaths is cleared each time the
            // sheet is shown.
            if (downPaths.size() == images.size()) {
                scan();
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }
    }


    private void initProgress() {
        hud = KProgressHUD.create(mContext);
    }


    /**
     * Creates the spinner if none exists, shows it only when it is not already visible, and
     * schedules a forced dismissal each time it is shown.
     */
    public void showProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(mContext);
        }
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f).show();
            scheduleDismiss();
        }
    }

    public void closeProgress() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    /**
     * Dismisses the spinner after 15000 ms whatever the progress, so a stalled download cannot
     * leave it on screen.
     */
    private void scheduleDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);
    }

}
