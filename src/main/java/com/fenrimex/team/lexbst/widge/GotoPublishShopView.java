/*
 * Confirmation dialog with cancel and OK buttons; OK closes it and opens SelectIndustryActivity,
 * while cancel only closes it. The dialog and its view are built once in init, which show and
 * dismiss also call, so both always have a dialog to act on. Each time it is shown, the window is
 * centred and sized to 70% of the screen width.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.SelectIndustryActivity;

public class GotoPublishShopView implements View.OnClickListener {

    private Context mContext;
    private Dialog mDialog;
    private View mView;

    public GotoPublishShopView(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The layout is inflated through LayoutInflater.from, so any Context works here, and
            // both buttons route to this object's onClick.
            mView = LayoutInflater.from(mContext).inflate(R.layout.view_gotopublishshop, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);
        }
    }

    public void show() {
        this.init();
        mDialog.show();
        // 拿到Dialog的Window, 修改Window的属性
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            //设置显示动画
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            // 宽度为屏幕宽度的70%
            WindowManager.LayoutParams wl = window.getAttributes();
            // Example: on a 1080 px wide screen the dialog is (int)(1080 × 0.7) = 756 px wide,
            // with any fraction truncated by the cast.
            wl.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.7);
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // 设置显示位置
            window.setAttributes(wl);
        }
    }

    public void dismiss() {
        this.init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // The dialog is dismissed before SelectIndustryActivity is started, and no extras
                // are passed.
                dismiss();
                Intent intent = new Intent(mContext, SelectIndustryActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }
}
