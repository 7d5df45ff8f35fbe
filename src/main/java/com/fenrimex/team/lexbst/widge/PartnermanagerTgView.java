/*
 * Shows a bottom sheet with two promotion buttons, which report through TgClickListner, and a
 * cancel button. The constructor builds the dialog at once, and show() and dismiss() reuse it.
 * Each action button calls its listener method if a listener is set, then dismisses the sheet.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class PartnermanagerTgView implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;

    /**
     * app() follows the app_tg button and wechat() the wechat_tg button; both fire before the
     * sheet is dismissed.
     */
    public interface TgClickListner {
        void app();

        void wechat();
    }

    private TgClickListner mTgClickListner;
    private View mView;

    public PartnermanagerTgView(Context context,TgClickListner tgClickListner) {
        this.mContext = context;
        this.mTgClickListner = tgClickListner;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // LayoutInflater.from takes any Context, so inflation here needs no Activity cast.
            mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_partnermanager_tg, null, false);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.wechat_tg).setOnClickListener(this);
            mView.findViewById(R.id.app_tg).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        // The constructor already built the dialog, and the fields are never cleared, so this
        // init() call does nothing.
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // With a null listener, the two action buttons behave just like cancle.
        switch (v.getId()) {
            case R.id.app_tg:
                if (mTgClickListner!=null){
                    mTgClickListner.app();
                }
                dismiss();
                break;
            case R.id.cancle:
                dismiss();
                break;
            case R.id.wechat_tg:
                if (mTgClickListner!=null){
                    mTgClickListner.wechat();
                }
                dismiss();
                break;
        }
    }
}
