/*
 * Prompts the user with a centered Dialog. Its tv_cancel button only closes it, and its tv_ok
 * button closes it and opens BindPhoneActivity. The constructor builds the dialog once from
 * dialog_nobindphone, and show and dismiss rerun the same lazy init before acting.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.BindPhoneActivity;

public class BindPhoneView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    public BindPhoneView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast requires an Activity context, both for the LayoutInflater and for the later
            // startActivity call.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_nobindphone, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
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
            // 80% of the screen's pixel width: 720 px gives 576.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.tv_cancel:
               dismiss();
               break;
           case R.id.tv_ok:
               dismiss();
               // Because mContext is an Activity, the Intent needs no FLAG_ACTIVITY_NEW_TASK. The
               // dialog is dismissed first, so it is gone when the user comes back from the new
               // screen.
               mContext.startActivity(new Intent(mContext, BindPhoneActivity.class));
               break;
       }
    }


}
