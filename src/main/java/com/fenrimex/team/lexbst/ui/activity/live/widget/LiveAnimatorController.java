/*
 * Plays a queue of UserMessageBean banners one at a time on a single view, which slides in from
 * the left, stays, then slides back. setData appends a message and starts playback only when the
 * queue was empty. The head of the queue stays in the list while its animation runs, and on end it
 * is removed and the next one starts. The listener gets onSetText before each banner shows,
 * onFinish after it, and onComplete once the queue is empty, when the view is hidden.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.fenrimex.team.lexbst.ui.activity.live.bean.UserMessageBean;

import java.util.ArrayList;
import java.util.List;

public class LiveAnimatorController {
    private View mView;
    private List<UserMessageBean> list = new ArrayList<>();
    /**
     * The view's width, measured once after the first layout, which sets how far each banner
     * slides in.
     */
    private int moveDistance;

    /**
     * 动画回调监听器
     */
    private OnSetTextListener mListener;

    public LiveAnimatorController(View view, OnSetTextListener listener) {
        mView = view;
        mListener = listener;
        initView();
    }

    private void initView() {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The width is only known after layout, so moveDistance stays 0 until this
                // callback runs, and a banner started earlier would not move.
                moveDistance = mView.getWidth();
                params.leftMargin = -moveDistance;

                //获取到宽度后，取消监听，防止重复回调
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
    }


    private void startAni() {
        if (list.size() > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The message is read but not removed here. Keeping it at the head is what makes
            // setData append instead of starting a second animation.
            final UserMessageBean job = list.get(0);

            if (mListener != null) {
                mListener.onSetText(job);
            }
            mView.setVisibility(View.VISIBLE);
            /**
             * 第一段动画,屏幕外部进入
             */
            ObjectAnimator animator = ObjectAnimator.ofFloat(mView,
                    "translationX", new float[]{0, moveDistance + dp2px(12)}).setDuration(1500);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(mView, "translationX", new float[]{moveDistance + dp2px(12), 0}).setDuration(1500);
            // after(5000) and after(animator) both start at time 0, so animator2 waits for the
            // later of the two. The banner slides in over 1.5 s, holds until 5 s, and slides out
            // until 6.5 s.
            AnimatorSet.Builder builder = animatorSet.play(animator2);
            builder.after(5000);
            builder.after(animator);


            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mListener != null) {
                        mListener.onFinish(job);
                    }
                    // The head is removed only when its animation ends. The size check guards
                    // against a queue that is already empty.
                    if (list.size() > 0) {
                        list.remove(0);
                    }
                    if (list.size() > 0) {
                        startAni();
                    } else {
                        mView.clearAnimation();
                        mView.setVisibility(View.GONE);
                        if (mListener != null) {
                            mListener.onComplete();
                        }
                    }
                }
            });
            animatorSet.start();
        }
    }

    private int dp2px(float dp) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Rounds to the nearest pixel using the system density. At density 3.0, 12 dp gives 36.5,
        // which truncates to 36.
        return (int) (dp * scale + 0.5f);
    }

    public void setData(final UserMessageBean job) {
        // A non-empty list means a banner is already animating, and its end handler will play this
        // one in turn. Only the empty-to-one change starts playback.
        if (list.size() > 0) {
            list.add(job);
        } else {
            list.add(job);
            startAni();
        }
    }

    public void clearAnimation(){
        mView.clearAnimation();
    }

    public interface OnSetTextListener {
        void onSetText(UserMessageBean job);

        void onFinish(UserMessageBean job);

        void onComplete();
    }
}
