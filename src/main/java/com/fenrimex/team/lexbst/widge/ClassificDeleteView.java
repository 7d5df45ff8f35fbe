/*
 * Asks for confirmation in a centered dialog that is 80% of the screen width. OK calls the
 * registered callback and then closes the dialog, while cancel only closes it. The dialog is built
 * in the constructor from an Activity context, whose layout inflater it uses.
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

import com.fenrimex.team.lexbst.R;

public class ClassificDeleteView implements View.OnClickListener{
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private CallBack callBack = null;

    public ClassificDeleteView(Context pContext){
        this.mContext = pContext;
        init();
    }
    public void setCallBack(CallBack pCallBack){
        this.callBack = pCallBack;
    }
    /**
     * Builds the dialog and wires both buttons only when the dialog or view is missing, so later
     * calls from show and dismiss reuse it.
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.classific_delete_view_layout, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }

    }


    /**
     * 弹窗
     */
    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            //设置dialog 居中
            window.setGravity(Gravity.CENTER);
            //设置dialog 进出动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            //去掉dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            int screenWidth = dm.widthPixels;
            // The screen width is scaled and truncated to an int, so a 1080-pixel-wide screen
            // gives 864.
            layoutParams.width = (int) (screenWidth *0.8);
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 收起弹框
     */
    public void dismiss() {
        init();
        mDialog.dismiss();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            // The callback runs before dismiss. Without a callback, OK simply closes the dialog.
            case R.id.tv_ok:
                if(callBack != null){
                    callBack.okay();
                }
                dismiss();
                break;
        }
    }

    public interface CallBack{
        void okay();
    }
}
