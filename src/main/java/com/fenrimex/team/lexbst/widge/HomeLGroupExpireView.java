/*
 * Shows a centered dialog whose close button dismisses it and whose change button opens the
 * released-group screen through MyReleaseGroupActivity.getInstance before dismissing. The dialog
 * and its view are built lazily on the first show or dismiss and reused afterwards.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.colony.activity.MyReleaseGroupActivity;

public class HomeLGroupExpireView implements View.OnClickListener{

    private Context mContext;

    private Dialog mDialog;
    private View mView;

    public HomeLGroupExpireView(Context context){
        this.mContext = context;
    }

    private void init(){
        // Builds the dialog once; show and dismiss both call this first, so mDialog is never null
        // when they use it.
        if(mDialog==null||mView==null){
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_lgroupexpire,null,false);
            mDialog.setContentView(mView);

            mView.findViewById(R.id.iv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_change).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; only the change button navigates first.
        if(v.getId()==R.id.tv_change){
            MyReleaseGroupActivity.getInstance(mContext);
        }
        dismiss();
    }

    /**显示*/
    public void show(){
        init();
        mDialog.show();
        // Window settings are applied after show() on every showing. Width is 70% of the screen,
        // e.g. 1080 px gives 756 px, and height wraps the content.
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            lp.width = (int) (d.widthPixels * 0.7);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    /**取消*/
    public void dismiss(){
        init();
        mDialog.dismiss();
    }

}
