/*
 * A text view that runs a one-second CustomCountDownTimer and turns each tick's remaining time
 * into styled text, then tells its end listeners. start builds a fresh timer, whose ticks call
 * updateShow. updateShow splits the time into parts according to mShowDay and mShowHour, and
 * appends each part with its suffix through append. dynamicShow changes the format fields, which
 * take effect from the next tick. The list listener carries the row position and holder that were
 * stored with it.
 */
package com.fenrimex.team.lexbst.widge.countdowntimer;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenrimex.team.lexbst.widge.baserecyclerviewhelper.BaseViewHolder;

/**
 * Shows the time left, as "hh:mm:ss" or with the words the config sets (e.g. "1天02时03分04秒"),
 * counting down each second; the end listener hears when it reaches 0.
 */
public class CountdownView extends AppCompatTextView {

    private boolean mShowDay;
    private boolean mShowHour = true;
    private String mSuffixDay = ":";
    private String mSuffixHour = ":";
    private String mSuffixMinute = ":";
    private String mSuffixSecond = "";
    /**
     * Zero means the suffixes keep the view's own text size.
     */
    private float mSuffixTextSize;
    private CustomCountDownTimer mCustomCountDownTimer;
    private OnCountdownEndListener mOnCountdownEndListener;
    private OnCountdownEndForListListener mOnCountdownEndForListListener;
    private int mListPosition;
    private BaseViewHolder mListHolder;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Counts down from the time given, in milliseconds.
     */
    public void start(long millisecond) {
        // Stopping first means a restart never leaves the earlier timer ticking into the same
        // view.
        stop();
        // A zero or negative time shows all zeros at once and tells no listener.
        if (millisecond <= 0) {
            updateShow(0);
            return;
        }
        mCustomCountDownTimer = new CustomCountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateShow(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                updateShow(0);
                if (mOnCountdownEndForListListener != null) {
                    mOnCountdownEndForListListener.onEnd(CountdownView.this, mListPosition, mListHolder);
                }
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(CountdownView.this);
                }
            }
        };
        mCustomCountDownTimer.start();
    }

    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
            mCustomCountDownTimer = null;
        }
    }

    public void dynamicShow(DynamicConfig config) {
        if (config.showDay != null) {
            mShowDay = config.showDay;
        }
        if (config.showHour != null) {
            mShowHour = config.showHour;
        }
        if (config.suffixDay != null) {
            mSuffixDay = config.suffixDay;
        }
        if (config.suffixHour != null) {
            mSuffixHour = config.suffixHour;
        }
        if (config.suffixMinute != null) {
            mSuffixMinute = config.suffixMinute;
        }
        if (config.suffixSecond != null) {
            mSuffixSecond = config.suffixSecond;
        }
        if (config.suffixTextSize != null) {
            mSuffixTextSize = config.suffixTextSize;
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        mOnCountdownEndListener = onCountdownEndListener;
    }

    private void updateShow(long millisecond) {
        // Rounds up to whole seconds, so 1500 ms shows 2 s and 999 ms shows 1 s; the display reads
        // 0 only at the very end.
        long seconds = (millisecond + 999) / 1000;
        long day = seconds / 86400;
        // With days shown, the hour is the remainder within the day: 90061 s gives day 1, hour 01.
        // Without days the hours run on, giving 25.
        long hour = mShowDay ? seconds % 86400 / 3600 : seconds / 3600;
        // The same idea one level down: with hours hidden, 3725 s shows 62 minutes rather than 02.
        long minute = mShowHour ? seconds % 3600 / 60 : seconds / 60;
        long second = seconds % 60;
        SpannableStringBuilder text = new SpannableStringBuilder();
        if (mShowDay) {
            append(text, String.valueOf(day), mSuffixDay);
        }
        if (mShowHour) {
            append(text, twoDigits(hour), mSuffixHour);
        }
        append(text, twoDigits(minute), mSuffixMinute);
        append(text, twoDigits(second), mSuffixSecond);
        setText(text);
    }

    private void append(SpannableStringBuilder text, String number, String suffix) {
        text.append(number);
        int start = text.length();
        text.append(suffix);
        // The span covers only the suffix, from start to the end, so the digits keep the view's
        // size; an empty suffix gets no span.
        if (mSuffixTextSize > 0 && suffix.length() > 0) {
            // The true flag makes the size count in device-independent pixels.
            text.setSpan(new AbsoluteSizeSpan((int) mSuffixTextSize, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Pads to two digits (7 gives "07"); values of 100 or more print all their digits.
     */
    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /** For a countdown in a list row: the end is told with the row's position and holder. */
    public void setOnCountdownEndForListListener(OnCountdownEndForListListener listener, int position, BaseViewHolder holder) {
        // A later call replaces the earlier position and holder, so a reused row reports its
        // current binding.
        mOnCountdownEndForListListener = listener;
        mListPosition = position;
        mListHolder = holder;
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    public interface OnCountdownEndForListListener {
        void onEnd(CountdownView cv, int position, BaseViewHolder holder);
    }
}
