/*
 * Shows an invitation-code poster in a dialog sized to its content and saves a snapshot of it to a
 * gallery-visible JPEG. After construction, setData writes the code label and renders the URL as a
 * QR image. After a 200 ms delay it draws the poster into a bitmap that both the long press and
 * the save button then use. show may run before or after setData. Saving only works once the
 * delayed snapshot has been taken and passed to setEvent.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.imagepicker.util.Utils;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 描述：邀请码-吊窗
 */

public class InvitationPostDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private View mView;
    private View ll_post;
    private TextView tv_save;
    private ImageView iv_code;
    private TextView tv_poster_code;

    private Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;
    private boolean quick_cache = false;

    public InvitationPostDialog(Context mContext) {
        this.mContext = mContext;
        initView();

    }

    private void initView() {
        // The constructor fills both fields, so this block normally runs once.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // mContext must be an Activity because of this cast. The QR ImageView has the id
            // iv_poster in this layout.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_invitaion_post, null);
            dialog.setContentView(mView);
            ll_post = mView.findViewById(R.id.ll_post);
            tv_save = mView.findViewById(R.id.tv_save);
            iv_code = mView.findViewById(R.id.iv_poster);
            tv_poster_code = mView.findViewById(R.id.tv_poster_code);
        }
    }

    public void show() {
        initView();
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both dimensions wrap the content, so the dialog is as wide as the poster layout asks
            // for, unlike the fixed-fraction widths used elsewhere.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * The class is a click listener, but this body does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    // 保存View到相册中
    private void savaIvToXc(Bitmap bitmap) {
        // With no snapshot yet, the user gets the failure toast and no file is created.
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String sdCardDir = "";
        // The mounted case uses the first app media directory. Otherwise the code builds a path
        // from a fixed prefix and the package name.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            sdCardDir = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();//获取跟目录
        } else {
            sdCardDir = "/mnt/sdcard/" + "Android/media" + ApplicationUtil.getContext().getPackageName();
        }

        File appDir = new File(sdCardDir + "/bstimg/");
        // mkdir makes only one level, and a failure here shows up as an exception in the try block
        // below.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The name is the current millisecond count plus ".jpg", for example 5678.jpg.
        String filename = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, filename);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is compressed to JPEG at quality 100, then flushed and closed. An
            // exception skips the broadcast and the success toast.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.fromFile(file);
        // The media-scan broadcast lets the gallery list the saved image.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    /**
     * An empty code clears the label, which makes isPosterEmpty return true. The snapshot is delayed 200
     * ms so it is taken after the new text and QR image have been laid out.
     */
    public void setData(String tuijian_code, String tuijian_url) {
        // A code such as AB12 becomes "我的邀请码：AB12".
        tv_poster_code.setText(TextUtils.isEmpty(tuijian_code) ? "" : String.format("我的邀请码：%s", tuijian_code));
        // The QR code encodes the invitation URL at 160 dp converted to pixels.
        Bitmap bitmap = CodeUtils.createQRCode(tuijian_url, Utils.dp2px(mContext,160), null);
        iv_code.setImageBitmap(bitmap);
        ll_post.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getMagicDrawingCache(ll_post);
                setEvent(bitmap);
            }
        }, 200);

    }

    /**
     * Both triggers capture the same snapshot, so calling setData again replaces the listeners
     * with ones holding the new bitmap.
     */
    private void setEvent(Bitmap bitmap) {
        ll_post.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bitmap);
                if (null != dialog) {
                    dialog.dismiss();
                }
                // false tells the framework the long press was not consumed.
                return false;
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaIvToXc(bitmap);
                if (null != dialog) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * The bitmap and a dirty flag are stored in view tags, so the buffer stays with the view
     * between calls.
     */
    public Bitmap getMagicDrawingCache(View view) {
        Bitmap bitmap = (Bitmap) view.getTag(R.id.cacheBitmapKey);
        Boolean dirty = (Boolean) view.getTag(R.id.cacheBitmapDirtyKey);
        // An unlaid-out view reports width plus height of zero. Measuring it unconstrained and
        // laying it out at its measured size gives it real dimensions before the bitmap is
        // created.
        if ((view.getWidth() + view.getHeight()) == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();

        // An old bitmap of a different size is recycled and replaced. One of the same size is kept
        // and redrawn.
        boolean not_cache_bitmap = (bitmap == null)
                || (bitmap.getWidth() != width) || (bitmap.getHeight() != height);
        if (not_cache_bitmap) {
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                bitmap.recycle();
            }
            bitmap = Bitmap.createBitmap(width, height,
                    bitmap_quality);
            view.setTag(R.id.cacheBitmapKey, bitmap);
            dirty = true;
        }
        // quick_cache is false, so this branch always runs and the returned bitmap reflects the
        // view as it is now.
        if (dirty || (!quick_cache)) {
            bitmap.eraseColor(mContext.getResources().getColor(android.R.color.transparent));
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            view.setTag(R.id.cacheBitmapDirtyKey, false);
        }
        return bitmap;
    }

    /**
     * Returns true while the code label is empty: before setData, or after setData with an empty
     * code.
     */
    public boolean isPosterEmpty() {
        return TextUtils.isEmpty(tv_poster_code.getText().toString());
    }
}
