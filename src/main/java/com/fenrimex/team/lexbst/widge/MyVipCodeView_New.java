/*
 * Shows a centered, full-width dialog with a VIP code and an image loaded from a URL. 200 ms after
 * show, getMagicDrawingCache draws the content area into a bitmap and passes it to setEvent. After
 * that, a long press on the image or a tap on save writes that bitmap as a JPEG into the app's
 * media folder, asks for a media scan and closes the dialog. Copy taps go to a SpeadCodeCopy
 * listener, and close dismisses the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;

public class MyVipCodeView_New implements View.OnClickListener {
    private Context mContext;

    private Dialog mDialog;

    private View mView;

    private TextView tv_vip_code;

    private ImageView vip_iv;

    private View tv_save;

    private View cl_content;

    /**
     * Format of the snapshot bitmap. Because quick_cache is false, each snapshot call redraws the
     * view even when the cache is marked clean.
     */
    private Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;
    private boolean quick_cache = false;

    private SpeadCodeCopy mSpeadCodeCopy;

    public MyVipCodeView_New(Context mContext) {
        this.mContext = mContext;
        init();
    }

    /**
     * Builds the dialog and finds its views on the first call; show and dismiss call it again, but
     * later calls do nothing.
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_myvipcode_new, null,false);
            mDialog.setContentView(mView);

            tv_vip_code = (TextView) mView.findViewById(R.id.tv_vip_code);
            vip_iv = (ImageView) mView.findViewById(R.id.vip_iv);
            mView.findViewById(R.id.ll_copy_vip_code).setOnClickListener(this);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            this.tv_save = mView.findViewById(R.id.tv_save);
            this.cl_content = mView.findViewById(R.id.cl_content);
        }
    }

    /**
     * The snapshot is taken once, 200 ms after show. Anything the image shows after that moment is
     * not in the bitmap that gets saved.
     */
    public void show(String vipCodeUrl, String code, String desc, String invitation_msg) {
        init();
        mDialog.show();
        tv_vip_code.setText(code);
        ImageUtil.loadImage(ApplicationUtil.getContext(), vipCodeUrl, vip_iv);
        cl_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEvent(getMagicDrawingCache(cl_content));
            }
        }, 200);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            // Removing the decor padding and using widthPixels lets the dialog span the screen
            // from edge to edge.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = dm.widthPixels;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    /**
     * Calls init first, so mDialog is never null here.
     */
    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    public void setCodeCopyListner(SpeadCodeCopy copyListner) {
        this.mSpeadCodeCopy = copyListner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_copy_vip_code:
                if (this.mSpeadCodeCopy != null)
                    this.mSpeadCodeCopy.copy();
                break;
            case R.id.iv_close:
                this.dismiss();

                break;

        }
    }

    /**
     * Keeps the snapshot bitmap and a dirty flag in the view's own tags. If the view has no size
     * yet, it is measured without limits and laid out at that natural size. If the cached bitmap
     * is missing or a different size, the old one is recycled, and a new one of the current size
     * is stored, marked dirty, and the method calls itself. The second pass finds a matching
     * bitmap and draws into it. For example, a 300x500 view with a cached 300x400 bitmap gets a
     * new 300x500 one. createBitmap throws if either size is still zero.
     */
    public Bitmap getMagicDrawingCache(View view) {
        final Bitmap cacheBitmap = (Bitmap) view.getTag(R.id.cacheBitmapKey);
        final Boolean cacheDirty = (Boolean) view.getTag(R.id.cacheBitmapDirtyKey);

        if ((view.getWidth() + view.getHeight()) == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        final int containerWidth = view.getWidth();
        final int containerHeight = view.getHeight();


        if (cacheBitmap == null
                || cacheBitmap.getWidth() != containerWidth
                || cacheBitmap.getHeight() != containerHeight
                ) {
            if (cacheBitmap != null) {
                if (!cacheBitmap.isRecycled()) {
                    cacheBitmap.recycle();
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(containerWidth,
                    containerHeight,
                    bitmap_quality);
            view.setTag(R.id.cacheBitmapKey, bitmap);
            view.setTag(R.id.cacheBitmapDirtyKey, true);
            return getMagicDrawingCache(view);
        }

        // With quick_cache false this branch always runs. It clears the existing bitmap to
        // transparent, redraws the view into it, and marks the cache clean.
        if (cacheDirty || !quick_cache) {
            cacheBitmap.eraseColor(mContext.getResources().getColor(android.R.color.transparent));
            final Canvas canvas = new Canvas(cacheBitmap);
            view.draw(canvas);
            view.setTag(R.id.cacheBitmapDirtyKey, false);
        }


        return cacheBitmap;
    }

    /**
     * Saves to the first external media folder if storage is mounted, otherwise to a fixed path
     * under /mnt/sdcard. The file goes in a bstimg subfolder and is named after the current time
     * in milliseconds, with a .jpg ending. A null bitmap or any I/O exception shows the failure
     * toast and skips the media scan.
     */
    private void savaIvToXc(Bitmap bitmap) {
        if (null == bitmap) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        } else {
            String dir;
            String state = Environment.getExternalStorageState();
            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                dir = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath() ;
            } else {
                dir = "/mnt/sdcard/Android/media/" + ApplicationUtil.getContext().getPackageName() ;
            }
            File outDir = new File(dir + "/bstimg/");
            if (!outDir.exists()) {
                // mkdir creates only the last folder. If the parent is missing it fails,
                // FileOutputStream then throws, and the failure toast is shown.
                outDir.mkdir();
            }
            String fileName =  System.currentTimeMillis() + ".jpg";
            File outFile = new File(outDir, fileName);
            try {
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }
                FileOutputStream os = new FileOutputStream(outFile);
                // Saved as a JPEG at quality 100. JPEG stores no alpha, so the snapshot's
                // transparent areas are not kept.
                bitmap.compress(Bitmap.CompressFormat.JPEG,
                        100, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
                return;
            }
            // The broadcast asks the media scanner to index the new file so the gallery can list
            // it.
            Uri uri = Uri.fromFile(outFile);
            mContext.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Both handlers use the same captured bitmap, so saving twice writes two files of one
     * snapshot. Each save also closes the dialog. The long click returns false, so the long press
     * is not consumed.
     */
    private void setEvent(final Bitmap bitmap) {

        vip_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bitmap);
                if (mDialog != null)
                    mDialog.dismiss();
                return false;
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaIvToXc(bitmap);
                if (mDialog != null)
                    mDialog.dismiss();
            }
        });
    }


    public interface SpeadCodeCopy {
        void copy();
    }

    /**
     * Draws a drawable at its own intrinsic size into a new bitmap. The bitmap keeps alpha only
     * when the drawable is not opaque. A drawable with no intrinsic size reports -1, and
     * createBitmap then throws.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
//取 drawable 的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
//取 drawable 的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
//建立对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
//建立对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
//把 drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }


}
