/*
 * Offers clear-unread, clear-all and cancel in a bottom sheet as wide as the screen. The dialog is
 * built in the constructor from an Activity context. Each clear choice is forwarded to the
 * OnClearListener, and cancel closes the dialog.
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

public class ClearNewsDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private OnClearListener mListener;

    private View mView;

    public interface OnClearListener {
        void onClearUnread();

        void onClearAll();
    }

    public ClearNewsDialog(Context pContext) {
        mContext = pContext;
        init();
    }

    /**
     * Inflation and click wiring run once, and the null check turns the repeat calls from show and
     * dismiss into no-ops.
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_clear_news, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_clear_unread).setOnClickListener(this);
            mView.findViewById(R.id.tv_clear_all).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            // Gravity BOTTOM places the sheet at the screen's bottom edge, and its width is set
            // below to the display's pixel width.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            //去掉dialog默认的padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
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
        // Only cancel dismisses here. The two clear options call the listener and leave the dialog
        // open, so closing it after clearing is up to the listener or whoever calls dismiss. With
        // no listener set, they do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_clear_unread:
                if (mListener != null) {
                    mListener.onClearUnread();
                }
                break;
            case R.id.tv_clear_all:
                if (mListener != null) {
                    mListener.onClearAll();
                }
                break;
            default:
                break;
        }
    }

    public void setOnClearListener(OnClearListener mListener) {
        this.mListener = mListener;
    }


}
