/*
 * Shows a centred dialog with a bitmap and two actions: save the bitmap to a public folder and the
 * media store, or pass it to ShareView. The dialog is built lazily by init, on the first call to
 * show or dismiss. show stores the bitmap in mBitmap, and both buttons act on that stored bitmap
 * before closing the dialog. The context must be an Activity because layout inflation casts to it.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.FileUtils;
import com.fenrimex.team.lexbst.utils.ToastUtil;
import com.fenrimex.team.lexbst.widge.ShareView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class AlbumQrcodeView implements View.OnClickListener{
    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private ImageView album_iv;
    private Bitmap mBitmap;


    /**
     * Unlike the other dialog view, nothing is built here; init waits until show or dismiss.
     */
    public AlbumQrcodeView(Context context) {
        this.mContext = context;
    }

    private void init() {
        // Both fields are rebuilt if either is null, and album_iv is looked up again with them.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_album_qrcode, null);
            mDialog.setContentView(mView);
            album_iv= (ImageView) mView.findViewById(R.id.album_iv);
            mView.findViewById(R.id.save_pic).setOnClickListener(this);
            mView.findViewById(R.id.share_pic).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Each action runs before dismiss, using the bitmap from the most recent show call.
        switch (view.getId())
        {
            case R.id.save_pic:
                onSaveBitmap(mBitmap);
                dismiss();

                break;

            case R.id.share_pic:
                // A new ShareView is made on each tap, with null as its second argument.
                ShareView shareView=new ShareView(mContext,null);
                shareView.showBitmap(mBitmap,shareView.SHARE_BITMAP);
                dismiss();
                break;
        }
    }

    /**
     * init runs first so album_iv exists before the bitmap is set; width is 70% of the screen, so
     * 1080 pixels gives 756.
     */
    public void show(Bitmap bitmap) {
        init();
        mDialog.show();
        mBitmap=bitmap;
        album_iv.setImageBitmap(bitmap);
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            lp.width = (int) (d.widthPixels * 0.7);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        // Calling init here builds the dialog even if show was never called, so dismiss cannot hit
        // a null dialog.
        init();
        mDialog.dismiss();
    }

    //保存图片至本地相册
    private void onSaveBitmap(Bitmap bitmap) {
        // mkdir creates only the last folder, so the parent returned by FileUtils must already
        // exist.
        File appDir = new File(FileUtils.getExternalPublicDirectory(), "Boohee");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current millis plus .jpg, so two saves in one millisecond share one
        // file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // A write failure is only printed; the code still goes on to the media-store step below.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 其次把文件插入到系统图库
        try {
            // Registers the written file with MediaStore under fileName. The broadcast then asks
            // for the file to be scanned; the success toast shows only if insertImage throws no
            // FileNotFoundException.
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
            // 最后通知图库更新
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
            ToastUtil.showShortToast("保存成功");
        }
         catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
