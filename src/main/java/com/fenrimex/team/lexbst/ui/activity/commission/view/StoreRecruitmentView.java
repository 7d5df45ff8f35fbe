/*
 * Shows a centered confirmation dialog with a no button and a yes button, and reports the choice
 * as a boolean through CallBackContent. The constructor builds the dialog once through init, and
 * show runs init again as a guard before sizing the window to 80% of the screen width. onClick
 * passes false for tv_no and true for tv_yes, then closes the dialog. Set the callback with
 * setCallBackContent before the user taps, because a tap with no callback neither reports nor
 * dismisses.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class StoreRecruitmentView implements View.OnClickListener {

    private View mView;
    public Dialog dialog;
    private Context mContext;
    private CallBackContent callBackContent = null;

    public void setCallBackContent(CallBackContent call) {
        this.callBackContent = call;
    }

    public StoreRecruitmentView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Returns early once both the dialog and the view exist, so repeated calls from show never
        // inflate a second layout or register the listeners again.
        if (dialog != null && mView != null) return;
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // Casts the context to Activity to reach its inflater, so the constructor needs an
        // Activity context or it throws ClassCastException.
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.store_recruitment_view_layout, null);
        dialog.setContentView(mView);
        mView.findViewById(R.id.tv_no).setOnClickListener(this);
        mView.findViewById(R.id.tv_yes).setOnClickListener(this);

    }

    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
    }

    private void dissmiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no:
                if (callBackContent != null) {
                    callBackContent.callBackState(false);
                    dissmiss();
                }
                break;
            case R.id.tv_yes:
                if (callBackContent != null) {
                    callBackContent.callBackState(true);
                    dissmiss();
                }
                break;
        }
    }


    public interface CallBackContent {
        public void callBackState(boolean state);
    }
}
