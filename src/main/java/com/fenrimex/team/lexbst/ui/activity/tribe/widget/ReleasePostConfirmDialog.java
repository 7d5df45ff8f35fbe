/*
 * Confirmation dialog wrapper that inflates layout_release_post_confirm into a Dialog once, in the
 * constructor. Setters then change its message, tip, button texts, visibility and click listeners.
 * Each time it opens, show() applies centred placement, an animation style and a width of 80% of
 * the screen. The context must be an Activity, because inflation casts it to one.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class ReleasePostConfirmDialog {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView tvOk,tvCancel,tv_message,tvTip;

    public ReleasePostConfirmDialog(Context context){
        this.mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog and looks up its views only when either is missing, so repeated calls
        // from show() and dismiss() reuse the same instance.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_release_post_confirm, null);
            mDialog.setContentView(mView);
            tv_message = mView.findViewById(R.id.tv_message);
            tvCancel = mView.findViewById(R.id.tv_cancel);
            tvOk = mView.findViewById(R.id.tv_ok);
            tvTip = mView.findViewById(R.id.tv_tip);
        }
    }

    public void show() {
        init();
        mDialog.show();
        // Window gravity, animation, padding and size are set on every call, after the dialog is
        // shown.
        Window window = mDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80% of the display width, truncated to int: a 1080 px wide screen gives 864
            // px.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    /**
     * 设置取消监听
     *
     * @param listener
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        // Replaces the cancel button's click listener. Nothing in this class dismisses the dialog
        // from either button, so the listener must call dismiss() if the dialog should close.
        tvCancel.setOnClickListener(listener);
    }

    /**
     * 设置确认监听
     *
     * @param listener
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }

    /**
     * 设置取消按钮是否可见
     *
     * @param visibility
     */
    public void setCancelVisibility(int visibility) {
        tvCancel.setVisibility(visibility);
    }

    /**
     * 设置确定按钮是否可见
     *
     * @param visibility
     */
    public void setConfirmVisibility(int visibility) {
        tvOk.setVisibility(visibility);
    }

    /**
     * 设置消息内容
     *
     * @param message
     */
    public void setMessage(String message) {
        tv_message.setText(message);
    }


    /**
     * 设置是否可以点击外部使Dailog消失
     *
     * @param canceledOnTouchOutside
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setConfirmText(String text){
        tvOk.setText(text);
    }

    public void setTipText(String text){
        tvTip.setText(text);
    }

    public void setTipVisibility(int visibility){
        tvTip.setVisibility(visibility);
    }

    public void setCancelText(String text){
        tvCancel.setText(text);
    }

}
