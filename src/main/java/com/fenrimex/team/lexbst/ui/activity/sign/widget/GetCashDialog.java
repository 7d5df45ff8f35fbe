/*
 * Wraps an Android Dialog around layout_get_cash, shown centred at 80% of the screen width with
 * custom enter and exit animations. init builds the dialog and its view once, and show and dismiss
 * run it again, so either can be called first. The close image dismisses the dialog, and the
 * five-profit image is forwarded to the listener set with setOnClickListener. The context passed
 * in must be an Activity.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class GetCashDialog implements View.OnClickListener {
    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private View.OnClickListener mListener;

    public GetCashDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (this.mDialog == null || this.mView == null) {
            this.mDialog = new Dialog(this.mContext, R.style.ActionSheetDialogStyle);
            // The cast needs an Activity context; any other Context throws ClassCastException.
            this.mView = ((Activity) this.mContext).getLayoutInflater().inflate(R.layout.layout_get_cash, null);
            this.mDialog.setContentView(this.mView);
            this.mView.findViewById(R.id.iv_close).setOnClickListener(this);
            this.mView.findViewById(R.id.iv_five_profit).setOnClickListener(this);
        }
    }

    public void show() {
        this.init();
        this.mDialog.show();
        // Window settings are applied after show, on each call.
        Window dialogWindow = this.mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            layoutParams.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(layoutParams);
        }
    }

    public void dismiss() {
        this.init();
        this.mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_five_profit:
                if (mListener != null) {
                    mListener.onClick(v);
                }
                break;
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
