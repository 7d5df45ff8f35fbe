/*
 * Builds a centered dialog that shows a title, a copyable text, a QR image loaded by URL and an
 * icon for the sharing platform. show() lazily builds the dialog once, displays it, fills the
 * views, then sizes the window; the image arrives later through Glide, and only then is a
 * long-press handler attached. The copy button puts the text on the system clipboard. A long press
 * on the loaded image saves it as a JPEG in the app's external media folder, asks the media
 * scanner to index it, and closes the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 二维码的dialog
 */
public class ShopQrView implements View.OnClickListener {
    /**
     * Dialog and its inflated view are created together in init() and reused by every later
     * show(), so data from one show stays in the views until the next setData overwrites it.
     */
    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private ImageView type_iv,qrcode;
    private TextView title, qr_count;


    public ShopQrView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // The guard makes init() repeatable: if either the dialog or the view is null, both are
        // rebuilt. show() and dismiss() call it first, so they never touch a null dialog.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // Inflated with no parent, so the root's layout size is ignored; the window width is
            // set in show() instead.
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_shop_qr, null, false);
            mDialog.setContentView(mView);
            title= mView.findViewById(R.id.title); //标题
            qr_count = mView.findViewById(R.id.qr_count); //可复制的文本
            qrcode = mView.findViewById(R.id.qrcode); //图片
            type_iv = mView.findViewById(R.id.type_iv); //图片分享平台类型
            mView.findViewById(R.id.copy).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    /**
     * The dialog is shown before its window attributes are set, and the window is resized after
     * that. type picks the platform icon, as setData describes.
     */
    public void show(String title_tv,String count_tv,String img_url,int type) {
        init();
        mDialog.show();
        setData(title_tv,count_tv,img_url,type);
        Window window = mDialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params;
            window.setGravity(Gravity.CENTER);//设置dialog在界面中的显示位置
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            params = window.getAttributes();
            // Width is 70% of the screen in pixels, truncated by the cast: a 1080 px screen gives
            // 756, and a 1000 px screen gives 700.
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);//宽度设置为屏幕宽度的70%
            params.height =  WindowManager.LayoutParams.WRAP_CONTENT;//根据文本内容自动设置大小
            window.setAttributes(params);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id ==  R.id.cancle) {
            dismiss();

        }else if(id == R.id.copy){
            // An empty copyable text makes the copy button do nothing, with no toast.
            if (TextUtils.isEmpty(qr_count.getText().toString())) {
                return;
            }
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // 将文本内容放到系统剪贴板里。
            ClipData data = ClipData.newPlainText("simple text copy", qr_count.getText().toString());
            // The toast only appears when the clipboard service was found and the clip was set.
            if (cm != null) {
                cm.setPrimaryClip(data);
                ToastUtil.showShortToast("已复制到剪切板，快去分享吧！");
            }
        }
    }

    /**
     * Types 1 to 4 each map to one icon. Any other value leaves whatever icon the reused view
     * showed before.
     */
    private void setData(String title_tv,String count_tv,String img_url,int type){

        title.setText(title_tv);
        qr_count.setText(count_tv);
        setImg(img_url);
        if(type == 1){//微信
            type_iv.setImageResource(R.drawable.icon_shop_detail_wx_gray);

        }else if(type == 2){
            type_iv.setImageResource(R.drawable.icon_shop_detail_gzh_gray);
        }else if(type == 3){
            type_iv.setImageResource(R.drawable.icon_shop_detail_dy_gray);
        }else if(type == 4){
            type_iv.setImageResource(R.drawable.icon_shop_detail_wb_gray);
        }
    }


    private void setImg(String img_url) {
        // Loading is asynchronous. Only onResourceReady is overridden, so if the load fails,
        // neither the image nor the long-press handler changes.
        Glide.with(mContext).load(img_url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                qrcode.setImageDrawable(resource);
                // The drawable is rendered into a bitmap once per load and captured by the
                // handler, so saving does not fetch the image again.
                setEvent(drawableToBitmap(resource));


            }
        });
    }


    /**
     * 设置事件
     */
    private void setEvent(Bitmap bitmap) {

        // Each successful load replaces the previous listener, so a long press saves the most
        // recently loaded image.
        qrcode.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The dialog is dismissed after the save attempt, whether it succeeded or failed.
                savaIvToXc(bitmap);

                dismiss();
                return false;
            }
        });
    }

    /**
     * Draws the drawable into a new bitmap at its intrinsic size. Non-opaque drawables get
     * ARGB_8888 (4 bytes per pixel) and opaque ones get RGB_565 (2 bytes), so a 300×300 image
     * takes 360000 or 180000 bytes. createBitmap needs both dimensions to be positive.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Setting the bounds makes draw() fill the whole bitmap rather than the drawable's
        // previous bounds.
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * 保存图件到相册
     */
    private void savaIvToXc(Bitmap bitmap) {
        // A null bitmap shows the "save failed" toast and writes nothing.
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String path = null;
        // When external storage is mounted, the first app-specific media directory is used;
        // otherwise the path is built from the package name.
        if (android.os.Environment.getExternalStorageState().equalsIgnoreCase(android.os.Environment.MEDIA_MOUNTED)) {
            path = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            path = "/mnt/sdcard/Android/media/" + ApplicationUtil.getContext().getPackageName();
        }
        // Images go into a "bstimg" subfolder. mkdir() creates only this last level.
        File appDir = new File(path + "/bstimg/");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // Files are named by the current millisecond. Two saves in the same millisecond get the
        // same name, and the second one overwrites the first, because FileOutputStream truncates
        // the file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            //若该文件不存在则创建
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = null;
            fos = new FileOutputStream(file);
            // JPEG at quality 100. JPEG stores no alpha, so transparent pixels are not preserved.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Any failure while creating or writing the file shows "save failed" and returns
            // before the media scan broadcast.
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }

        //通知系统去更新相册
        Uri uri = Uri.fromFile(file);
        // The scan broadcast makes the gallery pick up the new file; after it, a "saved" toast
        // confirms.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

}
