/*
 * A centered input dialog with an EditText and cancel/OK buttons that reports its result through
 * OnInputNumListener. Cancel reports an empty string with false. OK reports the text with true,
 * but only after the text passes two checks; otherwise it shows a toast and stays open. Both
 * buttons hide the soft keyboard and then dismiss.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.bluetooth.util.ToastUtil;

public class InputContentDialog implements View.OnClickListener {

    private Dialog mDialog;
    private Context mContext;

    private View mView;
    private EditText edtNum;

    private OnInputNumListener mListener;

    public InputContentDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Built once in the constructor, so later calls from show and dismiss return here. The
        // context must be an Activity for the cast below.
        if (mDialog != null && mView != null) {
            return;
        }
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_input, null);
        mDialog.setContentView(mView);
        edtNum = mView.findViewById(R.id.edt_num);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_ok).setOnClickListener(this);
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
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // 80% of the screen width, so 1080 px becomes 864 px, and the height wraps the
            // content.
            lp.width = (int) (dm.widthPixels * 0.8);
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
                if (mListener != null) {
                    mListener.onInputNum("", false);
                }
                hideInput();
                dismiss();
                break;
            case R.id.tv_ok:
                // Empty text and the exact string "0" are rejected with a toast and an early
                // return. The listener is not called and the dialog stays open.
                if (TextUtils.isEmpty(edtNum.getText().toString())) {
                    ToastUtil.showToast(mContext, "输入内容不能为空");
                    return;
                }
                if ("0".equals(edtNum.getText().toString())) {
                    ToastUtil.showToast(mContext, "输入数量至少为1");
                    return;
                }
                if (mListener != null) {
                    mListener.onInputNum(edtNum.getText().toString(), true);
                }
                hideInput();
                dismiss();
                break;
            default:
                break;
        }
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window's decor was never created, and then there is no
        // keyboard to hide.
        View v = mDialog.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Holds a single listener: a new call replaces it, and null makes both buttons skip the
     * callback.
     */
    public void setOnInputNumListener(OnInputNumListener listener) {
        this.mListener = listener;
    }

    public interface OnInputNumListener {

        void onInputNum(String num, boolean isOk);

    }
}
