/*
 * Offers a bottom sheet with two dispatch choices and a cancel button, and reports the choice as
 * an int through DispatchingTypeListner. The ziti button reports 1. The peisong button reports 2,
 * unless the host StoreSureOrderActivity's deliverType is "1" or "2"; in that case it opens a
 * StoreOrderSendTypeTsView instead and reports nothing. init() creates the dialog and its view on
 * the first show() or dismiss() and reuses them after that.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.store.StoreSureOrderActivity;

public class OrderSendTypeView implements View.OnClickListener {
    private Context mContext;
    private DispatchingTypeListner mDispatchingTypeListner;
    private Dialog mDialog;
    private View mView;

    /**
     * The context must be a StoreSureOrderActivity, because init() casts it to Activity and the
     * peisong branch reads its deliverType field.
     */
    public OrderSendTypeView(Context context, DispatchingTypeListner listner) {
        this.mContext = context;
        this.mDispatchingTypeListner = listner;
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_ordersendtype, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.ziti).setOnClickListener(this);
            mView.findViewById(R.id.peisong).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle:
                dismiss();
                break;
            case R.id.peisong:
                // deliverType is read at click time, so a change in the activity after the sheet
                // was built is still seen. A null value, or any value other than "1" and "2",
                // takes the else branch and reports 2.
                boolean isWhiteCityOrWhiteCom = "1".equals(((StoreSureOrderActivity)mContext).deliverType) || "2".equals(((StoreSureOrderActivity)mContext).deliverType);
                if (isWhiteCityOrWhiteCom) {
                    // This sheet is dismissed first, then the follow-up dialog is shown, and the
                    // listener is not called on this path.
                    StoreOrderSendTypeTsView view = new StoreOrderSendTypeTsView(mContext);
                    dismiss();
                    view.show();
                } else {
                    // The listener is notified before the dismiss, for 2 here and for 1 below.
                    if (mDispatchingTypeListner != null) {
                        mDispatchingTypeListner.select(2);
                    }
                    dismiss();
                }
                break;
            case R.id.ziti:
                if (mDispatchingTypeListner != null) {
                    mDispatchingTypeListner.select(1);
                }
                dismiss();
                break;
        }
    }

    public interface DispatchingTypeListner {
        void select(int type);
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void dismiss() {
        // init() makes dismiss safe to call before show(): it builds the dialog if needed, so
        // mDialog is never null here.
        init();
        mDialog.dismiss();
    }
}
