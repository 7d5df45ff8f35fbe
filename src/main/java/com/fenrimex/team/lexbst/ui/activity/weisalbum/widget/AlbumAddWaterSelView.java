/*
 * Shows a bottom action-sheet dialog with two choices and a cancel button, and passes the user's
 * pick to a listener as an int. The text button reports 0 and the photo button reports 1. The
 * dialog is built once by init, which the constructor, show and dismiss all call. The context
 * passed in must be an Activity, because the layout is inflated through the Activity's inflater.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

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

public class AlbumAddWaterSelView implements View.OnClickListener {
    private Dialog mDialog;
    private View mView;
    private Context mContext;

    private OnWaterTypeListener mListener;

    /**
     * The dialog and view are built here, so a non-Activity context fails at construction with a
     * ClassCastException.
     */
    public AlbumAddWaterSelView(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Guards against building twice; if either field is null, both are rebuilt and the click
        // listeners are wired again.
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_album_addwater, null);
            mDialog.setContentView(mView);
            mView.findViewById(R.id.photo).setOnClickListener(this);
            mView.findViewById(R.id.text).setOnClickListener(this);
            mView.findViewById(R.id.cancle).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text:
                // The dialog closes before the callback, so the listener may open another dialog.
                // With no listener set, this tap does nothing and the dialog stays open.
                if(mListener!=null)
                {
                    dismiss();
                    mListener.onWaterType(0);
                }
                break;

            case R.id.photo:
                if(mListener!=null)
                {
                    dismiss();
                    mListener.onWaterType(1);
                }

                break;

            case R.id.cancle:
                dismiss();
                break;
        }
    }

    /**
     * Window attributes are set after show(); width is 90% of the screen, so a 1080-pixel display
     * gives 972 pixels.
     */
    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            lp.width = (int) (d.widthPixels * 0.9);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    public void setOnWaterTypeListener(OnWaterTypeListener listener) {
        this.mListener = listener;
    }

    /**
     * 0 means the text choice and 1 the photo choice, as sent by onClick.
     */
    public interface OnWaterTypeListener {
        void onWaterType(int type);
    }
}
