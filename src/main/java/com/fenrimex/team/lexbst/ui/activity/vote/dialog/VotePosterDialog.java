/*
 * Loads a poster with Glide and shows it in a centered, wrap-content dialog only after the image
 * arrives, with a spinner HUD covering the load. showDialog() stores the URL and starts the
 * request, and Glide's callbacks drive the rest. When loading starts, the HUD appears; on success
 * the HUD closes, the drawable fills the ImageView and the dialog opens; on failure the HUD closes
 * and a toast appears. The download icon hands the stored URL to the Download callback.
 */
package com.fenrimex.team.lexbst.ui.activity.vote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;

public class VotePosterDialog implements View.OnClickListener {
    private Context context;
    private View view;
    private ImageView poster_img;
    /**
     * This stays empty until showDialog() runs, so the isEmpty check in onClick ignores download
     * taps made before any load.
     */
    private String imgUrl = "";
    private Dialog dialog;
    private KProgressHUD hud;
    private Download download;
    /**
     * Created on the constructing thread, so that thread must have a Looper; the delayed HUD
     * dismissal also runs on it.
     */
    private Handler handler = new Handler();

    public VotePosterDialog(Context context) {
        this.context = context;
        initView();
        initProgress();
    }

    public void setDownload(Download download) {
        this.download = download;
    }

    private void initView() {
        if (this.dialog == null || view == null) {
            dialog = new Dialog(context, R.style.Dialog);
            view = LayoutInflater.from(context).inflate(R.layout.layout_vote, null, false);
            dialog.setContentView(view);
            poster_img = view.findViewById(R.id.poster_img);
            view.findViewById(R.id.img_download).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_download:
                if (download != null && !TextUtils.isEmpty(imgUrl))
                    download.download(imgUrl);
                break;
            case R.id.root:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void showDialog(String imgUrl) {
        this.imgUrl = imgUrl;
        Log.e("card##url", this.imgUrl + "===");
        // SimpleTarget holds no view, so the drawable is set by hand in onResourceReady, and the
        // dialog is shown only on a successful load.
        Glide.with(context).load(this.imgUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                closeProgress();
                poster_img.setImageDrawable(resource);
                showThis();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                showProgress();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                closeProgress();
            }
        });
    }

    /**
     * 显示本dialog
     */
    private void showThis() {
        // Once the constructor has built the dialog and view, this call changes nothing; it
        // rebuilds only if one of them is missing.
        initView();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Both dimensions wrap content, so the dialog's size follows the loaded poster and
            // layout, not the screen.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        // Calling initView() first guarantees dialog is non-null before dismiss() is called on it.
        initView();
        dialog.dismiss();
    }

    private void initProgress() {
        hud = KProgressHUD.create(context);
    }

    // 显示正在加载
    private void showProgress() {
        if (hud == null) {
            hud = KProgressHUD
                    .create(context);
        }
        // Because of the isShowing check, repeated load starts neither restyle the HUD nor
        // schedule extra timeouts while it is visible.
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f).setLabel("正在加载...")
                    .show();
            scheduleDismiss();//延迟关闭加载
        }
    }

    // 关闭正在加载
    private void closeProgress() {
        if (hud != null && hud.isShowing())
            hud.dismiss();
    }

    private void scheduleDismiss() {
        // After 15000 ms (15 s) the HUD is dismissed whether or not the load finished, so a
        // stalled request cannot leave the spinner up indefinitely.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15000);

    }

    public interface Download {
        public void download(String url);
    }
}
