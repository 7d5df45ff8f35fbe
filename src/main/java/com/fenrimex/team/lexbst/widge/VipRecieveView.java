/*
 * Centered dialog with a code field and cancel, scan and receive buttons. Cancel closes it; scan
 * and receive hand off to the ReceiveCodeListner given at construction and leave the dialog open,
 * so the owner calls dismiss once it is done. isShown lets the owner check whether the dialog is
 * still up.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrimex.team.lexbst.R;

/**
 * Takes a VIP code to receive VIP: typed in, or scanned; the listener does the receiving and
 * closes the dialog once it succeeds.
 */
public class VipRecieveView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private EditText edt_code;
    private ReceiveCodeListner mListner;

    public interface ReceiveCodeListner {
        void receive(String code);

        void onScan();
    }

    /**
     * The listener must not be null, because scan and receive call it without a check.
     */
    public VipRecieveView(Context context, ReceiveCodeListner listner) {
        mContext = context;
        mListner = listner;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // The context must be an Activity, because its layout inflater is used.
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_vip_recieve, null);
        mDialog.setContentView(mView);
        edt_code = (EditText) mView.findViewById(R.id.edt_code);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_scan).setOnClickListener(this);
        mView.findViewById(R.id.tv_receive).setOnClickListener(this);
    }

    public boolean isShown() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 80% of the screen width, so a 1080 px screen gives 864 px.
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
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_scan:
                mListner.onScan();
                break;
            case R.id.tv_receive:
                // Spaces around the code are trimmed, so input of only spaces counts as empty and
                // shows the prompt instead of reaching the listener.
                String code = edt_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(mContext, "请输入领取码", Toast.LENGTH_SHORT).show();
                    return;
                }
                mListner.receive(code);
                break;
        }
    }
}
