/*
 * Shows a share-to-earn progress panel: a countdown to the event end, the amount earned so far, a
 * progress bar and a four-column grid of task steps. setData drives it all. It turns the server
 * end time in epoch seconds into remaining milliseconds for start, and it computes earned as total
 * minus left, rounded to two decimals, for setProgress. One CustomCountDownTimer is held at a
 * time: each tick reformats the remaining time as HH:MM:SS, and the end notifies the
 * ICountdownListener. Clicks come only from the continue button and go to the listener given to
 * setOnClickListener, and the timer is stopped on detach.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.activity.sign.adapter.ShareEarnStepAdapter;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnStatusBean;
import com.fenrimex.team.lexbst.ui.activity.sign.bean.ShareEarnStepBean;
import com.fenrimex.team.lexbst.widge.countdowntimer.CustomCountDownTimer;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CumulativeAmountView extends FrameLayout implements View.OnClickListener {
    private TextView tvDownTime, tv_still, tv_cumulative_amount, tv_continue_share_earn;
    private ProgressBar pb_share_earn;
    /**
     * Current timer; start replaces it, while stop halts it but keeps the reference.
     */
    private CustomCountDownTimer mCustomCountDownTimer;
    private ICountdownListener mListener;
    private ShareEarnStepAdapter stepAdapter;
    /**
     * Receives clicks from the continue button only; see setOnClickListener.
     */
    private OnClickListener mClickListener;

    public CumulativeAmountView(Context context) {
        this(context, null);
    }

    public CumulativeAmountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CumulativeAmountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cumulative_amount, this);
        tvDownTime = (TextView) view.findViewById(R.id.tv_down_time);
        RecyclerView rv_step = (RecyclerView) view.findViewById(R.id.rv_step);
        // Step items are laid out four per row.
        rv_step.setLayoutManager(new GridLayoutManager(getContext(), 4));
        stepAdapter = new ShareEarnStepAdapter();
        stepAdapter.bindToRecyclerView(rv_step);
        pb_share_earn = (ProgressBar) view.findViewById(R.id.pb_share_earn);
        tv_still = (TextView) view.findViewById(R.id.tv_still);
        tv_cumulative_amount = (TextView) view.findViewById(R.id.tv_cumulative_amount);
        tv_continue_share_earn = (TextView) view.findViewById(R.id.tv_continue_share_earn);
        tv_continue_share_earn.setOnClickListener(this);
    }


    /**
     * 开始倒计时
     *
     * @param countdown 毫秒数
     */
    public void start(long countdown) {
        // A zero or negative remaining time starts no timer; any running timer is stopped and the
        // end text is shown, while the panel stays so a finished run can still be drawn.
        if (countdown <= 0) {
            stop();
            tvDownTime.setText(R.string.panic_buy_end_time);
            return;
        }
        // Stopping the old timer first means only one timer updates the text when start is called
        // again.
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
            mCustomCountDownTimer = null;
        }

        // Ticks every 1000 ms, so the text changes once a second.
        mCustomCountDownTimer = new CustomCountDownTimer(countdown, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                reSetTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // The end text replaces the last shown time before the listener is told.
                tvDownTime.setText(R.string.panic_buy_end_time);
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mCustomCountDownTimer.start();
    }

    /**
     * 重新设置显示时间
     *
     * @param t 毫秒数
     */
    private void reSetTime(long t) {
        /**
         * 一天的毫秒数

         */
        long dayMillisecond = 1000l * 60 * 60 * 24;
        /**
         * 一小时的毫秒数

         */
        long hourMillisecond = 1000l * 60 * 60;
        /**
         * 一分钟的毫秒数

         */
        long munuteMillisecond = 1000l * 60;
        /**
         * 获取小时数

         */
        int hour = (int) (t / hourMillisecond);
        /**
         * 获取分钟数

         */
        int minute = (int) (t % hourMillisecond / munuteMillisecond);
        /**
         * 获取秒数

         */
        int second = (int) (t % munuteMillisecond / 1000);
        // Each field is zero-padded to two digits, e.g. 3723000 ms shows "01:02:03". Hours are not
        // wrapped at a day, so 90000000 ms (25 h 0 m) shows "25:00:00".
        tvDownTime.setText(String.format(Locale.CHINA, "%s:%s:%s",
                (hour > 9 ? new StringBuilder("") : new StringBuilder("0")).append(hour).toString(),
                (minute > 9 ? new StringBuilder("") : new StringBuilder("0")).append(minute).toString(),
                (second > 9 ? new StringBuilder("") : new StringBuilder("0")).append(second).toString()));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so it does not keep updating a view that has left the window.
        stop();
    }

    public void stop() {
        if (mCustomCountDownTimer != null) {
            mCustomCountDownTimer.stop();
        }
    }

    public interface ICountdownListener {
        void onFinish();
    }

    /**
     * Turns two numeric strings into a whole percent, dropping the fraction, then clamps it to
     * 10..100 so some progress always shows. For example, 3.50 of 50.00 is 7% and shows 10, 45.00
     * of 50.00 shows 90, and 60 of 50 shows 100. A total of zero gives NaN for 0/0, which is cast
     * to 0 and shows 10, or infinity, which is cast to Integer.MAX_VALUE and shows 100.
     * Non-numeric strings throw NumberFormatException.
     */
    public void setProgress(String progress, String total) {
        double progress_value = (Double.parseDouble(progress) / Double.parseDouble(total)) * 100;
        progress_value = (int) progress_value;
        if (progress_value < 100) {
            if (progress_value < 10) {
                pb_share_earn.setProgress(10);
            } else {
                pb_share_earn.setProgress((int) progress_value);
            }
        } else {
            pb_share_earn.setProgress(100);
        }
    }

    /**
     * 设置数据
     */
    public void setData(ShareEarnStatusBean bean) {
        //当前时间戳 距活动结束时间秒数
        int current_time = getTimestamp();
        int end_time = bean.getUser_data().getEnd_time();
        // Remaining seconds; an end time in the past gives a negative value, which start treats as
        // finished.
        int time_differ = end_time - current_time;

        // Multiplying by the long 1000L widens the value before the product, so large differences
        // do not overflow int.
        start(time_differ * 1000L);

        // The remaining amount is shown as received, without the two-decimal rounding used below.
        tv_still.setText(String.format("还差%s元", bean.getLeft()));
        String total = bean.getTotal();
        String left = bean.getLeft();
        // Earned is total minus left, each first rounded half up to two places; for example, total
        // "100" and left "37.555" give 100.00 − 37.56 = 62.44.
        BigDecimal subtract = getDoubleDecimal(total).subtract(getDoubleDecimal(left));
        tv_cumulative_amount.setText(String.format("%s元", subtract.toString()));

        setProgress(subtract.toString(), getDoubleDecimal(total).toString());

        List<ShareEarnStepBean> stepBeans = bean.getTask_status();
        stepAdapter.setNewData(stepBeans);
    }

    /**
     * 分享的话，按钮文字修改
     */
    public void setShareStatus() {
        // Changes only the label; the click still goes to the same listener.
        tv_continue_share_earn.setText("立即领取");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_continue_share_earn) {
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        }
    }

    /**
     * Overridden to store the listener instead of registering it on the view itself, so clicks on
     * the rest of the panel are not delivered and onClick passes on only the continue button.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mClickListener = l;
    }

    public void setICountdownListener(ICountdownListener listener) {
        mListener = listener;
    }

    /**
     * 当前时间戳（秒）
     */
    private int getTimestamp() {
        // Milliseconds since the epoch divided by 1000 give whole seconds, the same unit as
        // end_time.
        long times = new Date().getTime();
        String time = String.valueOf(times / 1000);

        return Integer.parseInt(time);
    }

    /**
     * 返回 两位小数的BigDecimal
     */
    private BigDecimal getDoubleDecimal(String number) {
        // A null string throws NullPointerException and a non-numeric one NumberFormatException,
        // and both propagate out of setData.
        return new BigDecimal(number).setScale(2, BigDecimal.ROUND_HALF_UP);
    }
}
