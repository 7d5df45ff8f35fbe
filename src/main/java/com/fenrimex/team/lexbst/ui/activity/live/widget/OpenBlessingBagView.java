/*
 * Overlay for a blessing bag that shows a countdown and offers two click targets. The host stores
 * a bean with setRedInfo, sets a listener and calls start with the remaining milliseconds. Each
 * one-second tick writes the formatted time into tvTime, and the end of the countdown calls the
 * listener's onFinish. Clicking ll_obb passes the stored bean to onItemClick, and clicking
 * iv_close calls onClose. setReceiveStatus reuses tvTime for status text, and stop, which also
 * runs on detach, halts the timer.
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
import com.fenrimex.team.lexbst.widge.countdowntimer.CustomCountDownTimer;

import java.util.Locale;

/**
 * 打开福袋布局
 */

public class OpenBlessingBagView extends FrameLayout implements View.OnClickListener {
    /**
     * Shared by the countdown and setReceiveStatus, so whichever writes last is what shows.
     */
    private TextView tvTime;
    private CustomCountDownTimer mCustomCountDownTimer;
    private RedPacketInfoBean mInfo;
    private OnOpenRedEnvelopeListener mListener;

    public OpenBlessingBagView(@NonNull Context context) {
        this(context, null);
    }

    public OpenBlessingBagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpenBlessingBagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_open_blessing_bag, this);
        view.findViewById(R.id.ll_obb).setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tvTime = view.findViewById(R.id.tv_time);
    }

    @Override
    public void onClick(View v) {
        // Listener calls are skipped when no listener is set, and onItemClick receives null if
        // setRedInfo was never called.
        switch (v.getId()) {
            case R.id.ll_obb:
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
        // A zero or negative time shows a fixed status text instead of a countdown and leaves any
        // running timer untouched.
        if(time <= 0){
            tvTime.setText("开奖中");
            return;
        }
        // The running timer is stopped before it is replaced, so two timers never write to tvTime
        // at once.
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
                if (mListener != null)
                    mListener.onFinish();
            }
        };
        mCustomCountDownTimer.start();
    }

    /**
     * Shows the hours within the day, the minutes and the seconds. For
     * example, 3,725,000 ms shows as "01:02:05". Values of 24 hours or more wrap around, so 25 h
     * shows as "01".
     */
    private void reSetTime(long millisUntilFinished) {
        int hours = (int) (millisUntilFinished % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        int minutes = (int) (millisUntilFinished % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) (millisUntilFinished % (1000 * 60) / (1000));
        tvTime.setText(String.format(Locale.CHINA, "%s:%s:%s", (hours > 9 ? hours + "" : "0" + hours), (minutes > 9 ? minutes + "" : "0" + minutes), (seconds > 9 ? seconds + "" : "0" + seconds)));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks once the view leaves the window, so the timer no longer updates a
        // detached view.
        stop();
    }

    public void stop() {
        // Stops the timer but keeps the reference; a later start stops it again before replacing
        // it.
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    public void setOnOpenRedEnvelopeListener(OnOpenRedEnvelopeListener listener) {
        this.mListener = listener;
    }

    public interface OnOpenRedEnvelopeListener {
        void onItemClick(RedPacketInfoBean data);

        void onFinish();//计时完成

        void onClose();//关闭
    }

    public void setReceiveStatus(String receiveStatus) {
        // While the timer still runs, its next tick replaces this text.
        tvTime.setText(receiveStatus);
    }

    public RedPacketInfoBean getInfo(){
        return mInfo;
    }
}
