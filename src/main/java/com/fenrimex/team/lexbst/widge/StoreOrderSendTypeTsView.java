/*
 * Builds a notice dialog once in the constructor, using an Activity's inflater. It has one OK
 * button whose only effect is to close the dialog. show() centres it at 80% of the screen width.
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
 * Tells a buyer that the goods in the order cannot be delivered to the address and must be
 * picked up at the store.
 */
public class StoreOrderSendTypeTsView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;

    public StoreOrderSendTypeTsView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_store_order_send_type_ts, null);
        mDialog.setContentView(mView);
        // OK is the only wired button, and no callback is offered, so the caller is not told when
        // it is pressed.
        mView.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // On a 720px-wide screen this gives a 576px-wide dialog.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Closing is the whole response to OK.
        dismiss();
    }
}
