/*
 * Shows a centered two-option dialog and hands the tapped choice to a SelectSex listener, together
 * with the type value the caller passed to show. The dialog and view are built once in the
 * constructor and reused by show and dismiss. The context must be an Activity because the layout
 * inflater is obtained by casting it.
 */
package com.fenrimex.team.lexbst.widge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class CpSexSelectView implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private SelectSex mSelectSex;
    private View mView;

    /**
     * This is a caller-supplied tag echoed back through man or woman. It stays 0 until show is
     * first called and afterwards keeps the last value shown.
     */
    private int type = 0;

    public CpSexSelectView(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        if (dialog == null || mView == null) {
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            mView = inflater.inflate(R.layout.dialog_sex, null);
            mView.findViewById(R.id.man).setOnClickListener(this);
            mView.findViewById(R.id.woman).setOnClickListener(this);
            dialog.setContentView(mView);
        }
    }

    public void show(int type) {
        initView();

        dialog.show();

        // The value is stored so the click handler can return it, which lets one listener tell
        // apart several uses of this dialog; for example, show(2) followed by a tap on the second
        // option calls woman(2).
        this.type = type;

        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1); //添加动画
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            params.width = (int) (d.widthPixels * 0.6);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }


    public void dismiss() {
        initView();

        dialog.dismiss();
    }

    public void setSelectSexListner(SelectSex listner) {
        mSelectSex = listner;
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view are ignored and leave the dialog open. Without a listener, a tap
        // on either option still closes it.
        int id = v.getId();
        if (id == R.id.man) {
            dismiss();
            if (mSelectSex != null) {
                mSelectSex.man(type);
            }
        } else if (id == R.id.woman) {
            dismiss();
            if (mSelectSex != null) {
                mSelectSex.woman(type);
            }
        }
    }

    public interface SelectSex {
        void man(int type);

        void woman(int type);
    }
}
