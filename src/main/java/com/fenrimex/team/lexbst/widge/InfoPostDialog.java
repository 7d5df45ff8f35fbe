/*
 * Builds a centered poster dialog with a title, the logged-in user's avatar and name, a
 * description, a QR code and a three-column image grid, then lets the user save the poster as a
 * photo. setData fills the views and, 200 ms later, draws the ll_post view into a bitmap through
 * getMagicDrawingCache. setEvent then wires a long press on the poster and a tap on the save text
 * to savaIvToXc, which writes that bitmap as a JPEG, asks the media scanner to index it and closes
 * the dialog.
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
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.ui.adepter.InfoPostAdapter;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.util.Utils;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class InfoPostDialog implements View.OnClickListener{
    /**
     * Created once in initView and kept for the object's life, so show, onClick and both save
     * actions all act on the same dialog.
     */
    private Dialog dialog;
    private Context mContext;
    private View mView;
    private InfoPostAdapter postAdapter;
    private TextView tv_save;
    private ImageView iv_code;
    private TextView tv_user_name;
    private TextView tv_title;
    private CircleImageView civ_avatar;
    private View ll_post;
    private TextView tv_describe;

    public InfoPostDialog(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        // The constructor already builds everything, so the call from show finds both fields set
        // and does nothing.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context is cast to Activity to reach its layout inflater, so passing any other
            // Context type throws ClassCastException here.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_info_post, null);
            dialog.setContentView(mView);
            ll_post = mView.findViewById(R.id.ll_post);
            tv_describe = mView.findViewById(R.id.tv_describe);
            civ_avatar = mView.findViewById(R.id.civ_avatar);
            tv_user_name = mView.findViewById(R.id.tv_user_name);
            tv_save = mView.findViewById(R.id.tv_save);
            iv_code = mView.findViewById(R.id.iv_code);

            tv_title = mView.findViewById(R.id.tv_title);
            RecyclerView rv_img = mView.findViewById(R.id.rv_img);
            rv_img.setLayoutManager(new GridLayoutManager(mContext, 3));
            postAdapter = new InfoPostAdapter();
            // The adapter is bound once here; setData later only swaps its list through
            // setNewData.
            postAdapter.bindToRecyclerView(rv_img);

        }
    }

    public void show() {
        initView();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation); // 添加动画
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            // For example, a 1080 px wide screen gives a dialog 864 px wide, while the height
            // follows the content.
            lp.width = (int) (metrics.widthPixels * 0.8); // 宽度设置为屏幕的0.8
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void savaIvToXc(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String imageDir;
        String sdCardDir;
        // With storage mounted, the image goes under the first app-specific external media
        // directory; otherwise a fixed path built from the package name is used.
        boolean sdCardExist = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            File[] fls = ApplicationUtil.getContext().getExternalMediaDirs();
            sdCardDir = fls[0].getPath();
        } else {
            sdCardDir = "/mnt/sdcard/Android/media" + ApplicationUtil.getContext().getPackageName();
        }
        imageDir = sdCardDir + "/" + "bstimg" + "/";
        File f = new File(imageDir);
        if (!f.exists()) {
            // mkdir creates only the last folder level; if the parent is missing it returns false
            // and the FileOutputStream below throws into the catch.
            f.mkdir();
        }
         // The current time in milliseconds names the file, so saves made in different
         // milliseconds get different names instead of overwriting each other.
         File  file = new File(f, System.currentTimeMillis()+".jpg");
        try {
            if (!file.exists()){
                file.createNewFile();
            }
            FileOutputStream fos;
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, and any transparent pixels from the
            // snapshot are written without alpha because JPEG stores none.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // A write failure shows the failure toast and skips the scan broadcast and success
            // toast below.
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        //通知系统扫描生成的图片，使其出现在相册中
        Uri uri=Uri.fromFile(file);
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));

        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    /**
     * The avatar and name parameters aren't used: those views are filled from HUtils. The code
     * parameter becomes a QR bitmap 160 dp square. Call this after the views exist, which the
     * constructor guarantees.
     */
    public void setData(String title,String avatar,String name,String describe, String code, List<String> imgs) {
        tv_title.setText(title);
        ImageUtil.loadHeadImage(mContext, HUtils.getUsetHead(), civ_avatar);
        tv_user_name.setText(HUtils.getUserName());
        tv_describe.setText(describe);
        Bitmap bitmap = CodeUtils.createQRCode(code, Utils.dp2px(mContext, 160.0F), null);
        iv_code.setImageBitmap(bitmap);
        postAdapter.setNewData(imgs);
        // The delay gives the views time to measure and draw before the snapshot is taken, and
        // until it runs neither save action has a listener. Anything the poster draws after that
        // moment is missing from the saved image unless setData runs again.
        ll_post.postDelayed(new Runnable() {
            @Override
            public void run() {
                setEvent(getMagicDrawingCache(ll_post));
            }
        },200);
    }

    /**
     * Both listeners capture this one bitmap, so every save from this dialog writes the same
     * snapshot to a new file.
     */
    private void setEvent(Bitmap bitmap) {
        ll_post.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bitmap);
                if (dialog != null){
                    dialog.dismiss();
                }
                // Returning false leaves the long press unconsumed, so the view may still go on to
                // handle it as an ordinary click.
                return false;
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savaIvToXc(bitmap);
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * ARGB_8888 takes four bytes per pixel; a 600 by 900 px poster needs 2,160,000 bytes.
     */
    private Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;

    /**
     * Nothing in this class changes this flag, so with it false every call erases and redraws the
     * bitmap.
     */
    private boolean quick_cache = false;
    /**
     * Reuses one bitmap per view, stored in the view's tags, and reallocates only when the view's
     * size changes. The result is the same object each time, so earlier callers holding it see it
     * redrawn.
     */
    public Bitmap getMagicDrawingCache(View view) {
        Bitmap cacheBitmap = (Bitmap) view.getTag(R.id.cacheBitmapKey);
        Boolean cacheBitmapDirty = (Boolean) view.getTag(R.id.cacheBitmapDirtyKey);
        // A view that has never been laid out reports 0 by 0, which Bitmap.createBitmap rejects;
        // measuring with UNSPECIFIED lets it take its natural size first.
        if (view.getWidth() + view.getHeight() == 0) {// 未布局
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0,0,view.getMeasuredWidth(),view.getMeasuredHeight());
        }
        int w = view.getWidth();
        int h = view.getHeight();
        // A size mismatch recycles the old bitmap and forces a redraw into a fresh one.
        if (cacheBitmap == null || cacheBitmap.getWidth() != w || cacheBitmap.getHeight() != h) {// 视图大小改变时
            if (cacheBitmap != null && !cacheBitmap.isRecycled()) {// 清除原来的
                cacheBitmap.recycle();
            }
            cacheBitmap = Bitmap.createBitmap(w, h, bitmap_quality);// 使用新的尺寸创建
            view.setTag(R.id.cacheBitmapKey, cacheBitmap);// 放到TAG中保存
            cacheBitmapDirty = true;
        }
        if (cacheBitmapDirty || !quick_cache) {// 未开启快速缓存
            // Clearing to transparent first stops the previous drawing from showing through areas
            // the view leaves undrawn.
            cacheBitmap.eraseColor(mContext.getResources().getColor(android.R.color.transparent));
            Canvas canvas = new Canvas(cacheBitmap);
            view.draw(canvas);
            view.setTag(R.id.cacheBitmapDirtyKey, false);// 重置标记
        }
        return cacheBitmap;
    }

    /**
     * The user name is the only field read, so a poster with a title and images but a blank name
     * still counts as empty.
     */
    public boolean isPosterEmpty() {
        return TextUtils.isEmpty(tv_user_name.getText().toString());
    }
}
