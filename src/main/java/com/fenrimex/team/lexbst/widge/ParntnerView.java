/*
 * Shows a centered confirmation dialog with a message and two buttons. The OK button triggers the
 * single-method useTool callback, and the cancel button only closes the dialog. The constructor
 * builds the dialog, so setMessage works right after construction. show() reuses that dialog and
 * sizes its window to 70% of the screen width. OK dismisses the dialog first and then calls use()
 * if a callback is set.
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

public class ParntnerView implements View.OnClickListener {
    private TextView title;
    private Context mContext;
    private View mView;
    public Dialog dialog;
    /**
     * Null by default, in which case OK just dismisses.
     */
    private useTool useTool = null;
    public TextView tv_ok;

    public ParntnerView(Context context ) {
        this.mContext = context;
        init();
    }

    public void setMessage(String message) {
        title.setText(message);
    }

    public void setUseTool(useTool useTool) {
        this.useTool = useTool;
    }

    private void init() {
        // The body runs only once per instance. The context must be an Activity for the inflater
        // cast.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.dialog_parntner, null);
            title = mView.findViewById(R.id.title);
            dialog.setContentView(mView);
            tv_ok = mView.findViewById(R.id.tv_ok);
            title = mView.findViewById(R.id.title);
            TextView tv_cancel = mView.findViewById(R.id.tv_cancel);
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
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // For example, a 720-pixel-wide screen gives (int)(720 * 0.7) = 504.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (useTool != null) {
                    useTool.use();
                }

                break;
            case R.id.tv_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
        }
    }

    /**
     * Has only use(), so the cancel button has no matching callback.
     */
    public interface useTool {
        void use();
    }

}
