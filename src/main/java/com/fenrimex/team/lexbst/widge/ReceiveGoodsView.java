/*
 * Builds a centred confirm dialog once in the constructor, using an Activity's inflater. The
 * caller sets the message text and a callback, then calls show(). Both buttons close the dialog,
 * and only OK runs the callback, after the dismiss.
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

/**
 * Asks to confirm a write-off (or its cancelling) of order goods; OK runs the callback.
 */
public class ReceiveGoodsView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView tv_message;
    /**
     * Callback for OK; when it is left null, OK only closes the dialog.
     */
    private useTool mUseTool;

    public interface useTool {
        void use();
    }

    public ReceiveGoodsView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_receive_goods, null);
        mDialog.setContentView(mView);
        tv_message = (TextView) mView.findViewById(R.id.tv_message);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    public void setUseTool(useTool useTool) {
        this.mUseTool = useTool;
    }

    public void setMessage(String message) {
        // Sets the text of the dialog's single message line, so one dialog can be reused for
        // different prompts.
        tv_message.setText(message);
    }

    public void show() {
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width: on a 1080px-wide screen the dialog is 864px wide.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog for either button; the callback then runs only for
        // OK, and only when one is set.
        dismiss();
        if (v.getId() == R.id.tv_ok && mUseTool != null) {
            mUseTool.use();
        }
    }
}
