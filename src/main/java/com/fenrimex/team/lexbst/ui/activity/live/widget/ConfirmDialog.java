/*
 * Reusable centered confirmation dialog built from layout_confirm, with a message, a cancel button
 * and an OK button. Construction inflates everything once. The setters then change text,
 * visibility or click handlers on those same views, and show applies the window gravity, animation
 * and 80%-of-screen width each time the dialog is displayed.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class ConfirmDialog {
    private View mView;
    private Dialog mDialog;
    private Context mContext;
    private TextView tv_message, tvCancel, tvOk;

    public ConfirmDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // The guard keeps one dialog per instance. The context has to be an Activity, since its
        // layout inflater is reached through a cast.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_confirm, null);
            mDialog.setContentView(mView);
            tv_message = mView.findViewById(R.id.tv_message);
            tvCancel = mView.findViewById(R.id.tv_cancel);
            tvOk = mView.findViewById(R.id.tv_ok);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width, so a 720 px wide screen gives 576 px.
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
     * Each button handler replaces any earlier one and must dismiss the dialog itself if the
     * dialog should close.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        tvOk.setOnClickListener(listener);
    }

    /**
     * Takes View visibility constants such as View.GONE, which lets the dialog show a single
     * button.
     */
    public void setCancelVisibility(int visibility) {
        tvCancel.setVisibility(visibility);
    }

    public void setConfirmVisibility(int visibility) {
        tvOk.setVisibility(visibility);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    /**
     * Controls whether a touch outside the window closes the dialog.
     */
    public void setCanceledOnTouchOutside(boolean touchDismiss) {
        mDialog.setCanceledOnTouchOutside(touchDismiss);
    }

    public void setConfirmText(String okText) {
        tvOk.setText(okText);
    }

    public void setCancelText(String cancelText) {
        tvCancel.setText(cancelText);
    }
}
