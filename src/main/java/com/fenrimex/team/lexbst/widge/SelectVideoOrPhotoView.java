/*
 * A bottom sheet offering video, photo or cancel. The listener given to show receives 1 or 2 from
 * the choice buttons, and every button closes the sheet. The Dialog is built once by init. The
 * context must be an Activity, because of the inflate cast.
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

public class SelectVideoOrPhotoView implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    /**
     * Public so callers can reach views inside the layout. It is assigned during construction by
     * init.
     */
    public View mView;
    private SelectLisnter mSelectLisnter;

    public SelectVideoOrPhotoView(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_selectvp, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.video).setOnClickListener(this);
            mView.findViewById(R.id.photo).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    /**
     * Replaces the listener on every call, so each show decides where the next choice goes.
     * Passing null makes the choice buttons just close the sheet.
     */
    public void show(SelectLisnter selectLisnter) {
        init();
        mSelectLisnter = selectLisnter;
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            // MATCH_PARENT spans the screen width; the height wraps the sheet's content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }


    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // The listener is called before dismiss, while the sheet is still showing.
        int id = view.getId();
        if (id == R.id.video) {
            if (mSelectLisnter != null) mSelectLisnter.select(1);
            dismiss();
        } else if (id == R.id.photo) {
            if (mSelectLisnter != null) mSelectLisnter.select(2);
            dismiss();
        } else if (id == R.id.cancle) {
            dismiss();
        }
    }


    public interface SelectLisnter {
        public void select(int sele);
        //1：视频，2：图片
    }

}
