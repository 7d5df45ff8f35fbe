/*
 * Shows a centred dialog holding a goods poster (price, description, product image, the user's
 * avatar and name, and a QR code), and saves a snapshot of that poster as a JPEG to the gallery.
 * setData fills the views and, after a short delay, renders the poster area into a bitmap with
 * getMagicDrawingCache. It hands that bitmap to setEvent, which makes both a long press on the
 * poster and the save button write it through savaIvToXc and close the dialog. The snapshot bitmap
 * and its dirty flag live as tags on the poster view. Saving only becomes possible after setData,
 * because the save listeners are attached there.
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
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.activity.live.widget.RoundImageView;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.util.Utils;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;

public class GoodsPostDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private View mView;
    /**
     * Root of the poster area; it is both the view that gets rendered into the saved bitmap and
     * the long-press target.
     */
    private View ll_post;
    private TextView tv_describe;
    private CircleImageView civ_avatar;
    private TextView tv_user_name;
    private TextView tv_save;
    private ImageView iv_code;
    private RoundImageView riv_goods;
    private TextView tv_price;


    public GoodsPostDialog(Context mContext) {
        this.mContext = mContext;
        initView();
    }

    private void initView() {
        // Builds the dialog and looks up the views only once; show calls this again, and the guard
        // makes that a no-op while both dialog and view exist.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // mContext must be an Activity, because it is cast here to get a layout inflater; any
            // other Context throws ClassCastException.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_goods_post, null);
            dialog.setContentView(mView);
            ll_post = mView.findViewById(R.id.ll_post);
            tv_describe = (TextView) mView.findViewById(R.id.tv_describe);
            civ_avatar = (CircleImageView) mView.findViewById(R.id.civ_avatar);
            tv_user_name = (TextView) mView.findViewById(R.id.tv_user_name);
            tv_save = (TextView) mView.findViewById(R.id.tv_save);
            iv_code = (ImageView) mView.findViewById(R.id.iv_code);
            riv_goods = (RoundImageView) mView.findViewById(R.id.riv_goods);
            tv_price = (TextView) mView.findViewById(R.id.tv_price);
        }
    }

    public void show() {
        this.initView();
        dialog.show();
        // 拿到Dialog的Window, 修改Window的属性
        Window window = dialog.getWindow();
        // Window attributes are reapplied on every show; clearing the decor padding and using
        // WRAP_CONTENT for both sides makes the dialog exactly as large as the poster layout.
        if (window != null) {
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            //设置显示动画
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置显示位置
            window.setAttributes(wl);
        }
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Writes the bitmap as a JPEG named after the current time into a bstimg folder, then asks the
     * media scanner to index it so galleries can list it. A null bitmap, or any exception while
     * creating or writing the file, shows the failure toast and skips the scan broadcast.
     */
    private void savaIvToXc(Bitmap viewBmp) {
        if (viewBmp == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        //SD卡根目录
        String path = "";
        String state = Environment.getExternalStorageState();
        // With external storage mounted the first external media directory is used; otherwise the
        // fallback path is built from the package name.
        if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            path = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();
        } else {
            path = "/mnt/sdcard/Android/media" + ApplicationUtil.getContext().getPackageName();
        }

        File file = new File(path + "/bstimg/");
        if (!file.exists()) {
            file.mkdir();
        }

        // The name is the clock reading in milliseconds, e.g. 1234567 ms gives 1234567.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File targetFile = new File(file, fileName);
        //保存图片
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            FileOutputStream outStream = new FileOutputStream(targetFile);
            // Quality 100 is the highest JPEG setting; JPEG carries no alpha channel, so the
            // bitmap's transparency is not kept in the file.
            viewBmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            //关闭输出流
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }

        Uri uri = Uri.fromFile(targetFile);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    public void setData(String price, String mName, String mJobs, String mDescribe, String code_info, String goods_img) {
        tv_price.setText(price);
        ImageUtil.loadHeadImage(mContext, HUtils.getUsetHead(), civ_avatar);
        tv_user_name.setText(HUtils.getUserName());
        tv_describe.setText(mDescribe);
        // The QR bitmap is generated synchronously on the calling thread, with its size taken from
        // Utils.dp2px(mContext, 160) and no logo.
        iv_code.setImageBitmap(CodeUtils.createQRCode(code_info, Utils.dp2px(mContext, 160), null));
        ImageUtil.loadImageMemory(mContext, goods_img, riv_goods);
        // The snapshot is taken 200 ms later on the poster view's message queue rather than at
        // once, so it reflects what the text and image views show by then.
        ll_post.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEvent(getMagicDrawingCache(ll_post));
            }
        }, 200);
    }

    /**
     * Both listeners share the one snapshot taken in setData; later changes to the views appear in
     * saves only after setData runs again and attaches new listeners.
     */
    private void setEvent(Bitmap bitmap) {
        ll_post.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bitmap);
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaIvToXc(bitmap);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Renders v into a bitmap kept in a view tag and returns it, reusing the bitmap while the
     * view's size stays the same.
     */
    public Bitmap getMagicDrawingCache(View v) {
        Bitmap bitmap = (Bitmap) v.getTag(R.id.cacheBitmapKey);
        Boolean dirty = (Boolean) v.getTag(R.id.cacheBitmapDirtyKey);
        // A view never laid out (width and height both 0) is measured with UNSPECIFIED specs and
        // laid out at its natural size so it has something to draw.
        if (v.getWidth() + v.getHeight() == 0) {
            int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            v.measure(unspecifiedSpec, unspecifiedSpec);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        int width = v.getWidth();
        int height = v.getHeight();
        // The cached bitmap is replaced when absent or sized differently, and the old one is
        // recycled first; e.g. a 600×900 view in ARGB_8888 needs 600×900×4 = 2,160,000 bytes.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = Bitmap.createBitmap(width, height, bitmap_quality);
            v.setTag(R.id.cacheBitmapKey, bitmap);
            dirty = true;
        }
        // With quick_cache false this runs on every call: the bitmap is cleared to transparent and
        // the view is drawn into it afresh, and the dirty tag is then reset to false.
        if (dirty || !quick_cache) {
            bitmap.eraseColor(mContext.getResources().getColor(android.R.color.transparent));
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
            v.setTag(R.id.cacheBitmapDirtyKey, false);
        }
        return bitmap;
    }

    /**
     * Returns true when the user name text is empty, meaning setData has not
     * filled it.
     */
    public boolean isPosterEmpty() {
        return TextUtils.isEmpty(tv_user_name.getText().toString());
    }

    /**
     * Pixel format for new snapshot bitmaps, at 4 bytes per pixel with alpha.
     */
    private Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;
    /**
     * While false, getMagicDrawingCache redraws the view on every capture even when the cached
     * bitmap already fits.
     */
    private boolean quick_cache = false;
}
