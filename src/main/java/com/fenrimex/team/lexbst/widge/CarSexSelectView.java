/*
 * Shows a centered two-button dialog and hands a fixed text for the pressed button to a SelectSex
 * listener. The constructor builds the dialog once, and show and dismiss reuse it. A button click
 * closes the dialog before calling the listener.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class CarSexSelectView implements View.OnClickListener {
    private Dialog dialog;
    private Context mContext;
    private SelectSex mSelectSex;
    private View mView;

    public CarSexSelectView(Context context) {
        mContext = context;
        initView();
    }

    /**
     * Builds the dialog only while dialog or mView is null; since nothing else assigns them, only
     * the constructor call does work. The context must be an Activity because of the inflater
     * cast.
     */
    private void initView() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_sex, null);
            mView.findViewById(R.id.man).setOnClickListener(this);
            mView.findViewById(R.id.woman).setOnClickListener(this);
            dialog.setContentView(mView);
        }
    }

    /**
     * Window settings are applied after each show: centered, no decor padding, and a width of 60%
     * of the screen width truncated to int, so a 1080-pixel-wide screen gives 648 pixels.
     */
    public void show() {
        initView();

        dialog.show();
        Window dialogWindow = dialog.getWindow();

        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle1);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            attributes.width = (int) (d.widthPixels * 0.6);
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }
    }

    public void dismiss() {
        initView();

        dialog.dismiss();
    }

    public void setSelectSexListner(SelectSex selectSex) {
        mSelectSex = selectSex;
    }

    @Override
    public void onClick(View v) {
        // Each button closes the dialog first and then, if a listener is set, passes its fixed
        // string to man or woman. Without a listener, the click only closes the dialog.
        switch (v.getId()) {
            case R.id.man:
                dismiss();

                if (mSelectSex != null) {
                    mSelectSex.man("男");
                }
                break;
            case R.id.woman:
                dismiss();

                if (mSelectSex != null) {
                    mSelectSex.woman("女");
                }
                break;
            default:
                break;
        }
    }

    public interface SelectSex {
        void man(String value);

        void woman(String value);
    }
}
