/*
 * Shows an image loaded from a URL in a centered dialog and saves it as a JPEG in the app's media
 * folder on request. Glide loads the image; once it is ready, the drawable is drawn into a Bitmap
 * and the save listeners are attached with that bitmap, so saving works only after loading
 * completes. A long press on the image saves it; show_savaBt also reveals a save button that does
 * the same. initView builds the dialog once, and both show methods reuse it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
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
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;

import java.io.File;
import java.io.FileOutputStream;

public class PosterShare implements View.OnClickListener {
    private Dialog dialog;
    private ImageView erweima_iv;
    private View mView;
    private Context mContext;
    private TextView sava_togalary;
    /**
     * mContext must be an Activity, because initView casts it to inflate the layout; any other
     * Context throws ClassCastException.
     */
    public PosterShare(Context mContext) {
        this.mContext = mContext;
        initView();
    }
    private void initView(){
        // The constructor fills both fields, so later calls from show skip rebuilding and reuse
        // the same views.
        if(dialog==null||mView==null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.qrcodeshare_hb, null);
            dialog.setContentView(mView);
            erweima_iv = (ImageView) mView.findViewById(R.id.erweima_iv);
            sava_togalary = (TextView) mView.findViewById(R.id.sava_togalary);
            
        }
    }
    public void show(String url){
        initView();
        // The dialog appears before the image arrives; Glide fills it in asynchronously.
        dialog.show();
        setImg(url);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both dimensions wrap, so the dialog is sized by the loaded image.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
    public void show_savaBt(String url){
        initView();
        dialog.show();
        // The button is never hidden again, so a later show() on the same instance still displays
        // it.
        sava_togalary.setVisibility(View.VISIBLE);
        setImg(url);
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
    @Override
    public void onClick(View view) {
        if(dialog!=null){
            dialog.dismiss();
        }
    }
    /**
     * Writes the bitmap as a JPEG at quality 100, then asks the media scanner to index it and
     * shows a toast; a null bitmap only shows the failure toast.
     */
    private void savaIvToXc(Bitmap bitmap){
        if(bitmap==null){
            Toast.makeText(mContext,"保存失败",Toast.LENGTH_LONG).show();
            return;
        }
        String sdCardState = Environment.getExternalStorageState();
        String mHuaqiangma = "";
        // Uses the first external media dir when storage is mounted, otherwise a fixed path built
        // from the package name.
        if (sdCardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            mHuaqiangma = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            mHuaqiangma =  "/mnt/sdcard/Android/media/" + ApplicationUtil.getContext().getPackageName();
        }
        File file = new File(mHuaqiangma + "/bstimg/");
        if (!file.exists()) {
            // mkdir creates only the last folder, so the media directory above it must already
            // exist.
            file.mkdir();
        }
        long time = System.currentTimeMillis();
        // The file name is the current millisecond count plus ".jpg", so separate saves get
        // separate files.
        String imgName = time + ".jpg";
        File imageFile = new File(file, imgName);
        try {
            if (!imageFile.exists()) imageFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(imageFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext,"保存失败",Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.fromFile(imageFile);
        // The scan broadcast lets gallery apps pick up the new file.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(mContext,"已保存到本地相册",Toast.LENGTH_LONG).show();

    }
    public void setImg(String url){
        Glide.with(mContext)
                .load(url)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady( Drawable resource,  Transition<? super Drawable> transition) {
                        // The image is displayed first, then converted so the save actions have a
                        // bitmap.
                        erweima_iv.setImageDrawable(resource);
                        Bitmap bm=drawableToBitmap(resource);
                        setEvent(bm);
                    }
                });
    }
    /**
     * Each load replaces both listeners, so they always save the most recently loaded image.
     */
    private void setEvent(final Bitmap bm){
        erweima_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bm);
                if(dialog!=null){
                    dialog.dismiss();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        sava_togalary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaIvToXc(bm);
                if(dialog!=null){
                    dialog.dismiss();
                }
            }
        });
    }
    private Bitmap drawableToBitmap(Drawable drawable) { // 创建一个bitmap对象
        // A drawable without an intrinsic size reports -1, and createBitmap then throws
        // IllegalArgumentException.
        int width = drawable.getIntrinsicWidth(); //将drawable对应的宽转换为bitmap的宽
        int height = drawable.getIntrinsicHeight();  //bitmap的高
        // Uses ARGB_8888 (4 bytes per pixel) unless the drawable is opaque, then RGB_565 (2
        // bytes); a 1000x1000 opaque image takes 2 MB instead of 4.
        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // 创建对应的bitmap
        Canvas canvas = new Canvas(bitmap); // 创建一个canvas
        // Bounds matching the bitmap make the drawable fill it exactly.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap; }
}
