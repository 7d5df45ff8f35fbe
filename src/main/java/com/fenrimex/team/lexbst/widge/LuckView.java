package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

/**
 * Tells a user that a lottery draw has been won for the shop; using it runs the callback, which
 * reloads the spin page.
 */
public class LuckView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private useTool mUseTool;

    public interface useTool {
        void use();
    }

    public LuckView(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_luck, null);
        mDialog.setContentView(mView);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_use).setOnClickListener(this);
    }

    public void setUseTool(useTool useTool) {
        this.mUseTool = useTool;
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

    public void dismiss() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_use && mUseTool != null) {
            mUseTool.use();
        }
    }
}
