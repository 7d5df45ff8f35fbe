/*
 * Shows a centered price-difference dialog with cancel and confirm buttons. It builds its view
 * once from a layout and hands the confirm tap to a CallBackPay set by the caller. The constructor
 * builds everything, so setTitle can be called before show.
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
 * 描述  差价弹窗
 */
public class DiffenercePriceView implements View.OnClickListener {

    private Context mContext;
    private View mView;
    /**
     * Public, so callers can reach the dialog directly.
     */
    public Dialog dialog;

    private TextView tv_differce_price_content;
    private CallBackPay callBackPay = null;

    public void setCallBackPay(CallBackPay callBackPay) {
        this.callBackPay = callBackPay;
    }

    public interface CallBackPay {

        void pay();
    }


    public DiffenercePriceView(Context context) {

        mContext = context;

        init();

    }

    /**
     * Inflates only while the dialog or view is missing. The Context must be an Activity for the
     * inflater cast.
     */
    private void init() {

        if (dialog == null || mView == null) {

            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);

            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.difference_price_layout, null);

            dialog.setContentView(mView);

            tv_differce_price_content = mView.findViewById(R.id.tv_differce_price_content);

            mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            mView.findViewById(R.id.tv_ok).setOnClickListener(this);


        }

    }

    public void setTitle(String title) {

        tv_differce_price_content.setText(title);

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
            // The dialog width is 90% of the screen width, so 1080 px gives 972 px; the height
            // wraps its content.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.9);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Cancel only closes the dialog, without notifying the callback.
            case R.id.tv_cancel:

                dimiss();
                break;

            // Confirm only calls pay(); the dialog stays open unless the callback closes it
            // through the public dialog field.
            case R.id.tv_ok:

                if (callBackPay != null) {
                    callBackPay.pay();
                }

                break;

        }

    }

    private void dimiss() {

        if (dialog != null) {
            dialog.dismiss();
        }

    }


}
