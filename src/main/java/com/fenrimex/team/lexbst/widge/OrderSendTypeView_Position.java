/*
 * Shows the same bottom sheet as OrderSendTypeView, but the delivery type comes from the
 * constructor rather than from the host activity. So the host only needs to be an Activity. ziti
 * reports 1 and peisong reports 2 through DispatchingTypeListner. A delivery type of "1" or "2"
 * instead makes peisong open StoreOrderSendTypeTsView and report nothing. The dialog is built
 * lazily by init() and reused.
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

public class OrderSendTypeView_Position implements View.OnClickListener {
    private Context mContext;
    private String mDeliverType;
    private DispatchingTypeListner mDispatchingTypeListner;
    private Dialog mDialog;
    private View mView;

    /**
     * deliverType is captured once, so a changed value needs a new instance. The context must
     * still be an Activity because init() casts it.
     */
    public OrderSendTypeView_Position(Context context, String deliverType, DispatchingTypeListner listner) {
        this.mContext = context;
        this.mDeliverType = deliverType;
        this.mDispatchingTypeListner = listner;
    }

    private void init() {
        // This guard makes repeated show() and dismiss() calls reuse one dialog and one inflated
        // view.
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
                // A null value or any other string selects the else branch; for example "3"
                // reports 2.
                boolean isWhiteCityOrWhiteCom = "1".equals(mDeliverType) || "2".equals(mDeliverType);
                if (isWhiteCityOrWhiteCom) {
                    // The follow-up dialog is created, this sheet is dismissed, and then the new
                    // dialog is shown, with no listener call.
                    StoreOrderSendTypeTsView view = new StoreOrderSendTypeTsView(mContext);
                    dismiss();
                    view.show();
                } else {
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
        // Building through init() first means a dismiss before any show() cannot hit a null
        // mDialog.
        init();
        mDialog.dismiss();
    }
}
