/*
 * Asks for a table name in a centered Dialog. tv_cancel just closes it, while tv_ok checks the
 * EditText, passes the text to CallBack.callNameSure and then closes. Empty input keeps the dialog
 * open with a toast, so the callback only gets non-empty text. show and dismiss rerun the lazy
 * init the constructor already ran, so the dialog is built once.
 */
package com.fenrimex.team.lexbst.widge;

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
import com.fenrimex.team.lexbst.widge.bluetooth.util.ToastUtil;

public class AddDeskNameView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private EditText input_desk_name;
    private boolean isEdit = true;
    private CallBack callBack = null;

    public AddDeskNameView(Context context) {
        mContext = context;
        init();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // Inflating through the Activity's LayoutInflater means the context passed in must be
            // an Activity, or this cast throws.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.add_desk_layout, null);
            mDialog.setContentView(mView);
            input_desk_name = (EditText) mView.findViewById(R.id.input_desk_name);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of screen width: a 1080 px wide display gives an 864 px dialog.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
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
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // TextUtils.isEmpty checks only for length 0, so a name made of spaces passes and
                // reaches the callback untrimmed.
                if (TextUtils.isEmpty(input_desk_name.getText().toString())){
                    ToastUtil.showToast(mContext,"台桌名称不能为空");
                    // Returning here skips dismiss, leaving the dialog open for another try.
                    return;
                }
                if (callBack!=null){
                    callBack.callNameSure(input_desk_name.getText().toString());
                }
                dismiss();
                break;
        }
    }

    public interface CallBack{
        public void callNameSure(String deskName);
    }
}
