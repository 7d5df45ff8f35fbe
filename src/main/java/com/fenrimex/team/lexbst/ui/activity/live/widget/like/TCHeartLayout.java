/*
 * Each addFavor call adds a small coloured circle at the bottom centre of this layout. For 2.5
 * seconds it floats up, drifts sideways by a random amount, grows from 0.4 to full size and fades
 * out. It is then removed from the layout, so the hearts do not pile up as children.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * The likes of a live room: each like adds a small heart at the bottom that floats up, drifting
 * sideways and fading, and is removed when it has gone.
 */
public class TCHeartLayout extends RelativeLayout {
    /**
     * One of these colours is picked at random for each heart.
     */
    private static final int[] COLORS = {Color.parseColor("#FF5C7A"), Color.parseColor("#FFB300"),
            Color.parseColor("#7C4DFF"), Color.parseColor("#00BFA5")};
    private final Random mRandom = new Random();
    /**
     * 24dp in pixels; for example, at density 3 this is 72 px.
     */
    private final int mHeartSize;

    public TCHeartLayout(Context context) {
        this(context, null);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeartSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    public void addFavor() {
        final View heart = new View(getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(COLORS[mRandom.nextInt(COLORS.length)]);
        heart.setBackground(shape);
        LayoutParams params = new LayoutParams(mHeartSize, mHeartSize);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);

        // Rises by the layout height less one heart, but at least one heart size, so the heart
        // still moves before layout when the height is 0. For example, 600 - 72 gives 528.
        float rise = Math.max(getHeight() - mHeartSize, mHeartSize);
        // Drift falls between -2 and +2 heart sizes; for example, nextFloat 0.75 gives 0.25 × 72 ×
        // 4 = 72 px to the right.
        float drift = (mRandom.nextFloat() - 0.5f) * mHeartSize * 4;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, -rise),
                ObjectAnimator.ofFloat(heart, "translationX", 0, drift),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(heart, "scaleX", 0.4f, 1f),
                ObjectAnimator.ofFloat(heart, "scaleY", 0.4f, 1f));
        set.setDuration(2500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart at the end keeps repeated likes from adding views without
                // limit.
                removeView(heart);
            }
        });
        set.start();
    }
}
