/*
 * Wraps a themed, full-screen Dialog that shows an animated GIF and an optional text label while
 * work is in progress. Callers build it with create, chain setLabel and setDimAmount, then call
 * show and later dismiss. The label and dim amount are held in fields until the dialog's onCreate
 * runs on its first show. onCreate then applies the dim to the window and fills the views, so
 * settings made before show still take effect.
 */
package com.fenrimex.team.lexbst.widge.loading;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ImageUtil;

/**
 * 自定义加载框
 **/

public class BstLoadingView {
    /*******变量声明*******/
    private final LoadingDialog loadingDialog;
    private Context mContext;
    /**
     * Read only in onCreate, which runs on the first show, so changing it afterwards does not
     * alter an already created dialog.
     */
    private float mDimAmount;


    /*******构造初始*******/
    private BstLoadingView(Context context) {
        mContext = context;
        mDimAmount = 0;//背景不变暗
        loadingDialog = new LoadingDialog(mContext, R.style.loadingsty);
    }

    public static BstLoadingView create(Context context) {
        return new BstLoadingView(context);
    }


    /*******加载框相关*******/

    public BstLoadingView setLabel(String label) {
        if (loadingDialog != null) {
            loadingDialog.setLabel(label);
        }
        return this;
    }

    /**
     * 设置dimAmount取值,1:全黑;0:不变暗
     */
    public BstLoadingView setDimAmount(float amount) {
        // Values outside 0..1 are ignored and the previous value is kept; for example,
        // setDimAmount(1.5) after create leaves 0.
        if (amount >= 0 && amount <= 1) {
            mDimAmount = amount;
        }
        return this;
    }

    /**
     * 显示加载框
     */
    public BstLoadingView show() {
        // Calling show while the dialog is already visible does nothing, so repeated calls do not
        // stack.
        if (!isShowing() && loadingDialog != null) {
            loadingDialog.show();
        }
        return this;
    }


    public boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }


    public void dismiss() {
        // The context must be an Activity because of the cast; if that Activity is finishing,
        // dismiss returns without touching the dialog.
        if (mContext == null || ((Activity)mContext).isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }


    /**
     * 内部Dialog
     */
    private class LoadingDialog extends Dialog {


        /*******变量声明*******/
        private ImageView bst_loading_iv;//加载
        private TextView bst_loading_tv;//文字
        private String mLabel;//文字

        LoadingDialog(Context context, int theme) {

            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.bst_loading);

            //获取Dialog所在的窗体
            Window window = getWindow();
            //设置Dialog的特征
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // FLAG_DIM_BEHIND alone would use the window's dim level, so the stored amount
                // replaces it here.
                layoutParams.dimAmount = mDimAmount;  //0为不变暗，1:全黑
                //设置Dialog位置居中
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;//宽
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;//高
                //将属性设置给窗体
                window.setAttributes(layoutParams);
            }
            //外部点击不取消该Dialog
            this.setCanceledOnTouchOutside(false);

            initViews();
        }


        /**
         * 初始化view
         */
        private void initViews() {
            bst_loading_iv = findViewById(R.id.bst_loading_iv);
            bst_loading_tv = findViewById(R.id.bst_loading_tv);

            ImageUtil.loadGifRes(bst_loading_iv, R.drawable.bst_loading);//初始化进度
            // Reapplies a label set before the views existed, when bst_loading_tv was still null.
            setLabel(mLabel);
        }


        /**
         * 设置文字
         */
        private void setLabel(String label) {
            // The label is stored first so that initViews can apply it later, if the text view has
            // not been found yet.
            mLabel = label;
            if (bst_loading_tv != null) {
                // Only null hides the text; an empty string keeps the view visible.
                if (label != null) {
                    bst_loading_tv.setText(label);
                    bst_loading_tv.setVisibility(View.VISIBLE);
                } else {
                    bst_loading_tv.setVisibility(View.GONE);
                }
            }
        }


        /**
         * 设置背景
         */
        private void setLoadingBg(int resId) {
            // bst_loading_iv is assigned only in initViews, so this takes effect only after the
            // dialog has been created.
            ImageUtil.loadGifRes(bst_loading_iv, resId);
        }
    }


}
