/*
 * Confirmation dialog that shows a message with cancel and confirm buttons, centered at 70% of the
 * screen width. Both buttons close it; confirm first calls the sure listener if one is set.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class NormalSelDialog implements View.OnClickListener {
    private Dialog mDialog;

    private Context mContext;

    private View mView;

    private TextView title;

    private DialogSureClickListner dialogSureClickListner;


    public NormalSelDialog(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Inflation needs an Activity, so the context is cast here. The dialog is created once and
     * reused by show and dismiss.
     */
    private void init(){
        if (mDialog == null || mView == null){
            this.mDialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_normal,null);
            mDialog.setContentView(mView);

            this.title = mView.findViewById(R.id.title);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
            mView.findViewById(R.id.sure).setOnClickListener(this);
        }
    }

    public void show(String message){
        init();
        this.mDialog.show();

        // The message is set on each show, so one instance can be reused for different messages.
        title.setText(message);

        Window window = mDialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // For example, a screen 1080 px wide gives a dialog 756 px wide.
            lp.width = (int) (dm.widthPixels * 0.7);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }
    }

    public void dismiss(){
        init();
        this.mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle:
                dismiss();
                break;
            case R.id.sure:
                if (null != dialogSureClickListner){
                    // The listener runs before dismiss, while the dialog is still showing.
                    dialogSureClickListner.sure();
                }
                dismiss();
                break;
        }
    }

    public void setDialogSureClickListner(DialogSureClickListner dialogSureClickListner){
        this.dialogSureClickListner = dialogSureClickListner;
    }

    /**
     * Set through setDialogSureClickListner; without a listener, confirm only closes the dialog.
     */
    public interface DialogSureClickListner{
        public void sure();
    }
}
