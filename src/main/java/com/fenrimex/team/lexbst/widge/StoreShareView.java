/*
 * Shows a bottom-sheet menu for sharing a store, with three share choices and a cancel button. The
 * dialog is built in the constructor, which requires an Activity context, and the class handles
 * its own button clicks. Each choice closes the dialog and then reports a type code to
 * OnStoreShareListener: 1 for tv_front, 2 for tv_opposite and 3 for tv_link. Cancel only closes
 * the dialog.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

/**
 * 店铺分享对话框
 */

public class StoreShareView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private OnStoreShareListener mListener;

    public StoreShareView(Context mContext) {
        this.mContext = mContext;
        // The dialog is built here, so the init() calls in show() and dismiss() find both fields
        // set and do nothing.
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_store_share, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_front).setOnClickListener(this);
            mView.findViewById(R.id.tv_opposite).setOnClickListener(this);
            mView.findViewById(R.id.tv_link).setOnClickListener(this);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is set to the screen width in pixels from the display metrics, not to
            // MATCH_PARENT.
            lp.width = mContext.getResources().getDisplayMetrics().widthPixels;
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
        switch (v.getId()) {

            case R.id.tv_front:
                // The dialog closes before the listener runs, and a null listener means the choice
                // only closes the menu.
                dismiss();
                if (mListener != null) {
                    mListener.onStoreShare(1);

                }
                break;

            case R.id.tv_opposite:

                dismiss();
                if (mListener != null) {
                    mListener.onStoreShare(2);

                }
                break;

            case R.id.tv_link:

                dismiss();
                if (mListener != null) {
                    mListener.onStoreShare(3);
                }
                break;


            case R.id.tv_cancel:
                dismiss();

                break;
        }
    }

    /**
     * The listener can be replaced at any time; only the listener set when a button is clicked is
     * told about that click.
     */
    public void setOnStoreShareListener(OnStoreShareListener onStoreShareListener) {
        this.mListener = onStoreShareListener;
    }


    /**
     * type is 1, 2 or 3, matching the button that was pressed.
     */
    public interface OnStoreShareListener {
        void onStoreShare(int type);
    }
}
