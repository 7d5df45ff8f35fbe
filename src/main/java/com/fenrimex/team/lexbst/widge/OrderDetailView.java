/*
 * Shows a centered confirmation dialog with a message and two buttons, and reports which button
 * was pressed through the nested useTool callback. The dialog cannot be cancelled by back press or
 * outside touch. The constructor builds the dialog at once, so setMessage can be called before
 * show. show reuses the same dialog and view, then sizes the window. Either button first dismisses
 * the dialog and then calls the callback if one is set.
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

public class OrderDetailView implements View.OnClickListener {
    private TextView title;
    private Context mContext;
    private View mView;
    public Dialog dialog;
    /**
     * Optional; while null, both buttons only dismiss the dialog.
     */
    private useTool useTool = null;
    public TextView tv_ok;

    public OrderDetailView(Context context) {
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
        // Builds the dialog and inflates the layout only once, and later calls from show() find
        // both set and do nothing. The context is cast to Activity, so a context that is not an
        // Activity throws ClassCastException here.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            mView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.detail_time_layout, null);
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
            // Width is 70% of the screen width in pixels, truncated to an int: a 1080-pixel-wide
            // display gives 756.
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
                if (useTool != null) {
                    useTool.cance();
                }
                break;
        }
    }

    /**
     * use() follows the tv_ok button and cance() follows the tv_cancel button, each called after
     * the dialog is dismissed.
     */
    public interface useTool {
        void use();
        void cance();
    }

}
