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
import android.widget.Toast;

import com.fenrimex.team.lexbst.R;

/**
 * Asks for the message a merchant sends to all fans; OK hands the typed text to the callback,
 * an empty text is refused.
 */
public class FansForwardView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private EditText edt_content;
    private CallBackContent callBackContent;

    public interface CallBackContent {
        void getForwardContent(String content);
    }

    public FansForwardView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_fans_forward, null);
        mDialog.setContentView(mView);
        edt_content = (EditText) mView.findViewById(R.id.edt_content);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    public void setCallBackContent(CallBackContent callBackContent) {
        this.callBackContent = callBackContent;
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                mDialog.dismiss();
                break;
            case R.id.tv_ok:
                String content = edt_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, "请输入要发送的内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                mDialog.dismiss();
                if (callBackContent != null) {
                    callBackContent.getForwardContent(content);
                }
                break;
        }
    }
}
