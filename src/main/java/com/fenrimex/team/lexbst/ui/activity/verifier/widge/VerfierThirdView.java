/*
 * Builds a dialog from verifier_third_layout, shown centered at 80% of the screen width. The
 * constructor and show both call init, which builds the dialog and view only once and reuses them
 * afterwards. The Context passed in must be an Activity, because init casts it in order to inflate
 * the layout. Dismissal goes through dimiss, which both buttons use.
 */
package com.fenrimex.team.lexbst.ui.activity.verifier.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

/**
 * Step three of adding a verifier: no member has the number entered. Re-entering closes the
 * dialog and hands over to the callback, which starts again at step one.
 */
public class VerfierThirdView implements View.OnClickListener {

    public Dialog dialog;
    private Context mContext;
    private View mView;
    private CallBackUp callBackUp = null;

    public void setCallBackUp(CallBackUp callBackUp) {
        this.callBackUp = callBackUp;
    }

    public interface CallBackUp {
        void callBack();
    }

    public VerfierThirdView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // This guard keeps repeated init calls from building a second dialog. If either field is
        // null, both are rebuilt.
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.verifier_third_layout, null);
            dialog.setContentView(mView);
            mView.findViewById(R.id.cance_tv).setOnClickListener(this);
            mView.findViewById(R.id.sure_tv).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        dialog.show();
        // The layout params are applied after show(). The width is 80% of the display width, so a
        // 1080-pixel screen gives (int) 864.0, which is 864 pixels. The height wraps the content.
        Window window = dialog.getWindow();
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cance_tv:
                dimiss();
                break;
            case R.id.sure_tv:
                // The dialog is dismissed before the callback runs. If no callback is set, confirm
                // behaves exactly like cancel.
                dimiss();
                if (callBackUp != null)
                    callBackUp.callBack();
                break;
        }
    }

    /**
     * Any exception thrown by dismiss is caught and printed, so a call made when the dialog is no
     * longer attached does not reach the caller as an exception.
     */
    public void dimiss() {
        try {
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
