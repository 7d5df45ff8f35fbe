/*
 * Holds one dialog that shows a desk's QR image loaded by Glide from a URL, with a save button and
 * a close icon. Each show(url) clears the previous image and bitmap and remembers the new URL. A
 * Glide result is accepted only when it belongs to the URL still remembered, so a slow earlier
 * load cannot overwrite a newer one. The save button writes the accepted bitmap as a JPEG into the
 * app's media folder, and either button closes the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a desk's ordering QR code image (by URL); the merchant can save it to the album to print
 * it for the desk.
 */
public class QRDeskView implements View.OnClickListener {
    private Dialog dialog;
    private View mView;
    private Context mContext;
    private TextView tv_save;
    private ImageView iv_qrcode;
    private Bitmap bitmap;
    /**
     * URL of the latest request; the Glide callback compares against it to drop results for older
     * URLs.
     */
    private String imgUrl;

    public QRDeskView(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        // Views are built once in the constructor and reused after that; the context must be an
        // Activity because of the inflater cast.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_qr_desk, null);
            dialog.setContentView(mView);
            tv_save = (TextView) mView.findViewById(R.id.tv_save);
            iv_qrcode = (ImageView) mView.findViewById(R.id.iv_qrcode);
            tv_save.setOnClickListener(this);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
        }
    }

    public void show(String url) {
        initView();
        setImg(url);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void setImg(final String url) {
        // Clearing first means that, until the new image arrives, a save shows the failure toast
        // instead of saving the previous desk's code.
        bitmap = null;
        imgUrl = url;
        iv_qrcode.setImageDrawable(null);
        // An empty URL still blanks the view and stores the empty value in imgUrl, so any load
        // still in flight for an earlier URL is then ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(mContext)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // show(A) followed by show(B) before A loads: A's callback sees imgUrl as
                        // B and returns, so only B's image is shown and saved.
                        if (!TextUtils.equals(url, imgUrl)) {
                            return;
                        }
                        iv_qrcode.setImageDrawable(resource);
                        // Drawables that are not bitmap-backed are shown, but they leave the
                        // bitmap null, so saving them reports failure.
                        if (resource instanceof BitmapDrawable) {
                            bitmap = ((BitmapDrawable) resource).getBitmap();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_save) {
            saveToAlbum(bitmap);
        }
        // Reached from both the save button and the close icon, so either one closes the dialog.
        dialog.dismiss();
    }

    /**
     * Writes the code as a JPEG into the app's media folder and asks the media scanner to add it
     * to the album.
     */
    private void saveToAlbum(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        // A sub-folder of the app's first external media directory; mkdirs also creates any
        // missing parent folders.
        File dir = new File(mContext.getExternalMediaDirs()[0], "bstimg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A millisecond timestamp gives each save its own file name.
        File imageFile = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        // Asks the media scanner to index the file; this runs only when the write did not throw.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }
}
