/*
 * Shows a centered card dialog with a front and a back poster image. From it the user can either
 * pass both image URLs to a caller-supplied Download callback or choose a way to share. showDialog
 * stores the URLs and share text in fields, loads both images and then shows the dialog; onClick
 * and showShare read those same fields later, so they always see the values from the latest
 * showDialog call. initView builds the dialog and view on first use and runs again before show and
 * dismiss, so neither finds a null dialog.
 */
package com.fenrimex.team.lexbst.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.listener.ShareBack;
import com.fenrimex.team.lexbst.widge.ShareView;
import com.fenrimex.team.lexbst.widge.StoreShareView;

/**
 * 制作名片
 */

public class CardDialog implements View.OnClickListener{
    private Context context;
    private Dialog dialog;

    private View view;

    private ImageView poster_img, poster_img_back;

    /**
     * Empty until showDialog runs, and the download branch checks it with TextUtils.isEmpty, so a
     * download click before any showDialog call does nothing.
     */
    private String imgUrl = "";
    private String share_url;
    private String share_title;
    private String share_des;
    private String share_img;
    private String imgUrl_back = "";

    private Download download;

    /**
     * Handed to every ShareView created in showShare; its empty bodies mean share success, cancel
     * and failure have no effect on this dialog.
     */
    private ShareBack shareBack = new ShareBack() {
        @Override
        public void shareSuccess(int type) {

        }

        @Override
        public void shareCancle(int type) {

        }

        @Override
        public void shareFailed(int type) {

        }
    };

    /**
     * Receives the front and back URLs; only the front one is checked before the call, so the back
     * one may be empty or null.
     */
    public interface Download {
        void download(String url, String url_back);
    }

    public CardDialog(Context context) {
        this.context = context;

        initView();
    }

    public void setDownload(Download download) {
        this.download = download;
    }


    private void initView() {
        // Only the first call builds anything; later calls from showThis and dismiss keep the
        // existing dialog and view.
        if (dialog == null || view == null) {
            dialog = new Dialog(context, R.style.Dialog);
            view = LayoutInflater.from(context).inflate(R.layout.layout_card, null, false);
            dialog.setContentView(view);

            poster_img = view.findViewById(R.id.poster_img);
            poster_img_back = view.findViewById(R.id.poster_img_back);

            view.findViewById(R.id.img_download).setOnClickListener(this);
            view.findViewById(R.id.img_share).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root:
                dismiss();
                break;
            case R.id.img_download:
                // A missing callback or an empty front URL skips the download silently.
                if (this.download != null && !TextUtils.isEmpty(imgUrl)) {
                    this.download.download(imgUrl, imgUrl_back);
                }
                break;
            case R.id.img_share:
                showShare();
                break;
        }
    }

    private void showShare() {
        StoreShareView confirmDialog = new StoreShareView(context);
        confirmDialog.setOnStoreShareListener(new StoreShareView.OnStoreShareListener() {
            @Override
            public void onStoreShare(int type) {
                // The card dialog closes for every type, and a ShareView is created before the
                // type is checked, so an unmatched type still closes the card and shares nothing.
                CardDialog.this.dismiss();
                ShareView shareView = new ShareView(context, shareBack);
                if (type == 1) {
                    confirmDialog.dismiss();
                    shareView.showImg(imgUrl, shareView.SHARE_IMAGE_NOURL);
                } else if (type == 2) {
                    confirmDialog.dismiss();
                    shareView.showImg(imgUrl_back, shareView.SHARE_IMAGE_NOURL);
                } else if (type == 3) {
                    // Type 3 shares a link whose title gets the suffix, e.g. a share_title of
                    // "Shop A" becomes "Shop A的名片"; types 1 and 2 share the front and back image.
                    shareView.showUrl_Img(share_url, share_title + "的名片", share_des, share_img,shareView.SHARE_URL_IMG);
                }
            }
        });
        confirmDialog.show();
    }


    public void showDialog(String url, String equity_img_back, String share_url, String share_title, String share_des, String share_img) {
        this.imgUrl = url;
        this.imgUrl_back = equity_img_back;
        this.share_url = share_url;
        this.share_title = share_title;
        this.share_des = share_des;
        this.share_img =  share_img;

        // The image views exist here because the constructor already ran initView.
        ImageUtil.loadImageMemory(context, url, poster_img);
        ImageUtil.loadImageMemory(context, imgUrl_back, poster_img_back);

        showThis();
    }

    private void showThis() {
        initView();
        dialog.show();
        // getWindow can return null, so the size and animation are set only when a window exists,
        // and only after show().
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            //设置弹出动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            //设置对话框大小
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        // Makes sure a dialog exists, so dismiss works even when nothing is showing.
        this.initView();
        dialog.dismiss();
    }

}
