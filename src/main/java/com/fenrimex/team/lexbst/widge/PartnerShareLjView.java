/*
 * Shows a bottom sheet with two relabeled action buttons. The charge button calls share() and the
 * free button calls copy() on PartnerShareLjListner, while cancle closes the sheet. The view and
 * dialog are built lazily on the first show() or dismiss() and reused. The two action buttons
 * leave the sheet showing; it closes only through cancle or the public dismiss().
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class PartnerShareLjView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private PartnerShareLjListner mListner;
    private View mView;

    public PartnerShareLjView(Context context, PartnerShareLjListner listner) {
        this.mContext = context;
        this.mListner = listner;
    }

    private void init() {
        // Inflating with the Activity's inflater means the context must be an Activity. The
        // check-and-build runs only once.
        if (mView == null || mDialog == null) {
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_partnerpaytype, null, false);
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mDialog.setContentView(mView);
            TextView charge = (TextView) mView.findViewById(R.id.charge);
            charge.setOnClickListener(this);
            TextView free = (TextView) mView.findViewById(R.id.free);
            free.setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
            // These texts are set in code, so they replace any text the layout gives the charge
            // and free views.
            charge.setText("APP推广");
            free.setText("复制链接");
        }
    }

    public void show() {
        init();
        // Here the window is configured before mDialog.show() is called.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        mDialog.show();
    }

    public interface PartnerShareLjListner {
        void copy();

        void share();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                return;
            case R.id.charge:
                // With no listener set, tapping charge or free does nothing, not even a dismiss.
                if (mListner != null) {
                    mListner.share();
                    return;
                }
                return;
            case R.id.free:
                if (mListner != null) {
                    mListner.copy();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public void dismiss() {
        // Calling init() first means a dismiss() before any show() builds the dialog instead of
        // hitting a null mDialog.
        init();
        mDialog.dismiss();
    }
}
