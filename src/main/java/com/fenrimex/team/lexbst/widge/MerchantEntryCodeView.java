/*
 * A centered dialog that shows a QR code for a URL and can save it as a JPEG in the app's external
 * media folder. The constructor inflates the layout by casting the context to an Activity, so the
 * context must be one. setView renders the code into both the image view and the qrCode field, and
 * the save button writes that same bitmap. Both buttons close the dialog after their action.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.imagepicker.util.Utils;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码
 */
public class MerchantEntryCodeView implements View.OnClickListener {

    private View mView;
    private Dialog dialog;
    private Context mContext;
    private ImageView iv_code;
    /**
     * Stays null until setView runs; saving before that shows a failure toast and writes nothing.
     */
    private Bitmap qrCode;

    public MerchantEntryCodeView(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        // Builds the dialog once; later calls from show and dismiss reuse it.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_merchant_entry_code, null);
            dialog.setContentView(mView);
            iv_code = mView.findViewById(R.id.iv_code);

            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_save).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_save) {
            // The dialog closes whether or not the save succeeded.
            savaIvToXc(qrCode);
            dismiss();
        }
    }

    public void show() {
        initView();

        dialog.show();

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            // The dialog is 70% of the screen width, for example 756 px on a 1080 px wide screen.
            lp.width = (int) (d.widthPixels * 0.7);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    private void dismiss() {
        initView();
        dialog.dismiss();
    }

    public void setView(String url) {
        // The code is 160 dp square, converted to pixels, with no logo; calling again replaces the
        // bitmap that will be saved.
        qrCode = CodeUtils.createQRCode(url, Utils.dp2px(mContext, 160), null);
        iv_code.setImageBitmap(qrCode);
    }

    /**
     * 将bitmap存到相册
     */
    private void savaIvToXc(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String dir;
        // Uses the first external media directory when storage is mounted, otherwise a fixed
        // sdcard path built from the package name.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            dir = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            dir = "/mnt/sdcard/Android/media/" + ApplicationUtil.getContext().getPackageName();
        }
        dir += "/bstimg/";
        File appDir = new File(dir);
        if (!appDir.exists()) {
            // mkdir creates only the last folder, so the parent directory must already exist.
            appDir.mkdir();
        }
        // The file name is the current time in milliseconds, so two saves in the same millisecond
        // write to the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the method returns here, so no media-scan broadcast is sent.
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        // 最后通知图库更新
        Uri uri = Uri.fromFile(file);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        // The media-scan broadcast lets the saved image appear in the gallery.
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }
}
