/*
 * Shows a centered dialog announcing a red envelope. setData fills the avatar, name, quoted
 * message and reward text, and when the given start time (epoch seconds) is still ahead it runs a
 * one-second countdown that rewrites the time label. Only one CustomCountDownTimer is kept, and
 * every dismissal stops it through the dismiss listener. The grab and share buttons only call the
 * registered listener and leave the dialog open.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.imwedge.CircleImageView;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.widge.atuofittextview.AutofitTextView;
import com.fenrimex.team.lexbst.widge.countdowntimer.CustomCountDownTimer;

import java.util.Date;

public class GrabRedEnvelopeDialog implements View.OnClickListener {

    private Dialog mDialog;
    private Context mContext;

    private View mView;

    private CircleImageView civAvatar;
    private TextView tvUserName, tvTime, tvInvitationMoney;
    private AutofitTextView atvContent;

    private String mAvatar;
    private OnGrabRedEnvelopeListener mListener;

    private CustomCountDownTimer mCustomCountDownTimer;

    public GrabRedEnvelopeDialog(Context context) {
        this.mContext = context;
        init();
    }

    private void init() {
        // Builds the dialog once in the constructor, so the later calls from show and dismiss
        // return here.
        if (mDialog != null && mView != null) {
            return;
        }
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        // The context must be an Activity, or this cast throws ClassCastException.
        mView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_grab_red_envelope, null);
        mDialog.setContentView(mView);
        mView.findViewById(R.id.iv_close).setOnClickListener(this);
        civAvatar = mView.findViewById(R.id.civ_avatar);
        tvUserName = mView.findViewById(R.id.tv_user_name);
        atvContent = mView.findViewById(R.id.atv_content);
        tvTime = mView.findViewById(R.id.tv_time);
        tvInvitationMoney = mView.findViewById(R.id.tv_invitation_money);
        mView.findViewById(R.id.tv_info).setOnClickListener(this);
        mView.findViewById(R.id.tv_share).setOnClickListener(this);
        // Every dismissal, whether from the close icon, dismiss() or the system, stops the timer
        // so it does not keep ticking behind a hidden dialog.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stop();
            }
        });
    }

    public void show() {
        init();
        mDialog.show();
        // Sizing is applied after show(). The width is 80% of the screen, so a 1080 px wide screen
        // gives 864 px, and the height wraps the content.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.DialogOutAndInStyle);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            lp.width = (int) (dm.widthPixels * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void dismiss() {
        init();
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_info:
                if (mListener != null) {
                    mListener.onGrab();
                }
                break;
            case R.id.tv_share:
                if (mListener != null) {
                    mListener.onShare();
                }
                break;
            default:
                break;
        }
    }

    private void start(long countdownTime) {

        // A zero or negative duration starts nothing and leaves any running timer alone.
        if (countdownTime <= 0) {
            return;
        }

        // The old timer is stopped before it is replaced, so two timers never write to the same
        // label.
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
            mCustomCountDownTimer = null;
        }
        InstantiationCountDownTimer(countdownTime);
        mCustomCountDownTimer.start();
    }

    private void InstantiationCountDownTimer(long time) {
        // Ticks every 1000 ms. onFinish is empty, so the label keeps the text from the last tick.
        mCustomCountDownTimer = new CustomCountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                reSetTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
            }
        };
    }

    private void reSetTime(long millisUntilFinished) {
        // Minutes are taken within the hour and seconds within the minute, each padded to two
        // digits. For example, 125000 ms gives minute 2 and second 5.
        int minute = (int) (millisUntilFinished % (1000 * 60 * 60) / (1000 * 60));
        int second = (int) ((millisUntilFinished % (1000 * 60)) / 1000);
        String str = String.format("开抢倒计时：%s%s", (minute > 9 ? "" : "0") + minute + "分", (second > 9 ? "" : "0") + second + "秒");
        tvTime.setText(str);
    }

    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    public void setData(String avatar, String name, String content, String time, String money) {
        this.mAvatar = avatar;
        ImageUtil.loadImageMemory(mContext, avatar, civAvatar);
        tvUserName.setText(name);
        atvContent.setText(String.format("“%s”", content));
        tvInvitationMoney.setText(String.format("每邀请一人，获得%s元", money));
        // time must be a decimal string of epoch seconds, or Long.parseLong throws
        // NumberFormatException. A start 90 s ahead gives 90 × 1000 = 90000 ms for start. A start
        // now or in the past shows the end text instead.
        if ((Long.parseLong(time) - getTimestamp()) > 0) {
            start((Long.parseLong(time) - getTimestamp()) * 1000);
        } else {
            tvTime.setText(R.string.grab_red_envelop_end);
        }
    }

    /**
     * Unlike stop, this also switches the label to the end text.
     */
    public void stopTime() {
        tvTime.setText(R.string.grab_red_envelop_end);
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    /**
     * Returns the current time in whole seconds, the same unit as the time passed to setData.
     */
    private int getTimestamp() {
        return Integer.parseInt(String.valueOf(new Date().getTime() / 1000));
    }

    public void setOnGrabRedEnvelopeListener(GrabRedEnvelopeDialog.OnGrabRedEnvelopeListener mListener) {
        this.mListener = mListener;
    }

    public interface OnGrabRedEnvelopeListener {

        void onGrab();

        void onShare();

    }
}
