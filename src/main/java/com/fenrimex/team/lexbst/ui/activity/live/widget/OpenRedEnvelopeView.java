/*
 * Overlay for a red envelope that shows a countdown and an invitation count. The host stores a
 * bean with setRedInfo, sets a listener and calls start with the remaining milliseconds. Each
 * one-second tick writes the formatted time into tvTime, and the end of the countdown calls
 * onFinish with the stored bean. Clicking ll_ore passes the bean to onItemClick, and clicking
 * iv_close calls onClose. stop and stopTimer both halt the timer, and stop also runs on detach;
 * setReceiveStatus and getReceiveStatus write and read the same tvTime.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.live.bean.RedPacketInfoBean;
import com.fenrimex.team.lexbst.widge.atuofittextview.AutofitTextView;
import com.fenrimex.team.lexbst.widge.countdowntimer.CustomCountDownTimer;

import java.util.Locale;

/**
 * 打开红包布局
 */

public class OpenRedEnvelopeView extends FrameLayout implements View.OnClickListener {
    private TextView tvTime;
    private CustomCountDownTimer mCustomCountDownTimer;
    private RedPacketInfoBean mInfo;
    private OnOpenRedEnvelopeListener mListener;
    private View llInvitationNum;
    private TextView tvInvitationNum;
    private AutofitTextView atvPrice;

    public OpenRedEnvelopeView(@NonNull Context context) {
        this(context, null);
    }

    public OpenRedEnvelopeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenRedEnvelopeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_open_red_envelope, this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.ll_ore).setOnClickListener(this);
        atvPrice = view.findViewById(R.id.atv_price);
        tvTime = view.findViewById(R.id.tv_time);
        llInvitationNum = view.findViewById(R.id.ll_invitation_num);
        tvInvitationNum = view.findViewById(R.id.tv_invitation_num);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_ore:
                if (mListener != null)
                    mListener.onItemClick(mInfo);
                break;
            case R.id.iv_close:
                if (mListener != null)
                    mListener.onClose();
                break;
        }
    }

    public void setRedInfo(RedPacketInfoBean info) {
        this.mInfo = info;
    }

    public void start(long time) {
        // A zero or negative time returns at once, leaving the text in tvTime and any running
        // timer as they are.
        if (time <= 0)
            return;
        // The old timer is stopped before it is replaced, so only one timer writes to tvTime.
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
            mCustomCountDownTimer = null;
        }
        mCustomCountDownTimer = new CustomCountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                reSetTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The end callback carries the stored bean, which is null if setRedInfo was never
                // called.
                if (mListener != null)
                    mListener.onFinish(mInfo);
            }
        };
        mCustomCountDownTimer.start();
    }

    /**
     * Here day holds the hours within the day, hour the minutes and minute the seconds, each
     * padded to two digits. For example, 3,725,000 ms gives 1, 2 and 5 and shows "01:02:05".
     * 90,000,000 ms (25 h) wraps round and shows "01:00:00".
     */
    private void reSetTime(long millisUntilFinished) {
        int day = (int) (millisUntilFinished % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        int hour = (int) (millisUntilFinished % (1000 * 60 * 60) / (1000 * 60));
        int minute = (int) (millisUntilFinished % (1000 * 60) / (1000));
        tvTime.setText(String.format(Locale.CHINA, "%s:%s:%s", (day > 9 ? day + "" : "0" + day), (hour > 9 ? hour + "" : "0" + hour), (minute > 9 ? minute + "" : "0" + minute)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window.
        stop();
    }

    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    public void setOnOpenRedEnvelopeListener(OnOpenRedEnvelopeListener listener) {
        this.mListener = listener;
    }

    public interface OnOpenRedEnvelopeListener {
        void onItemClick(RedPacketInfoBean data);

        void onFinish(RedPacketInfoBean data);//计时完成

        void onClose();//关闭
    }

    public void setReceiveStatus(String receiveStatus) {
        // While the timer still runs, its next tick overwrites this status.
        tvTime.setText(receiveStatus);
    }

    public void setInvitationNum(String invitationNum, boolean showTitle) {
        // INVISIBLE keeps the title row's space in the layout, so hiding it does not shift the
        // views around it; the number text is set either way.
        llInvitationNum.setVisibility(showTitle ? View.VISIBLE : View.INVISIBLE);
        tvInvitationNum.setText(invitationNum);
    }

    public void stopTimer() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    /**
     * Returns whatever tvTime shows, which may be countdown text rather than a status set through
     * setReceiveStatus.
     */
    public String getReceiveStatus(){
        return tvTime.getText().toString();
    }
}
