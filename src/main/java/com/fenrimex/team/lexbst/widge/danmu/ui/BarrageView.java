/*
 * Wires a BarrageAdapter to a self-posting Runnable that shows one item per interval. setAdapter
 * registers this view as the adapter's observer, so addList or existing data calls onDataAdded.
 * onDataAdded starts mShowNext unless it is already running. Each run of mShowNext calls showItem,
 * which has the adapter inflate and bind a holder, adds its view, picks a line and animates the
 * view across. When the animation ends the view is removed. mNextIndex, mShownRounds and mRunning
 * are shared between these steps, all on the main thread.
 */
package com.fenrimex.team.lexbst.widge.danmu.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.fenrimex.team.lexbst.widge.danmu.adapter.BarrageAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bullet-comment strip: every interval ms the next adapter item enters from the right edge and
 * crosses to the left at the set speed (pixels per second, varied by up to the wave value), in a
 * random line (model 1) or the first line of the thirds the gravity allows (1 top, 2 middle,
 * 4 bottom); with repeat -1 the items cycle for ever, otherwise each
 * is shown repeat times.
 */
public class BarrageView extends FrameLayout implements BarrageAdapter.DataObserver {

    public static final int GRAVITY_TOP = 1;
    public static final int GRAVITY_MIDDLE = 2;
    public static final int GRAVITY_BOTTOM = 4;

    public static final int MODEL_RANDOM = 1;
    /**
     * Any model other than MODEL_RANDOM takes the first allowed line, so every item then shares
     * one line.
     */
    public static final int MODEL_COLLISION_DETECTION = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Random mRandom = new Random();
    private Options mOptions = new Options();
    private BarrageAdapter mAdapter;
    /**
     * Index of the next adapter item to show. It wraps to 0 after the last item.
     */
    private int mNextIndex;
    /**
     * Counts how many times the list has been gone through, which is tested against
     * Options.repeat.
     */
    private int mShownRounds;
    /**
     * True while mShowNext is posted or pending. It keeps a second chain from starting.
     */
    private boolean mRunning;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults: top third, one item every 500 ms, 200 px/s give or take 20, a random line, one
     * pass, clicks on. Options are read while items show, so setOptions takes effect from the next
     * item.
     */
    public static class Options {
        int gravity = GRAVITY_TOP;
        long interval = 500;
        int speed = 200;
        int waveValue = 20;
        int model = MODEL_RANDOM;
        int repeat = 1;
        boolean click = true;

        public Options setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Options setInterval(long interval) {
            this.interval = interval;
            return this;
        }

        public Options setSpeed(int speed, int waveValue) {
            this.speed = speed;
            this.waveValue = waveValue;
            return this;
        }

        public Options setModel(int model) {
            this.model = model;
            return this;
        }

        public Options setRepeat(int repeat) {
            this.repeat = repeat;
            return this;
        }

        public Options setClick(boolean click) {
            this.click = click;
            return this;
        }
    }

    public void setOptions(Options options) {
        mOptions = options;
    }

    public void setAdapter(BarrageAdapter adapter) {
        mAdapter = adapter;
        // Registers this view as the adapter's observer before the count is checked, so data that
        // is already present and data added later both start the display.
        adapter.setDataObserver(this);
        if (adapter.getCount() > 0) {
            onDataAdded();
        }
    }

    @Override
    public void onDataAdded() {
        // addList calls this on every batch; the flag keeps each batch from starting another
        // posting chain.
        if (!mRunning) {
            mRunning = true;
            mHandler.post(mShowNext);
        }
    }

    private final Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            if (mAdapter == null || mAdapter.getCount() == 0) {
                mRunning = false;
                return;
            }
            // A width of zero means the view has not been laid out yet, and the start and end
            // positions of the animation would collapse.
            if (getWidth() == 0) {
                // Not laid out yet: wait until the strip has a size before showing items.
                mHandler.postDelayed(this, mOptions.interval);
                return;
            }
            // Wrapping counts a finished pass. With 3 items and repeat 1, items 0, 1 and 2 show,
            // then the wrap makes the round count 1 and the next check stops the display.
            if (mNextIndex >= mAdapter.getCount()) {
                mNextIndex = 0;
                mShownRounds++;
            }
            // Tested after the wrap, so an item is never shown in an extra pass.
            if (mOptions.repeat != -1 && mShownRounds >= mOptions.repeat) {
                mRunning = false;
                return;
            }
            showItem(mNextIndex++);
            mHandler.postDelayed(this, mOptions.interval);
        }
    };

    @SuppressWarnings("unchecked")
    private void showItem(int position) {
        final Object item = mAdapter.getItem(position);
        final BarrageAdapter.BarrageViewHolder holder = mAdapter.createAndBind(item);
        final View view = holder.itemView;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring unconstrained gives the item's natural size at once, before any layout pass,
        // for the line height and the travel distance.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int itemHeight = view.getMeasuredHeight();
        // The number of lines is the view height divided by the item height: 300 px with 60 px
        // items gives 5 lines. Zero-height items count as one line.
        int lines = itemHeight > 0 ? Math.max(1, getHeight() / itemHeight) : 1;
        // Gravity picks the thirds of the view (top, middle, bottom) whose lines may be used.
        List<Integer> allowed = new ArrayList<>();
        for (int i = 0; i < lines; i++) {
            int third = Math.min(2, i * 3 / lines);
            if ((mOptions.gravity & (1 << third)) != 0) {
                allowed.add(i);
            }
        }
        if (allowed.isEmpty()) {
            allowed.add(0);
        }
        int line = mOptions.model == MODEL_RANDOM ? allowed.get(mRandom.nextInt(allowed.size())) : allowed.get(0);
        view.setTranslationY(line * itemHeight);
        // Items are clickable only when Options.click is on and the adapter has a listener.
        if (mOptions.click && mAdapter.getAdapterListener() != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdapter.getAdapterListener().onItemClick(holder, item);
                }
            });
        }
        // Adds a random offset in [-wave, +wave]: with 200 and 20 the speed is 180 to 220. The
        // floor of 1 keeps the duration below from dividing by zero.
        int speed = Math.max(1, mOptions.speed + (mOptions.waveValue > 0 ? mRandom.nextInt(2 * mOptions.waveValue + 1) - mOptions.waveValue : 0));
        float distance = getWidth() + view.getMeasuredWidth();
        // Runs from just off the right edge until the view's right edge reaches the left edge, so
        // the item enters and leaves fully.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", getWidth(), -view.getMeasuredWidth());
        animator.setInterpolator(new LinearInterpolator());
        // Duration is distance over speed: 1080 px width plus 120 px item is 1200 px, which at 200
        // px/s takes 6000 ms.
        animator.setDuration((long) (distance * 1000 / speed));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each item removes itself when its animation ends, so finished items do not pile
                // up in the view.
                removeView(view);
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the pending run and the flag, so a later onDataAdded can start a new chain.
        mHandler.removeCallbacks(mShowNext);
        mRunning = false;
    }
}
