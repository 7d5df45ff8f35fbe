/*
 * Shows a centered dialog that asks for a phone number and passes the trimmed entry to a
 * registered callback when confirm is pressed. The constructor builds the dialog once, and show
 * sizes and displays it. Confirming leaves the dialog open, so the callback's owner must call
 * dimiss to close it.
 */
package com.fenrimex.team.lexbst.ui.activity.verifier.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;

public class VerfierFirstView implements View.OnClickListener {

    public Dialog dialog;
    private Context mContext;
    private View mView;
    private EditText phone_edit;
    /**
     * Stays null until setCallBackFirstData is called, so confirming before then only runs the
     * empty check.
     */
    private CallBackFirstData callBackFirstData = null;

    public interface CallBackFirstData {
        void callData(String phone);
    }

    public void setCallBackFirstData(CallBackFirstData callBackFirstData) {
        this.callBackFirstData = callBackFirstData;
    }

    public VerfierFirstView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // The context must be an Activity, because its inflater is reached through a cast. The
        // constructor already fills both fields, so later calls from show reuse the same dialog
        // and keep any text typed earlier.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.verifier_first_layout, null);
            dialog.setContentView(mView);
            phone_edit = mView.findViewById(R.id.phone_edit);
            mView.findViewById(R.id.cance_tv).setOnClickListener(this);
            mView.findViewById(R.id.sure_tv).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog takes 80% of the screen width, e.g. a 1080 px screen gives 864 px, and
            // its height follows the content.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cance_tv:
                dimiss();
                break;
            case R.id.sure_tv:
                // An empty or whitespace-only entry shows a short toast and returns early, so the
                // callback never receives an empty string.
                if (TextUtils.isEmpty(phone_edit.getText().toString().trim())) {
                    ToastUtil.showShortToast("请输入手机号");
                    return;
                }

                if (callBackFirstData != null)
                    callBackFirstData.callData(phone_edit.getText().toString().trim());

                break;
        }
    }

    public void dimiss() {
        try {
            // Errors from dismissing are printed and swallowed, so a late call does not crash the
            // caller.
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
