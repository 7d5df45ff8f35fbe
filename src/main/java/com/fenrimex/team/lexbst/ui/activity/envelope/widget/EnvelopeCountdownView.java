/*
 * Shows a countdown as two-digit hour, minute and second text fields inflated from
 * layout_envelope_countdown. start replaces any running CustomCountDownTimer with a new one whose
 * ticks feed reSetTime. When the timer finishes, all three fields get the
 * envelope_countdown_end_time string and the optional ICountdownListener is notified. Detaching
 * the view from its window stops the timer.
 */
package com.fenrimex.team.lexbst.ui.activity.envelope.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.countdowntimer.CustomCountDownTimer;

public class EnvelopeCountdownView extends FrameLayout {

    private ICountdownListener mListener;

    private TextView tvHour, tvMinute, tvSecond;

    private CustomCountDownTimer mCustomCountDownTimer;

    public EnvelopeCountdownView(Context context) {
        this(context, null);
    }

    public EnvelopeCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnvelopeCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_envelope_countdown, this);
        tvHour = view.findViewById(R.id.tv_hour);
        tvMinute = view.findViewById(R.id.tv_minute);
        tvSecond = view.findViewById(R.id.tv_second);
    }

    public void start(long milliSecond) {
        // Zero or negative durations return early, leaving any running timer and the current text
        // unchanged.
        if (milliSecond <= 0) {
            return;
        }
        // Stopping the old timer first keeps two timers from writing to the same three fields.
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
            mCustomCountDownTimer = null;
        }
        mCustomCountDownTimer = new CustomCountDownTimer(milliSecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                reSetTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                tvHour.setText(R.string.envelope_countdown_end_time);
                tvMinute.setText(R.string.envelope_countdown_end_time);
                tvSecond.setText(R.string.envelope_countdown_end_time);
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mCustomCountDownTimer.start();

    }

    // time：要转换的毫秒数
    private void reSetTime(long time) {
        // Each field is the remainder within the next larger unit, so hours wrap at 24. For
        // example, 3,725,000 ms gives hour 1, minute 2 and second 5, shown as 01 02 05, while
        // 90,000,000 ms (25 hours) shows hour 01.
        int hour = (int) (time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        int minute = (int) (time % (1000 * 60 * 60) / (1000 * 60));
        int second = (int) (time % (1000 * 60) / (1000));
        // Values from 0 to 9 get a leading zero so that each field always shows two digits.
        tvHour.setText((hour > 9 ? "" : "0") + hour);
        tvMinute.setText((minute > 9 ? "" : "0") + minute);
        tvSecond.setText((second > 9 ? "" : "0") + second);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This stops ticks from updating a view that has left the window. The timer reference is
        // kept, and a later start stops it again before replacing it.
        stop();
    }

    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    public void setICountdownListener(ICountdownListener listener) {
        this.mListener = listener;
    }

    public interface ICountdownListener {
        void onFinish();
    }
}
