/*
 * A centered dialog with two choices. A tap closes the dialog and then calls the matching method
 * of an optional SelectSex listener. The dialog is built once by initView and reused. The context
 * must be an Activity, because of the inflate cast.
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

public class SexView implements View.OnClickListener {
    private Context mContext;
    private Dialog dialog;
    private View mView;
    private SelectSex mSelectSex;
    public SexView(Context context) {
        mContext = context;
        initView();

    }

    private void initView() {
        // The build runs only while dialog or mView is null. After the constructor both are set,
        // so the calls in show and dismiss return at once.
        if(dialog == null || mView == null){
            dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_sex, null);
            mView.findViewById(R.id.man).setOnClickListener(this);
            mView.findViewById(R.id.woman).setOnClickListener(this);
            dialog.setContentView(mView);
        }
    }

    public void show() {
        initView();
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle1);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // The width is 60% of the screen, truncated: 1080 pixels becomes 648. The height wraps
            // the content.
            lp.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.6); // 宽度占60%
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss(){
        initView();
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // dismiss runs before the listener here, so the listener fires after the dialog has
        // started closing. Taps on views other than man and woman do nothing.
        int id = v.getId();
        if (id == R.id.man) {
            dismiss();
            if (mSelectSex != null) {
                mSelectSex.man();
            }
        } else if (id == R.id.woman) {
            dismiss();
            if (mSelectSex != null) {
                mSelectSex.woman();
            }
        }
    }

    public interface SelectSex {
        void man();
        void woman();
    }

    /**
     * Can be set or replaced at any time, because onClick reads it on each tap.
     */
    public void setSelectSexListner(SelectSex selectSex){
        mSelectSex = selectSex;
    }
}
