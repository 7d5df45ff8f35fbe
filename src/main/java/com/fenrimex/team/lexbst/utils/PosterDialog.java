/*
 * Shows a poster image from a URL in a centred dialog, with a spinning progress overlay while
 * Glide loads it and a long press that passes the URL to a PosterDownload listener. showDialog
 * stores the URL and shows the dialog; the first show runs onCreate, which finds the views and
 * creates the overlay. It then starts the load, whose callbacks show or close the overlay, fill
 * the image, or toast and dismiss on failure. Tapping the root layout or outside the dialog closes
 * it.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.progressutil.KProgressHUD;

public class PosterDialog extends Dialog implements View.OnClickListener {

    private ImageView img_haibao;
    private Context context;
    private String url;
    /**
     * Bound to the Looper of the thread that builds the dialog; used only to post the delayed
     * overlay dismissal.
     */
    private Handler handler = new Handler();

    private PosterDownload posterDownload;

    /**
     * Must be set before the user long-presses the image, because the long-press handler calls
     * this listener directly.
     */
    public void setPosterDownload(PosterDownload posterDownload) {
        this.posterDownload = posterDownload;
    }

    public PosterDialog(Context context,int style) {
        super(context,style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_haibao);
        initView();
        initProgress();
        setCanceledOnTouchOutside(true);
    }

    private void initView() {
        img_haibao = findViewById(R.id.img_haibao);
        RelativeLayout relativeLayout = findViewById(R.id.root);
        img_haibao.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                posterDownload.downloadPosterPic(url);
                return true;
            }
        });
        relativeLayout.setOnClickListener(this);
    }

    private KProgressHUD hud;

    /**
     * Calls showT before starting the Glide request so that onCreate has run and img_haibao is
     * assigned before any load callback uses it.
     */
    public void showDialog(String posterurl) {
        Log.e("posterurl",posterurl+"===");
        this.url = posterurl;
        showT();
        Glide.with(context).load(posterurl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                Log.e("loadimg","onResourceReady");
                img_haibao.setImageDrawable(resource);
                closeProgress();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                showProgress();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                closeProgress();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                dismiss();
                Log.e("loadimg","faild");
            }
        });
    }

    /**
     * Shows the dialog, then centres its window, sizes it to wrap the poster and removes the decor
     * view's padding so the image reaches the window edges.
     */
    private void showT() {
        show();
        Window window = getWindow();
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                dismiss();
                break;
        }
    }


    private void initProgress() {
        hud = KProgressHUD.create(context);
    }

    /**
     * Creates the overlay if needed and shows it only when it is not already showing. Only the
     * call that actually shows it schedules the timeout.
     */
    private void showProgress() {
        if (hud == null) {
            hud = KProgressHUD.create(context);
        }
        if (!hud.isShowing()) {
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.5f).setLabel("正在加载...")
                    .show();
            scheduleDismiss();
        }
    }

    private void closeProgress() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    /**
     * Closes the overlay after 15 * 1000 = 15000 ms whether or not the load has finished, so a
     * stalled request cannot keep the spinner up indefinitely. If a load callback already closed
     * it, this calls dismiss on it again.
     */
    private void scheduleDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hud.dismiss();
            }
        }, 15 * 1000);
    }

    /**
     * Implemented by the caller; receives the URL last passed to showDialog when the poster is
     * long-pressed.
     */
    public interface PosterDownload {
        void downloadPosterPic(String url);
    }
}
