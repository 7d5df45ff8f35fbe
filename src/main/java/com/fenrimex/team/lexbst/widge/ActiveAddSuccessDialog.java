/*
 * Shows a centered Dialog with two buttons, tv_cancel and tv_add. A tap on either closes the
 * dialog and then calls canceGoods or addGoods on the AddCallBack, if one is set. The constructor
 * builds the dialog once, and show and dismiss repeat the same lazy init, so they still work if
 * the public dialog field has been set to null. The callback is read at click time, so it can be
 * set after construction.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class ActiveAddSuccessDialog implements View.OnClickListener {
    public Dialog dialog;
    private Context mContext;
    private View mView;
    private AddCallBack addCallBack;

    public void setAddCallBack(AddCallBack addCallBack) {
        this.addCallBack = addCallBack;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (addCallBack != null) {
                    addCallBack.canceGoods();
                }
                break;
            case R.id.tv_add:
                dismiss();
                if (addCallBack != null) {
                    addCallBack.addGoods();
                }
                break;
        }
    }

    public ActiveAddSuccessDialog(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The context must be an Activity, because the layout is inflated with its
            // LayoutInflater; any other Context makes this cast throw ClassCastException.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.goods_add_success_item, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_add).setOnClickListener(this);
        }
    }


    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 80% of the screen's pixel width, truncated to int: 1080 px gives 864.
            // Height wraps the layout.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        dialog.dismiss();
    }
    public interface AddCallBack {
        public void addGoods();

        public void canceGoods();
    }
}
