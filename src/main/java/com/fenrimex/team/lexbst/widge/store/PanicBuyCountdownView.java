/*
 * A countdown that shows the remaining hours, minutes and seconds in three text views, driven by a
 * CustomCountDownTimer that ticks every second. start replaces any running timer. When the timer
 * finishes, the digits are zeroed and the optional ICountdownListener is notified. Detaching from
 * the window stops the timer.
 */
package com.fenrimex.team.lexbst.widge.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.countdowntimer.CustomCountDownTimer;

import java.util.Locale;

public class PanicBuyCountdownView extends FrameLayout {
    private TextView tv_hour;
    private TextView tv_minute;
    private TextView tv_second;
    private CustomCountDownTimer mCustomCountDownTimer;
    private ICountdownListener mListener;

    public PanicBuyCountdownView(@NonNull Context context) {
        this(context, null);
    }

    public PanicBuyCountdownView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanicBuyCountdownView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_panic_buy_countdown, this);
        tv_hour = rootView.findViewById(R.id.tv_hour);
        tv_minute = rootView.findViewById(R.id.tv_minute);
        tv_second = rootView.findViewById(R.id.tv_second);
    }


    /**
     * Time is in milliseconds, as reSetTime divides by 1000 for seconds. A value of zero or less
     * returns at once, so the previous timer and digits stay as they were.
     */
    public void start(long time) {
        if (time <= 0) {
            return;
        }
        // Stops the old timer first so two timers never write the digits at the same time.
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
                tv_hour.setText(R.string.txt_time_zero);
                tv_minute.setText(R.string.txt_time_zero);
                tv_second.setText(R.string.txt_time_zero);
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mCustomCountDownTimer.start();
    }

    private void reSetTime(long timeLeft) {
        long myday = timeLeft / (60 * 60 * 24 * 1000);//单位天
        // Hours are what remains after whole days, so the day part is never shown. For example,
        // 90061000 ms (1 day, 1 h, 1 min, 1 s) displays 01:01:01.
        int hours = (int) ((timeLeft % (60 * 60 * 24 * 1000)) / (3600 * 1000));//单位时
        int minutes = (int) ((timeLeft % (3600 * 1000)) / (60 * 1000));//单位分
        int seconds = (int) ((timeLeft % (60 * 1000)) / 1000);//单位秒
        // Values below 10 get a leading zero, so 7 shows as "07".
        tv_hour.setText(String.format(Locale.CHINA, "%s", hours > 9 ? "" + hours : "0" + hours));
        tv_minute.setText(String.format(Locale.CHINA, "%s", minutes > 9 ? "" + minutes : "0" + minutes));
        tv_second.setText(String.format(Locale.CHINA, "%s", seconds > 9 ? "" + seconds : "0" + seconds));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking once the view leaves the window. The timer object is kept, and only
        // another start call builds a new one.
        stop();
    }

    /**
     * Stops without clearing the field, and start replaces the timer afterwards.
     */
    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    public void setICountdownListener(ICountdownListener listener) {
        this.mListener = listener;
    }

    /**
     * Called after the digits have been reset to zero when the countdown ends.
     */
    public interface ICountdownListener {
        void onFinish();
    }
}
