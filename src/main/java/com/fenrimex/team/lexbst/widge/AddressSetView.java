/*
 * Shows a centered notice Dialog built from dialog_delete_shop. Its title text is set through
 * setMessage, and its only button given a listener here is tv_cancel. The dialog ignores outside
 * taps and the back key, so apart from code that dismisses the public dialog field, that button is
 * the way out: it closes the dialog and then calls useTool.use if a listener is set. Because the
 * constructor runs init, setMessage can be called right after construction.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;

public class AddressSetView implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private useTool useTool = null;
    private TextView title;

    public AddressSetView(Context context) {
        mContext = context;
        init();
    }

    public void setMessage(String message) {
        title.setText(message);
    }

    public void setUseTool(AddressSetView.useTool useTool) {
        this.useTool = useTool;
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_delete_shop, null);
            title = (TextView) mView.findViewById(R.id.title);
            dialog.setContentView(mView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            title = (TextView) mView.findViewById(R.id.title);
            TextView cancel = (TextView) mView.findViewById(R.id.tv_cancel);
            cancel.setOnClickListener(this);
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
            // 70% of screen width, narrower than the 80% used by the other centered dialogs: 1080
            // px gives 756.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Closes before calling use, so the listener runs with the dialog already gone.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (useTool != null) {
                    useTool.use();
                }
                break;
        }
    }

    public interface useTool {
        public void use();
    }
}
