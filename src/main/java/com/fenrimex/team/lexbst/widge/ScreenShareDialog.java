/*
 * Shows a centered dialog with a snapshot of a view the caller supplies and a QR code for a URL.
 * It lets the user either save the dialog's content area as a JPEG or pass the saved file's Uri to
 * a listener. One Dialog and its inflated layout are built by init and then reused by show and
 * dismiss. Both buttons render cl_content to a bitmap with getMagicDrawingCache. That bitmap is
 * written into a bstimg folder under the app's media directory, and a media-scanner broadcast
 * follows. The context must be an Activity, because init casts it to inflate the layout.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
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

public class ScreenShareDialog implements View.OnClickListener{

    private View mView;
    private Dialog mDialog;
    private Context mContext;
    private ImageView iv_head;
    /**
     * Every snapshot bitmap uses this config, which takes four bytes per pixel with alpha. A 1080
     * by 1920 view therefore needs about 8.3 million bytes.
     */
    private final Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;
    private View cl_content;
    private ImageView iv_code;
    /**
     * Stays null until setOnGetShotFileListener is called; onClick checks it before the share path
     * runs.
     */
    private onGetShotFileListener mListener;

    public ScreenShareDialog(Context context){
        mContext = context;
        init();
    }

    /**
     * Builds the dialog only when either field is null. After the constructor both fields are set,
     * so later calls from show and dismiss return at once and the click wiring happens only once.
     * The cast throws ClassCastException when mContext is not an Activity.
     */
    private void init(){
        if(mDialog == null || mView == null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // Inflating with a null parent ignores the layout params of the root view, so the
            // window attributes set in show control the size.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_screen_share, null);
            mDialog.setContentView(mView);

            iv_head = (ImageView) mView.findViewById(R.id.iv_head);
            mView.findViewById(R.id.tv_save).setOnClickListener(this);
            mView.findViewById(R.id.tv_share_wx).setOnClickListener(this);
            cl_content = mView.findViewById(R.id.cl_content);
            iv_code = (ImageView) mView.findViewById(R.id.iv_code);
        }
    }


    /**
     * The width is 70% of the screen width, truncated: on a 1080-pixel-wide screen lp.width
     * becomes 756. The height fills the screen.
     */
    public void show(){
        init();
        mDialog.show();
        Window w = mDialog.getWindow();
        if(w != null){
            w.setGravity(Gravity.CENTER);
            w.setWindowAnimations(R.style.DialogOutAndInStyle);
            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = w.getAttributes();
            android.util.DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            lp.width = (int) (metrics.widthPixels * 0.7); // 宽度占70%
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);
        }
    }


    /**
     * Snapshots the given view and shows it in the head image. The view does not need to be laid
     * out first, since getMagicDrawingCache measures it when its size is zero.
     */
    public void setImage(View view){
        iv_head.setImageBitmap(getMagicDrawingCache(view));
    }

    /**
     * Encodes the URL into a QR bitmap sized by Utils.dp2px applied to 160, with null as the third
     * argument.
     */
    public void setCode(String url){
        Bitmap bitmap = CodeUtils.createQRCode(url, Utils.dp2px(mContext,160f), null);
        iv_code.setImageBitmap(bitmap);
    }


    /**
     * Writes the bitmap as a quality-100 JPEG and then asks the media scanner to index the file. A
     * null bitmap, or any exception while writing, shows the failure toast and returns before the
     * broadcast and the success toast.
     */
    private void savaIvToXc(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }

        String path;
        // When external storage is mounted, the first app-specific media directory is used.
        // Otherwise a fixed path built from the package name is used.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            File[] files = ApplicationUtil.getContext().getExternalMediaDirs();
            path = files[0].getPath();
        } else {
            path = "/mnt/sdcard/Android/media"
                    + ApplicationUtil.getContext().getPackageName();
        }
        //创建file文件夹
        File filePath = new File(path + "/bstimg/");
        // mkdir creates only the last level, not missing parents, and its result is ignored. If
        // the folder cannot be made, the stream below throws and the catch handles it.
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        // The name is the current time in milliseconds. Two saves in the same millisecond get the
        // same name, and the later write replaces the earlier content.
        String photoName = System.currentTimeMillis() + ".jpg";
        File saveFile = new File(filePath, photoName);
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();

            }
            FileOutputStream fos = new FileOutputStream(saveFile);
            /**  描述：
             *  compress(Bitmap.CompressFormat format, int quality, OutputStream stream)
             *  将位图的压缩版（格式，质量）写入指定的输出流中
             */
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }

        Uri uri = Uri.fromFile(saveFile);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        mContext.sendBroadcast(intent);
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the same write path as savaIvToXc but shows no toast. After writing, it broadcasts the
     * scan request and passes the file Uri to mListener. It calls mListener without a null check,
     * so callers must make sure a listener is set, as onClick does.
     */
    private void getFile(Bitmap bitmap) {

        String path;
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            File[] files = ApplicationUtil.getContext().getExternalMediaDirs();
            path = files[0].getPath();
        } else {
            path = "/mnt/sdcard/Android/media"
                    + ApplicationUtil.getContext().getPackageName();
        }
        //创建file文件夹
        File filePath = new File(path + "/bstimg/");
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        String photoName = System.currentTimeMillis() + ".jpg";
        File saveFile = new File(filePath, photoName);
        try {
            if (!saveFile.exists()) {
                saveFile.createNewFile();

            }
            FileOutputStream fos = new FileOutputStream(saveFile);
            /**  描述：
             *  compress(Bitmap.CompressFormat format, int quality, OutputStream stream)
             *  将位图的压缩版（格式，质量）写入指定的输出流中
             */
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Uri uri = Uri.fromFile(saveFile);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        mContext.sendBroadcast(intent);
        mListener.onGetFile(uri);
    }

    public void dismiss(){
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Both buttons snapshot cl_content rather than the whole dialog view, so only that
        // container ends up in the image. The dialog is dismissed after the bitmap is drawn.
        int id = view.getId();
        if(id == R.id.tv_share_wx){
            if(mListener != null){
                // The listener check sits here because getFile calls the listener unconditionally.
                // Without a listener, the share button writes nothing.
                getFile(getMagicDrawingCache(cl_content));
            }
            if(mDialog != null){
                mDialog.dismiss();
            }
        }else if(id == R.id.tv_save ){
            savaIvToXc(getMagicDrawingCache(cl_content));
            if(mDialog != null){
                mDialog.dismiss();
            }
        }
    }

    /**
     * Draws a view into a new bitmap of the view's current size. When width plus height is zero,
     * which for non-negative sizes means both are zero, the view is measured with UNSPECIFIED
     * specs at its preferred size and laid out at the origin. If a measured dimension is still
     * zero, Bitmap.createBitmap throws IllegalArgumentException. The bitmap is filled with
     * transparent first, so areas the view does not paint stay empty.
     */
    public Bitmap getMagicDrawingCache(View view) {
        if (view.getWidth() + view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                bitmap_quality);
        bmp.eraseColor(mContext.getResources().getColor(android.R.color.transparent));
        view.draw(new Canvas(bmp));
        return bmp;
    }

    /**
     * Share-path callback; it receives the Uri made by Uri.fromFile for the saved JPEG.
     */
    public interface onGetShotFileListener{
        void onGetFile(Uri img);
    }

    /**
     * Sets the listener. Without it, the share button only dismisses the dialog.
     */
    public void setOnGetShotFileListener(onGetShotFileListener listener){
        mListener = listener;
    }
}
