/*
 * A success dialog built once in the constructor by inflating use_tool_success; it needs an
 * Activity context for the cast. Back and outside-touch cancellation are turned off. The single
 * button closes the dialog and then fires wakeSuccess, but only when a callback has been set. show
 * adds centered placement, the window animation and full width each time it runs.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class UseToolView implements View.OnClickListener {
    private Context mContext;
    public Dialog dialog;
    private View mView;
    public TextView tv_use_sure;
    public UseToolView.SuccessCallBack successCallBack = null;
    public UseToolView(Context context) {
        mContext = context;
        init();
    }
    public interface SuccessCallBack {
        void wakeSuccess();
    }

    public void setSuccessCallBack(UseToolView.SuccessCallBack successCallBack) {
        this.successCallBack = successCallBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_use_sure:
                // Without a callback the button does nothing, and because the dialog cannot be
                // cancelled it then stays on screen.
                if (successCallBack!=null){
                    dialog.dismiss();
                    successCallBack.wakeSuccess();
                }
                break;
        }
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.use_tool_success, null);
            dialog.setContentView(mView);
            dialog.setCancelable(false);
            // Disabling both cancel paths means user input can close the dialog only through
            // tv_use_sure.
            dialog.setCanceledOnTouchOutside(false);

            tv_use_sure =  mView.findViewById(R.id.tv_use_sure);
            tv_use_sure.setOnClickListener(this);
        }
    }


    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width fills the screen because the decor padding was zeroed on the previous
            // lines.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
