/*
 * A centered dialog of three choices. Any tap dismisses it, then reports 1, 2 or 3 for the yx, tx
 * or dky view to SelectHopeCityListner if one is set. The Dialog is built once in the constructor;
 * initView's early return lets show and dismiss reuse it. The Context must be an Activity because
 * of the inflater cast.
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

import com.fenrimex.team.lexbst.R;

public class CpHopeCityView implements View.OnClickListener {
    public CpHopeCityView(Context context) {
        this.mContext = context;
        initView();
    }

    /**
     * Builds the dialog and view only on the first call; a non-Activity context makes the cast
     * throw ClassCastException.
     */
    private void initView() {
        if (dialog != null && mView != null) {
            return;
        }
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_hopeaddress, null);
        mView.findViewById(R.id.yx).setOnClickListener(this);
        mView.findViewById(R.id.tx).setOnClickListener(this);
        mView.findViewById(R.id.dky).setOnClickListener(this);
        dialog.setContentView(mView);
    }

    public void show() {
        initView();
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp;
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            lp = dialogWindow.getAttributes();
            // The width is 60% of the screen; for example, a 1080px-wide display gives 648px.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.6);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        initView();
        dialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch closes the dialog on every tap, even when no listener is
        // set.
        dismiss();
        switch (view.getId()) {
            case R.id.yx:
                //意向
                if (mSelectHopeCityListner != null) {
                    mSelectHopeCityListner.selectHopeCity(1);
                }
                break;
            case R.id.tx:
                if (mSelectHopeCityListner != null) {
                    mSelectHopeCityListner.selectHopeCity(2);
                }
                //填写
                break;
            case R.id.dky:
                if (mSelectHopeCityListner != null) {
                    mSelectHopeCityListner.selectHopeCity(3);
                }
                break;
        }
    }

    public interface SelectHopeCityListner {
        void selectHopeCity(int selectType);
    }

    /**
     * May be called after construction; while it is null, taps only dismiss.
     */
    public void setmSelectHopeCityListner(SelectHopeCityListner mSelectHopeCityListner) {
        this.mSelectHopeCityListner = mSelectHopeCityListner;
    }

    private Context mContext;
    private View mView;
    private Dialog dialog;
    private SelectHopeCityListner mSelectHopeCityListner;

}
