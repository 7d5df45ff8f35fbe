/*
 * Shows a centered dialog that announces a completed task with its experience reward and an
 * optional coin reward; the close button dismisses it. The constructor builds nothing: init runs
 * on the first call to show or dismiss.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

/**
 * 任务完成弹框
 */

public class TaskCompleteSucDialog {

    private Context mContext;
    private View mView;
    private Dialog mDialog;
    private TextView task_experience;

    public TaskCompleteSucDialog(Context context) {
        mContext = context;
    }

    /**
     * Needs mContext to be an Activity for the cast; after the first call the guard makes later
     * calls reuse the same views.
     */
    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_taskcompletesuc, null);
            mDialog.setContentView(mView);
            task_experience = mView.findViewById(R.id.task_experience);
            mView.findViewById(R.id.bst_taskcomplete_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    public void show(String merit, String money) {
        init();
        mDialog.show();

        // TextUtils.isEmpty treats null and "" alike, so if money is missing only the merit
        // placeholder is filled; merit "10" with money "5" fills both.
        if (TextUtils.isEmpty(money)) {
            task_experience.setText(String.format("%s个经验值", merit));
        } else {
            task_experience.setText(String.format("%s个经验值+%s个金币", merit, money));
        }

        Window window = mDialog.getWindow();
        if (window != null) {

            //弹框居中展示
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();

            // 设置宽度
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // 90% of the screen width after truncation, e.g. 1080 px gives 972 px.
            lp.width = (int) (dm.widthPixels * 0.9); // 设置宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * Calling this before show still builds the dialog first, so mDialog is never null here.
     */
    public void dismiss() {
        init();
        mDialog.dismiss();
    }
}
