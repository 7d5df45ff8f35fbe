package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

/**
 * Tells a user that the account is banned, with the server's message; confirm leads to an
 * appeal. One dialog per context, so repeated ban answers do not stack dialogs.
 */
public class ForbiddenLoginDialog {
    private static ForbiddenLoginDialog instance;

    private Context mContext;
    private Dialog mDialog;
    private TextView tv_message, tv_cancel, tv_confirm;

    private ForbiddenLoginDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_forbidden_login, null);
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        tv_message = (TextView) view.findViewById(R.id.tv_message);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
    }

    public static ForbiddenLoginDialog getInstance(Context context) {
        if (instance == null || instance.mContext != context) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new ForbiddenLoginDialog(context);
        }
        return instance;
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }

    public void setOnCancelListener(View.OnClickListener listener) {
        tv_cancel.setOnClickListener(listener);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        tv_confirm.setOnClickListener(listener);
    }

    public void ShowForbidden() {
        if (mDialog.isShowing() || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
