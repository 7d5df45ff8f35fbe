/*
 * Wraps a centered Dialog with cancel and confirm buttons inflated from layout_alliance_member.
 * The views are built once in the constructor and reused by show and dismiss. Callers attach the
 * click handlers, and those handlers are responsible for dismissing the dialog.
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

public class AllianceMemberDialog {
    private View mView;
    private Dialog mDialog;
    private Context mContext;
    private TextView tv_confirm, tvCancel;

    public AllianceMemberDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog and views only when they are missing, so repeated show and dismiss
        // calls keep the same instance. The context must be an Activity, because its layout
        // inflater is reached through a cast.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_alliance_member, null);
            mDialog.setContentView(mView);
            tvCancel = mView.findViewById(R.id.tv_cancel);
            tv_confirm = mView.findViewById(R.id.tv_confirm);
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
            // Width is 80% of the screen width, so a 1080 px screen gives 864 px; the height wraps
            // the content.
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
     * Each listener replaces the button's click handler and does not close the dialog by itself.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        tvCancel.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        tv_confirm.setOnClickListener(listener);
    }

    public void setCanceledOnTouchOutside(boolean touchDismiss) {
        mDialog.setCanceledOnTouchOutside(touchDismiss);
    }
}
