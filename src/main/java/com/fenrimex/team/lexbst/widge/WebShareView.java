/*
 * Bottom sheet that keeps the link, title, description and image passed to show. Tapping a target
 * dismisses the sheet, then either hands these values with a target code to ShareManager's
 * shareNetUrl or puts the link on the clipboard. The values stay in fields between show and the
 * tap, so each show call replaces what the next tap shares.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ShareManager;

/**
 * Bottom sheet that shares a web page (link, title, description, image) to WeChat, WeChat
 * moments, QQ or QQ zone, or copies its link.
 */
public class WebShareView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private String shareUrl, shareTitle, shareDes, shareImg;

    public WebShareView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // The context must be an Activity: its inflater builds the sheet, and share casts it
        // again.
        View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_web_share, null);
        mDialog.setContentView(view);
        view.findViewById(R.id.iv_weixinhaoyou).setOnClickListener(this);
        view.findViewById(R.id.iv_weixincircle).setOnClickListener(this);
        view.findViewById(R.id.iv_qq).setOnClickListener(this);
        view.findViewById(R.id.iv_qqkj).setOnClickListener(this);
        view.findViewById(R.id.tv_copy_link).setOnClickListener(this);
        view.findViewById(R.id.cancle).setOnClickListener(this);
    }

    public void show(String shareUrl, String shareTitle, String shareDes, String shareImg) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.shareDes = shareDes;
        this.shareImg = shareImg;
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // Pinned to the bottom at full screen width, with its height following the content.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Every registered view closes the sheet first; the cancel view does nothing more.
        mDialog.dismiss();
        // Targets as in ShareManager: 0 WeChat, 1 moments, 2 QQ, 3 QQ zone.
        switch (v.getId()) {
            case R.id.iv_weixinhaoyou:
                share(ShareManager.SHARE_WX);
                break;
            case R.id.iv_weixincircle:
                share(ShareManager.SHARE_WX_CICLE);
                break;
            case R.id.iv_qq:
                share(ShareManager.SHARE_QQ);
                break;
            case R.id.iv_qqkj:
                share(ShareManager.SHARE_QZONE);
                break;
            case R.id.tv_copy_link:
                // The toast appears only when the clipboard service is available; otherwise the
                // tap just closes the sheet.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    // The clip is labeled "link" and holds the shareUrl from the last show call.
                    cm.setPrimaryClip(ClipData.newPlainText("link", shareUrl));
                    Toast.makeText(mContext, "链接已复制", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void share(int type) {
        // Runs after the sheet is dismissed, using the values stored by the last show call.
        ShareManager.getInstance().shareNetUrl((Activity) mContext, type, shareUrl, shareTitle, shareDes, shareImg, null);
    }
}
