/*
 * Shows a centred confirmation dialog for cancelling a dish order. OK closes it and forwards the
 * click to the listener set by setOnDialogClickListener, while cancel only closes it. initDialog
 * builds the dialog lazily, and show and dismiss both call it first so they always have a dialog
 * to work on. The context must be an Activity because the layout is inflated through its inflater.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class DishCancelOrderDialog implements View.OnClickListener {
    private Dialog mDialog;
    private View mView;
    private final Context mContext;
    private View.OnClickListener mListener;

    public DishCancelOrderDialog(Context context) {
        mContext = context;
        initDialog();
    }

    private void initDialog() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_dish_cancel_order, null);
            mDialog.setContentView(mView);

            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // OK only acts when a listener is set: the dialog is dismissed before the listener runs,
        // and with no listener the tap leaves the dialog open.
        if(v.getId() == R.id.tv_ok) {
            if(mListener != null) {
                dismiss();
                mListener.onClick(v);
            }
        }else if(v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    public void show() {
        initDialog();
        mDialog.show();
        Window w = mDialog.getWindow();
        if (w != null) {
            w.setGravity(Gravity.CENTER);
            w.setWindowAnimations(R.style.DialogOutAndInStyle);
            w.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = w.getAttributes();
            DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
            // The dialog takes 70% of the screen width, e.g. 1080 px wide gives 756 px.
            lp.width = (int)(outMetrics.widthPixels * 0.7);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            w.setAttributes(lp);
        }
    }

    public void dismiss() {
        // Running initDialog first guarantees mDialog is non-null before dismiss is called on it.
        initDialog();
        mDialog.dismiss();
    }

    public void setOnDialogClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
