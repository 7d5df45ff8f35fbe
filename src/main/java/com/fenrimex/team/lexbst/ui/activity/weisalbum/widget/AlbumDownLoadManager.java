/*
 * Saves remote images or a single video to device storage, then asks the media scanner to index
 * them. Images load through Glide and are written as JPEG files. The video streams in an
 * AsyncTask. Both paths report through galleryAddPic, which counts saved paths and failures. Once
 * that count reaches the number of URLs, it scans the saved files and shows one toast.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.immanager.audio.CommonUtil;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AlbumDownLoadManager
{
    private Context mContext;
    private List<String> mUrls;
    /**
     * Saved file paths, shared by the image and video paths and never cleared.
     */
    private List<String> paths = new ArrayList<>();
    /**
     * Counts failed items; together with paths.size() it decides when the batch is done.
     */
    private int failCount = 0;

    public AlbumDownLoadManager(Context context, List<String> urls)
    {
        this.mContext = context;
        this.mUrls = urls;

    }

    //批量下载图片并且保存
    public void downLoadImg()
    {
        for (String url : mUrls)
        {
            startLoad(url);
        }
    }

    //下载视频
    public void downLoadVideo()
    {
        if (mUrls.size() > 0)
        {
            DownLoadShareFile shareFile = new DownLoadShareFile(mUrls.get(0));
            shareFile.execute();
        }else {
            ToastUtil.showShortToast("保存失败");
        }

    }

    private class DownLoadShareFile extends AsyncTask<String, String, Integer> {
        private String mPath;
        private String fileName;

        /**
         * The file name is fixed here with the current millis, so doInBackground and onPostExecute
         * build the same path.
         */
        DownLoadShareFile(String path) {
            mPath=path;
            fileName="albumVideoSave"+System.currentTimeMillis()+".mp4";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Sent with no values; onProgressUpdate is empty, so no progress reaches the UI.
                publishProgress();
                URL url = new URL(mPath);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream input = connection.getInputStream();

                // The save path depends on whether the URL contains ".mp4", and onPostExecute
                // asks for the same form of the path.
                String srcPath = CommonUtil.getDouyinSavePath(mPath.contains(".mp4"), fileName);
                // Copies the stream in 1024-byte chunks until read returns -1.
                byte data[] = new byte[1024];
                int count;
                OutputStream output = new FileOutputStream(srcPath);
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
            // Returns 0 only when the download completed; a failure returns 1 and is counted as such.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A nonzero result sends null, which counts as one failure.
            if (result != 0) {
                galleryAddPic(null);
                return;
            }
            String newPath = CommonUtil.getDouyinSavePath(mPath.contains(".mp4"), fileName);
            galleryAddPic(newPath);
        }

        @Override
        protected void onProgressUpdate(String... values) {
        }
    }

    private void startLoad(String url)
    {
        // asBitmap requests a decoded Bitmap; both callbacks end in galleryAddPic, so every URL
        // adds exactly one to the count.
        Glide.with(mContext)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition)
                    {
                        saveImage(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable)
                    {
                        galleryAddPic(null);
                    }
                });
    }

    private void saveImage(Bitmap bitmap)
    {
        // The name uses the current millis, so two saves in the same millisecond would map to the
        // same file.
        String fileName="JPEG_down" + System.currentTimeMillis() + ".jpg";
        String filePath = Environment.getExternalStoragePublicDirectory("百事通") + "";
        File file = new File(filePath);
        // Starts true, so an existing directory skips mkdirs and still counts as ready.
        boolean mkdirResult = true;
        if (!file.exists())
        {
            mkdirResult = file.mkdirs();
        }
        if (mkdirResult)
        {
            File pic = new File(file, fileName);
            String path = pic.getAbsolutePath();
            try
            {
                OutputStream output = new FileOutputStream(pic);
                // Quality 100 gives the largest JPEG output.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                path = null;
            }
            // A failed write is counted as a failure, so the completion count still reaches
            // the number of URLs.
            galleryAddPic(path);
        }
        else
        {
            // If the directory can't be created, this bitmap counts as a failure.
            galleryAddPic(null);
        }
    }

    /**
     * 通知系统扫描相册
     */
    private void galleryAddPic(String imagePath)
    {
        // Null marks a failed item; any other value is a saved path.
        if (imagePath == null)
        {
            failCount++;
        }
        else
        {
            paths.add(imagePath);
        }
        // The scan and toast run only when saved plus failed equals mUrls.size(); paths is never
        // cleared, so reusing this instance counts past that size.
        if(paths.size()+failCount==mUrls.size())
        {
            // The scan runs only when at least one file was saved; the first toast shows only when
            // failCount is zero, and the second otherwise.
            if (!paths.isEmpty())
            {
                MediaScanner mediaScanner=new MediaScanner(mContext);
                mediaScanner.scan(paths);
            }
            ToastUtil.showShortToast(failCount == 0 ? "保存成功" : "保存失败");
        }
    }
}
