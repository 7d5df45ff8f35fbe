/*
 * Shows a centered dialog that displays a block of text, closed by tapping the delete_rela view.
 * The constructor builds the views, so setContent can be called before or after show, and the
 * context must be an Activity for the inflater cast.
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

public class InstructionsView implements View.OnClickListener{

    private Dialog mDialog;
    private Context mContext;
    private View mView;
    private TextView tv_content;

    public InstructionsView(Context context) {
        mContext = context;
        init();
    }

    public void setContent(String content) {
        // Only sets the text; it does not open the dialog.
        tv_content.setText(content);
    }

    private void init() {
        // Builds the dialog and views once; later calls from show and dismiss reuse them.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.instructions_view, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.delete_rela).setOnClickListener(this);
            tv_content = mView.findViewById(R.id.tv_content);
        }
    }


    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle); // 添加动画
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            // On a 1080 px wide screen this gives an 864 px wide dialog whose height follows the
            // text.
            lp.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        // Calling init first ensures the dialog exists, so dismiss works even if show was never
        // called.
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_rela:
                dismiss();
                break;
        }
    }
}
