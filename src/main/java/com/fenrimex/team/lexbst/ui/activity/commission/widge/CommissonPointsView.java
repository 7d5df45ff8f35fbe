/*
 * Shows a centered informational dialog, 80% of the screen width, whose only button closes it. The
 * constructor inflates the layout once through init. show calls init again as a guard, then
 * displays the dialog and applies the window attributes after dialog.show.
 */
package com.fenrimex.team.lexbst.ui.activity.commission.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class CommissonPointsView {

    private Context mContext;
    private Dialog mDialog;
    private View mView;


    public CommissonPointsView(Context context){
        this.mContext = context;
        init();
    }

    private void init(){
        if (mDialog==null||mView==null){
            mDialog = new Dialog(mContext,R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_commison_point,null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.ok_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });

        }
    }

    public void show(){
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window!=null){
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams wlp = window.getAttributes();
            // On a 1080-pixel-wide screen this gives (int)(1080 * 0.8) = 864 pixels, while the
            // height follows the content.
            wlp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wlp);
        }
    }
}
