/*
 * Confirmation prompt that, when OK is pressed, reports a stored list position to a
 * DeleteAvertListner. show(position) records the position and displays the dialog. OK dismisses it
 * and then calls deleteAvert with that position, while cancel only dismisses. The message text can
 * be changed through setMessage, and dialog and tv_ok are public so callers can reach them
 * directly.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class HomeDeleteAdvertView implements View.OnClickListener {

    private Context mContext;
    public Dialog dialog;
    private View mView;
    private DeleteAvertListner useTool;
    private int curPosition;
    private TextView title;
    public TextView tv_ok;

    /**
     * title is assigned in init, which the constructor runs, so setMessage can be called straight
     * after construction.
     */
    public void setMessage(String s) {
        title.setText(s);
    }

    public void setUseTool(DeleteAvertListner useTool) {
        this.useTool = useTool;
    }

    /**
     * mContext must be an Activity, since init casts it to obtain the layout inflater.
     */
    public HomeDeleteAdvertView(Context mContext, DeleteAvertListner useTool) {
        this.mContext = mContext;
        this.useTool = useTool;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_prompt, null);
            title = mView.findViewById(R.id.title);
            dialog.setContentView(mView);
            tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
            title = (TextView) mView.findViewById(R.id.title);
            TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
            tv_ok.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        }
    }

    public void show(int position) {
        this.init();
        dialog.show();
        // The position stays in this field until OK is tapped; showing again with another position
        // overwrites it, so only the latest one is reported.
        this.curPosition = position;
        // 拿到Dialog的Window, 修改Window的属性
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            //设置显示动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wl = window.getAttributes();
            // Width is 70% of the screen, e.g. a 720 px wide screen gives (int)(720 × 0.7) = 504
            // px.
            wl.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置显示位置
            window.setAttributes(wl);
        }
    }

    public void dismiss() {
        this.init();
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                dismiss();
                // With no listener set, OK only dismisses, just like cancel; setUseTool can
                // install or replace the listener at any time.
                if (useTool != null) {
                    useTool.deleteAvert(curPosition);
                }
                break;
        }
    }

    public interface DeleteAvertListner {
        void deleteAvert(int position);
    }
}
