/*
 * Builds a centred poster dialog for a chartered-ride listing, snapshots the poster into a bitmap,
 * and saves that bitmap as a JPEG the device gallery can find. The constructor inflates the
 * layout, and show sizes the window. setData fills the avatar, user name, QR code and three partly
 * greyed text lines, then waits 200 ms before drawing the poster into a bitmap. setEvent passes
 * that one bitmap to both save triggers, so setData must run before saving can work.
 * getMagicDrawingCache keeps its bitmap in view tags, so repeat calls can reuse the same buffer.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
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
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.imagepicker.util.Utils;
import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 描述：包车详情-吊窗
 */

public class IntercityRidePostDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private View mView;
    private View ll_post;
    private TextView tv_title,tv_num,tv_describe,tv_user_name,tv_save,tv_time;
    private ImageView iv_code;
    private CircleImageView civ_avatar;

    /**
     * ARGB_8888 uses four bytes per pixel, so a 600×900 poster needs 2,160,000 bytes. Because
     * quick_cache is false, getMagicDrawingCache redraws the view on every call.
     */
    private Bitmap.Config bitmap_quality = Bitmap.Config.ARGB_8888;
    private boolean quick_cache = false;

    public IntercityRidePostDialog(Context mContext) {
        this.mContext = mContext;
        initView();

    }

    private void initView() {
        // The constructor already builds both fields, so the later call from show does nothing
        // unless one of them is still null.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context is cast to Activity to get its inflater, so passing any other Context
            // type throws ClassCastException.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_intercity_ride_post, null);
            dialog.setContentView(mView);
            ll_post = mView.findViewById(R.id.ll_post);
            tv_title = mView.findViewById(R.id.tv_title);
            tv_time = mView.findViewById(R.id.tv_time);
            tv_num = mView.findViewById(R.id.tv_num);
            tv_describe = mView.findViewById(R.id.tv_describe);
            civ_avatar = mView.findViewById(R.id.civ_avatar);
            tv_user_name = mView.findViewById(R.id.tv_user_name);

            tv_save = mView.findViewById(R.id.tv_save);

            iv_code = mView.findViewById(R.id.iv_code);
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
            int width = mContext.getResources().getDisplayMetrics().widthPixels;
            // The dialog takes 80% of the screen width, so a 1080 px screen gives 864 px, and the
            // height follows the content.
            lp.width = (int) (width * 0.8); //宽高可设置具体大小
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // This dismisses the dialog if it exists, and does nothing when it is null.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // 保存View到相册中
    private void savaIvToXc(Bitmap bitmap) {
        // A null bitmap means setEvent ran without a snapshot, so the user sees the failure toast
        // and nothing is written.
        if (bitmap == null) {
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        String sdCardDir = "";
        // When external storage is mounted, the first app-specific media directory is used.
        // Otherwise the code falls back to a fixed path built from the package name.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            sdCardDir = ApplicationUtil.getContext().getExternalMediaDirs()[0].getPath();//获取跟目录
        } else {
            sdCardDir = "/mnt/sdcard/" + "Android/media" + ApplicationUtil.getContext().getPackageName();
        }

        File file = new File(sdCardDir + "/bstimg/");
        // mkdir creates only the last directory level, so it fails quietly if the parent path is
        // missing, and the error then surfaces in the try block.
        if (!file.exists()) {
            file.mkdir();
        }
        // The file name is the current time in milliseconds, so a value of 1234 gives 1234.jpg.
        // This keeps saves distinct unless two happen in the same millisecond.
        String filename = System.currentTimeMillis() + ".jpg";
        File f = new File(file, filename);
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(f);
            // The bitmap is written at the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "保存失败", Toast.LENGTH_LONG).show();
            return;
        }
        Uri uri = Uri.fromFile(f);
        // This broadcast asks the media scanner to index the new file so it appears in the
        // gallery.
        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(mContext, "已保存到本地相册", Toast.LENGTH_LONG).show();
    }

    public void setData(String startAddr, String endAddr, String rentalTitle, String goDate, String busFullName,
                        String departTime, String imStr, String goInfo) {
        // The avatar and name come from HUtils rather than from the arguments. The QR image
        // encodes goInfo at 160 dp converted to pixels.
        ImageUtil.loadHeadImage(mContext, HUtils.getUsetHead(), civ_avatar);
        tv_user_name.setText(HUtils.getUserName());
        Bitmap erweima = CodeUtils.createQRCode(goInfo, Utils.dp2px(mContext,160), null);
        iv_code.setImageBitmap(erweima);
        tv_title.setText(rentalTitle);
        // The span covers characters 0–5, which is exactly the five-character label "出发时间：", so
        // only the label is grey and goDate keeps the view's colour.
        SpannableString timeText = new SpannableString("出发时间：" + goDate);
        timeText.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(Color.parseColor("#999999"));
            }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_time.setText(timeText);
        // The same 0–5 grey span is applied to the first five characters of busFullName followed
        // by departTime, so the text must be at least five characters long.
        SpannableString numText = new SpannableString(busFullName + departTime);
        numText.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(Color.parseColor("#999999"));
            }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_num.setText(numText);

        // imStr also gets its first five characters greyed.
        SpannableString describeText = new SpannableString(imStr);
        describeText.setSpan(new CharacterStyle() {
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setColor(Color.parseColor("#999999"));
            }
        }, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_describe.setText(describeText);

        // The 200 ms delay lets the new text, avatar and QR image lay out before the snapshot.
        // Until this runs, neither save trigger has a listener.
        ll_post.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getMagicDrawingCache(ll_post);
                setEvent(bitmap);
            }
        }, 200);
    }

    private void setEvent(Bitmap bitmap) {
        // Both the long press on the poster and the save button save the same snapshot and then
        // close the dialog.
        ll_post.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                savaIvToXc(bitmap);
                if (null != dialog) {
                    dialog.dismiss();
                }
                // Returning false leaves the long press unconsumed.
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
     * The method draws the view into a bitmap stored under a view tag, reusing that bitmap while
     * its size still matches the view.
     */
    public Bitmap getMagicDrawingCache(View view) {
        Bitmap bitmap = (Bitmap) view.getTag(R.id.cacheBitmapKey);
        Boolean dirty = (Boolean) view.getTag(R.id.cacheBitmapDirtyKey);
        // A view that has not been laid out reports 0×0. It is then measured with UNSPECIFIED
        // specs and laid out at its natural size, so the bitmap is not empty.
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

        // A new bitmap is needed when none is cached or the view's size has changed. For example,
        // a cached 600×900 bitmap and a 600×950 view leads to recycle and reallocate.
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
        if (dirty || (!quick_cache)) {
            // The bitmap is cleared to transparent before drawing so that pixels from an earlier
            // drawing do not show through. The dirty tag is then stored as false.
            bitmap.eraseColor(mContext.getResources().getColor(android.R.color.transparent));
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            view.setTag(R.id.cacheBitmapDirtyKey, false);
        }
        return bitmap;
    }

    public boolean isPosterEmpty() {
        // This returns true while the user-name label is empty, either before setData or when
        // HUtils returns an empty name.
        return TextUtils.isEmpty(tv_user_name.getText().toString());
    }
}
