/*
 * Wraps a centered Dialog built from layout_grab_envelope, which has a grab button and a close
 * button. init builds the dialog and its view once. show and dismiss call init again, so they
 * never act on a null dialog. Tapping grab passes the hour stored by setEnvelopeHour to the
 * OnEnvelopeGrabListener without closing the dialog, while tapping close dismisses it.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fenrimex.team.lexbst.R;

public class GrabEnvelopeDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private OnEnvelopeGrabListener mListener;
    private String mHour;

    public GrabEnvelopeDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            // The cast requires the Context given to the constructor to be an Activity; any other
            // Context throws ClassCastException during construction.
            mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_grab_envelope, null);
            mDialog.setContentView(mView);

            mView.findViewById(R.id.iv_grab).setOnClickListener(this);
            mView.findViewById(R.id.iv_close).setOnClickListener(this);
        }
    }

    public void show() {
        init();
        mDialog.show();

        // Window attributes are applied after show(). The width is 80% of the screen width, so
        // 1080 px gives 864, and the height wraps the content.
        Window window = mDialog.getWindow();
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

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_grab:
                if (mListener != null) {
                    // mHour is null if setEnvelopeHour was never called before the tap.
                    mListener.onGrab(mHour);
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    public void setOnEnvelopeGrabListener(OnEnvelopeGrabListener listener) {
        mListener = listener;
    }

    public void setEnvelopeHour(String hour) {
        mHour = hour;
    }

    public interface OnEnvelopeGrabListener {
        void onGrab(String hour);
    }

}
