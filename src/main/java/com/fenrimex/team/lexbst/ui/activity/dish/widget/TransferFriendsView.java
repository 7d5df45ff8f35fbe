/*
 * Shows a bottom-sheet dialog that asks for a phone number and, on confirm, passes the number to a
 * registered listener. The dialog is built once in init and reused by show. Close and confirm both
 * dismiss it, but confirm does so only after the number passes its length check.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;

public class TransferFriendsView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private OnTransferFriendsListener mListener;
    private EditText edt_phone;

    public TransferFriendsView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context must be an Activity for this cast to succeed.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_transfer_friends, null);
            dialog.setContentView(mView);
            edt_phone = mView.findViewById(R.id.edt_phone);
            mView.findViewById(R.id.tv_close).setOnClickListener(this);
            mView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            mContext.getResources().getDisplayMetrics();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet spans the full screen width, and its height fits the layout content.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_confirm) {
           String phone = edt_phone.getText().toString();
           // Accepts only non-empty text of exactly 11 characters; a 10-character entry gets a
           // toast and the dialog stays open.
           if (TextUtils.isEmpty(phone) || phone.length() !=11) {
               ToastUtil.showShortToast("请输入有效的手机号");
               return;
           }
            // The dialog closes before the listener runs, and the listener call is skipped when
            // none is set.
            dismiss();
            if (mListener != null) mListener.onTransfer(phone);
        }
    }

    private void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

    public void setOnTransferListener(OnTransferFriendsListener listener) {
        this.mListener = listener;
    }
}
