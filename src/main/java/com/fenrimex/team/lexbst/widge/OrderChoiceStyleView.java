/*
 * Centered dialog, 80% of the screen width, that collects a courier type and a tracking number.
 * Both fields must be non-empty; a blank one shows a toast and keeps the dialog open. When both
 * are filled, the dialog closes and passes the two strings to the CallBack. Cancel only closes it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.utils.ToastUtil;

public class OrderChoiceStyleView implements View.OnClickListener {
    private Context mContext;
    private View mView;

    public Dialog dialog;

    private TextView title;
    public TextView tv_ok;
    private CallBack callBack;
    private EditText edit_express_choose;
    private EditText edit_order_no;

    /**
     * Must be set before confirm is tapped, because onClick calls callBack without checking for
     * null.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Works before show, because the constructor's init has already found title.
     */
    public void setMessage(String msg){
        this.title.setText(msg);
    }

    public OrderChoiceStyleView(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Needs an Activity context for the cast. Builds the dialog once and reuses it on later show
     * calls.
     */
    private void init() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.input_deliver_info, null);
            this.title = mView.findViewById(R.id.title);
            dialog.setContentView(mView);

            tv_ok = mView.findViewById(R.id.tv_ok);
            title = mView.findViewById(R.id.title);
            edit_express_choose = mView.findViewById(R.id.edit_express_choose);
            edit_order_no = mView.findViewById(R.id.edit_order_no);
            TextView tv_cancel = mView.findViewById(R.id.tv_cancel);

            tv_ok.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);

        }

    }


    public void show() {
        init();
        dialog.show();
        Window window = dialog.getWindow();
        if (null != window) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // For example, a screen 1080 px wide gives a dialog 864 px wide.
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            case R.id.tv_ok:
                // This checks only for empty text, so a field holding only spaces counts as
                // filled.
                if(TextUtils.isEmpty(edit_express_choose.getText().toString())){
                    ToastUtil.showShortToast("快递类型必填");
                    return;
                }
                if(TextUtils.isEmpty(edit_order_no.getText().toString())){
                    ToastUtil.showShortToast("运单号必填");
                    return;
                }
                // The dialog closes before the callback runs. The fields keep their text for the
                // next show, because the view is reused.
                if (dialog != null) {
                    dialog.dismiss();
                }
                callBack.ObtainContent(edit_express_choose.getText().toString(), edit_order_no.getText().toString());
                break;
        }

    }

    /**
     * Receives the courier text first and the tracking number second.
     */
    public interface CallBack {
        void ObtainContent(String logistics_company, String logistics_no);
    }
}
