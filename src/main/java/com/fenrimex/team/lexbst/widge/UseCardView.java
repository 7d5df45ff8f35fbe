/*
 * A fixed success dialog with one button, built once in the constructor from use_card_success and
 * requiring an Activity context because of the cast in init. Back presses and outside touches are
 * disabled, so the dialog only goes away through the button or through the public dialog field. A
 * tap on the button dismisses the dialog and then calls wakeSuccess, but only if a callback has
 * been set. show centers the dialog at full width.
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

public class UseCardView implements View.OnClickListener {
    private Context mContext;
    public Dialog dialog;
    private View mView;
    public TextView tv_use_sure;
    public SuccessCallBack successCallBack = null;
    public UseCardView(Context context) {
        mContext = context;
        init();
    }
    public interface SuccessCallBack {
        void wakeSuccess();
    }

    public void setSuccessCallBack(SuccessCallBack successCallBack) {
        this.successCallBack = successCallBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_use_sure:
                if (successCallBack!=null){
                    // Dismissal sits inside the null check, so without a callback the tap is
                    // ignored and the dialog stays up.
                    dialog.dismiss();
                    successCallBack.wakeSuccess();
                }
                break;
        }
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.use_card_success, null);
            dialog.setContentView(mView);
            // With both flags false, neither back nor an outside touch closes the dialog, leaving
            // tv_use_sure as the user's only exit.
            dialog.setCancelable(false);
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
            // MATCH_PARENT together with the zero decor padding lets the dialog span the full
            // screen width.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
