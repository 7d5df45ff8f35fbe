/*
 * A confirm/cancel prompt whose message text is set by the caller and whose two buttons are
 * reported through an optional useTool callback. The constructor builds the view at once, so
 * setMessage may be called before show. Either button closes the dialog first and then calls cance
 * or delete if a callback is set. The dialog and confirm button are public fields, so callers can
 * act on them directly.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class DeleteDeskView implements View.OnClickListener {
    private Context mContext;
    public Dialog dialog;
    private View mView;
    public TextView tv_ok;
    private TextView title;
    /**
     * This stays null until setUseTool is called; while it is null, both buttons only close the
     * dialog.
     */
    private useTool useTool = null;

    public DeleteDeskView(Context context) {
        mContext = context;
        init();
    }


    /**
     * This works before or after show because title is bound in the constructor. The text remains
     * for later shows because the view is reused.
     */
    public void setMessage(String message) {
        title.setText(message);
    }

    public void setUseTool(useTool useTool1) {
        useTool = useTool1;
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.dialog_prompt, null);
            title = (TextView) mView.findViewById(R.id.title);
            dialog.setContentView(mView);
            tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
            title = (TextView) mView.findViewById(R.id.title);
            TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
            tv_ok.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        }
    }

    public void show() {
        init();

        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle); //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            params.width = (int) (d.widthPixels * 0.7);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }


    public interface useTool {
        void cance();

        void delete();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            // The field is dismissed directly rather than through init. The constructor sets
            // dialog, so the null check only matters if a caller has cleared the public field.
            if (dialog != null)
                dialog.dismiss();
            if (useTool != null) {
                useTool.cance();
            }
        } else if (id == R.id.tv_ok) {
            if (dialog != null)
                dialog.dismiss();
            if (useTool != null) {
                useTool.delete();
            }
        }
    }
}
