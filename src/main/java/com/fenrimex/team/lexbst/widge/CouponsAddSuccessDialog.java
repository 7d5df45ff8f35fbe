/*
 * A centered dialog with cancel and add buttons. Each button dismisses first, then calls the
 * matching AddCallBack method if one is set. The Dialog is built once in the constructor, and
 * init's early return lets show and dismiss reuse it. The Context must be an Activity because of
 * the inflater cast.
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

public class CouponsAddSuccessDialog implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private TextView tv_title;
    private AddCallBack addCallBack;

    public void setAddCallBack(AddCallBack addCallBack) {
        this.addCallBack = addCallBack;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                if (addCallBack != null)
                    addCallBack.canceGoods();
                break;
            case R.id.tv_add:
                dismiss();
                if (addCallBack != null)
                    addCallBack.addGoods();
                break;
            default:
                break;
        }
    }

    public CouponsAddSuccessDialog(Context context) {
        mContext = context;
        init();
    }

    /**
     * Built in the constructor and public, so callers can reach the underlying Dialog directly.
     */
    public Dialog dialog;

    /**
     * The guard makes repeat calls from show and dismiss do nothing once the dialog and view
     * exist. A non-Activity context makes the cast throw ClassCastException.
     */
    private void init() {
        if (dialog != null && mView != null) {
            return;
        }
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.goods_add_coupons_success_item, null);
        dialog.setContentView(mView);
        mView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mView.findViewById(R.id.tv_add).setOnClickListener(this);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
    }

    /**
     * Works at any time after construction because tv_title is bound in init.
     */
    public void setTitle(String strTitle) {
        tv_title.setText(strTitle);
    }

    public void show() {
        init();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp = dialogWindow.getAttributes();
            // The width is 80% of the screen; for example, a 1080px-wide display gives 864px.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        dialog.dismiss();
    }

    public interface AddCallBack {
        void addGoods();
        void canceGoods();
    }
}
