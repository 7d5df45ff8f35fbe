/*
 * Shows a centered confirm dialog with cancel and OK buttons. OK passes the stored content string
 * to the CallBack and then closes the dialog, while cancel only closes it. The constructor builds
 * the dialog, and show and dismiss reuse it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class SureUseMessageView implements View.OnClickListener {

    private TextView tv_title;
    private String content = "";
    private Context mContext;
    private View mView;
    private Dialog mDialog;
    private CallBack callBack = null;

    public SureUseMessageView(Context context) {
        mContext = context;
        init();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast requires mContext to be an Activity; any other Context throws
            // ClassCastException from the constructor.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.sure_use_message_layout, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
            tv_title = mView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Stores str as the text that OK sends; the label is always set to the same fixed prompt,
     * whatever str is.
     */
    public void setTitle(String str) {
        content = str;
        tv_title.setText("确定发送当前选中的粉丝么");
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
            // 80% of the screen width, truncated by the cast, e.g. 1080 px gives 864 px.
            lp.width = (int) (dm.widthPixels * 0.8); // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 设置高度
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
                // content is "" until setTitle is called, so tapping OK before that sends an empty
                // string; the dialog closes even when no callback is set.
                if (callBack != null) {
                    callBack.sendMessage(content);
                }
                dismiss();
                break;
        }
    }


    public interface CallBack {
        void sendMessage(String beizhu);
    }
}
