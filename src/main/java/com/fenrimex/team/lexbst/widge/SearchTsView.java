/*
 * Shows a full-screen, centered dialog with a dimmed background. Its one wired view, search_z,
 * passes the click to an optional listener and then closes the dialog. The Dialog and its layout
 * are built once by init and reused on every show. Inflation goes through LayoutInflater.from, so
 * inflating does not need an Activity context.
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

public class SearchTsView implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private View.OnClickListener mListener;


    public SearchTsView(Context context){
        mContext = context;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_search_ts, null,false);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.search_z).setOnClickListener(this);
        }
    }
    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            // dimAmount runs from 0 (no darkening) to 1 (fully black). At 0.8 the screen behind
            // the dialog is mostly darkened.
            lp.dimAmount = 0.8f;
            window.setAttributes(lp);
        }
    }


    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss, so it still sees the dialog as showing. The dialog
        // closes even when no listener is set.
        if(mListener != null){
            mListener.onClick(view);
        }
        dismiss();
    }

    public void setOnClickListener(View.OnClickListener onClickListener){
        this.mListener = onClickListener;
    }

}
