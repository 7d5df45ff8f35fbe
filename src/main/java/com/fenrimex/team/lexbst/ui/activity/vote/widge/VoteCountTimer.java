/*
 * Counts down on a TextView, writing the whole seconds left followed by "立即结束" on each tick, then
 * writing a fixed end text and calling the optional finishPicPlay listener. The short constructor
 * runs TIME_COUNT milliseconds with one-second ticks; the caller must call start().
 */
package com.fenrimex.team.lexbst.ui.activity.vote.widge;

import android.os.CountDownTimer;
import android.widget.TextView;

public class VoteCountTimer extends CountDownTimer {

    //计时结束时的回调
    private finishPicPlay finishPicPlay = null;
    /**
     * The first tick reports just under 31000 ms, and integer division truncates it, e.g. 30998 /
     * 1000 shows 30.
     */
    public static final int TIME_COUNT = 31000;
    /**
     * Text written to the view when the countdown ends.
     */
    private String endStrRid;
    private TextView btn;

    public VoteCountTimer(long millisInFuture, long countDownInterval, TextView btn, String endStrRid) {
        super(millisInFuture, countDownInterval);
        this.btn = btn;
        this.endStrRid = endStrRid;
    }

    public VoteCountTimer(TextView btn, String endStrRid) {
        super(TIME_COUNT, 1000);// 参数依次为总时长,和计时的时间间隔
        this.btn = btn;
        this.endStrRid = endStrRid;

    }

    public void setFinishPicPlay(finishPicPlay finishPicPlay) {
        this.finishPicPlay = finishPicPlay;
    }

    @Override
    public void onFinish() {// 计时完毕时触发
        btn.setText(endStrRid);
        // The listener is optional and is called after the end text is set.
        if (finishPicPlay != null)
            finishPicPlay.finshPic();
    }

    @Override
    public void onTick(long millisUntilFinished) {// 计时过程显示
        btn.setText(millisUntilFinished / 1000 + " 立即结束");
    }

    public interface finishPicPlay {
        void finshPic();
    }
}
