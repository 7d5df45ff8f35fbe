/*
 * Shows a centered dialog with a countdown label that displays the remaining time as hh:mm:ss and
 * closes itself when the timer finishes. Taps on the background image are forwarded to an outside
 * click listener, and the close icon dismisses the dialog. A dismiss listener set in init stops
 * the running timer whenever the dialog is dismissed, whether by the close icon, by the timer
 * finishing or by the system.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.countdowntimer.CustomCountDownTimer;

import java.util.Locale;

public class WithdrawalDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private View.OnClickListener mListener;
    private TextView tv_down_time;
    /**
     * At most one timer is kept here; start stops and replaces any earlier one.
     */
    private CustomCountDownTimer mCustomCountDownTimer;

    public WithdrawalDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        if (mDialog == null || mView == null) {
            mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
            mView =  ((Activity)mContext).getLayoutInflater().inflate(R.layout.layout_withdrawal, null);
            mDialog.setContentView(mView);

            mView.findViewById(R.id.iv_close).setOnClickListener(this);
            mView.findViewById(R.id.iv_bg).setOnClickListener(this);
            tv_down_time = (TextView)mView.findViewById(R.id.tv_down_time);

            // Registered once, together with the views, so each dismissal of this dialog stops the
            // countdown.
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    stop();
                }
            });
        }
    }

    public void show() {
        init();
        mDialog.show();
        Window dialogWindow = mDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setWindowAnimations(R.style.DialogOutAndInStyle);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int)(mContext.getResources().getDisplayMetrics().widthPixels*0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    /**
     * endTime is handed to CustomCountDownTimer with a 1000 ms interval, and each tick updates the
     * label. A value of zero or less returns at once and leaves any current timer running.
     */
    public void start(long endTime) {
        if (endTime <= 0) return;
        // 剩余时间
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
            mCustomCountDownTimer = null;
        }
        mCustomCountDownTimer = new CustomCountDownTimer(endTime, 1000) {
            @Override
            public void onTick(long millis) {
                // 不断返回剩余时间
                reSetTime(millis);
            }

            @Override
            public void onFinish() {
                // 时间结束
                tv_down_time.setText(R.string.panic_buy_end_time);
                // Shows the end text first, then dismisses; the dismiss listener then calls stop.
                dismiss();
            }
        };
        mCustomCountDownTimer.start();
    }

    /**
     * Hours are taken modulo one day, so whole days are dropped. For example, 90061000 ms (1 day,
     * 1 h, 1 min, 1 s) shows 01:01:01.
     */
    private void reSetTime(long times) {
        int hour = (int) (times % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        int minute = (int) (times % (60 * 60 * 1000) / (60 * 1000));
        int second = (int) (times % (60 * 1000) / 1000);
        // Values below 10 get a leading zero, giving two digits for each field.
        String h = hour > 9 ? "" + hour : "0" + hour;
        String m = minute > 9 ? "" + minute : "0" + minute;
        String s = second > 9 ? "" + second : "0" + second;
        String result = String.format(Locale.CHINA, "%s:%s:%s",h,m,s);
        tv_down_time.setText(result);
    }

    /**
     * Only halts the timer and keeps the reference; a later start replaces it.
     */
    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_close) {
            dismiss();
        } else if (i == R.id.iv_bg) {
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.mListener =  listener;
    }
}
