/*
 * Shows a small centered dialog holding a caller-supplied message, creating the dialog and its des
 * text view on first use and reusing them afterwards.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class ShopManagerBtTishiView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView des;

    public ShopManagerBtTishiView(Context mContext) {
        this.mContext = mContext;
    }

    private void init() {
        if (mView == null || mDialog == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_shopmanager_tishi, null);
            mDialog.setContentView(mView);
            des = (TextView) mView.findViewById(R.id.des);
        }
    }

    /**
     * The text is set on every call, so one instance can show different messages in turn. The
     * window is centered, sized to its content, and dims the background by 0.1 on the 0-to-1
     * scale.
     */
    public void show(String s) {
        init();
        mDialog.show();
        des.setText(s);

        Window window = mDialog.getWindow();
        if (null != window) {//获得窗口（Window)对象
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);  //添加动画
            //取消Dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();    //更改属性
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;

            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.dimAmount =   0.1f;

            window.setAttributes(params);
        }

    }

    /**
     * init runs first, so dismissing before any show creates the dialog instead of touching a null
     * field.
     */
    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {

    }
}
