/*
 * Offers photo, video or cancel buttons and hands the choice to the system camera through
 * startActivityForResult. onActivityResult turns what comes back into files under the cache
 * "record" folder and returns their paths to the caller. When the camera is cancelled or any step
 * fails, no result is set and this screen stays open.
 */
package com.fenrimex.team.lexbst.immanager.recordvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo or records a video with the camera for a chat message. A photo comes back as
 * "imagePath"; a video as type 2 with "videoUrl", its first frame as "imagePath" and its length
 * in ms as "videoduration".
 */
public class RecordVideoActivity extends Activity {
    /**
     * These request codes tell onActivityResult which result layout to build.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(button("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_IMAGE_CAPTURE, REQUEST_PHOTO);
            }
        }));
        root.addView(button("录像", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capture(MediaStore.ACTION_VIDEO_CAPTURE, REQUEST_VIDEO);
            }
        }));
        root.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }));
        setContentView(root);
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void capture(String action, int requestCode) {
        Intent intent = new Intent(action);
        // resolveActivity is null when no app can take the capture intent, so the user gets a
        // toast instead of a crash.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture returns quietly and leaves the buttons on screen for another try.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            Intent result = new Intent();
            if (requestCode == REQUEST_PHOTO) {
                // With no output file given, the camera app returns only a small thumbnail Bitmap
                // in the "data" extra, and that thumbnail is what gets saved.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                result.putExtra("imagePath", saveBitmap(photo));
            } else if (requestCode == REQUEST_VIDEO) {
                // The video arrives as a content Uri; it is copied to a plain file first so that
                // the retriever and the caller can both use a file path.
                File video = newFile(".mp4");
                copy(data.getData(), video);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(video.getAbsolutePath());
                // The duration comes as a string of milliseconds, for example "12345", which
                // becomes 12345L at "videoduration"; if it is missing, 0 is used.
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // With no argument the retriever picks a frame near the start, which becomes the
                // video's preview image.
                Bitmap frame = retriever.getFrameAtTime();
                try {
                    retriever.release();
                } catch (Exception releaseError) {
                    // release() declares IOException from Android 10 on.
                }
                // Only the video result carries "type"; a photo result has "imagePath" alone.
                result.putExtra("type", 2);
                result.putExtra("videoUrl", video.getAbsolutePath());
                result.putExtra("imagePath", saveBitmap(frame));
                result.putExtra("videoduration", duration == null ? 0L : Long.parseLong(duration));
            }
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "拍摄失败", Toast.LENGTH_SHORT).show();
        }
    }

    private File newFile(String suffix) {
        File dir = new File(getCacheDir(), "record");
        dir.mkdirs();
        // Names files by the current millisecond, under the app's cache directory.
        return new File(dir, System.currentTimeMillis() + suffix);
    }

    private String saveBitmap(Bitmap bitmap) throws Exception {
        File file = newFile(".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    private void copy(Uri uri, File target) throws Exception {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // Copies in 8 KB blocks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
