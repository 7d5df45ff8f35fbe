/*
 * Builds a row of five star text views whose colours show a rating clamped to 0..5 and rounded to
 * whole stars. Tapping a star sets the rating to that star's position with fromUser true, which
 * also calls onStarRated on the tapped star for subclasses. Every setRating call then reports to
 * the listener.
 */
package com.fenrimex.team.lexbst.utils.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Five stars; a tap on a star rates that many, and the listener hears it.
 */
public class BaseRatingBar extends LinearLayout {

    private static final int NUM_STARS = 5;
    private static final int FILLED_COLOR = Color.parseColor("#FFB400");
    private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");

    private float mRating;
    private OnRatingChangeListener mListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < NUM_STARS; i++) {
            final int stars = i + 1;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(22);
            star.setOnClickListener(v -> setRating(stars, true));
            addView(star);
        }
        // Runs after all five stars are added, because setRating reads them by child index; it
        // paints every star empty.
        setRating(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        mListener = onRatingChangeListener;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    protected void setRating(float rating, boolean fromUser) {
        // Clamps to 0..5, so 7 becomes 5 and -1 becomes 0.
        mRating = Math.max(0, Math.min(NUM_STARS, rating));
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = (TextView) getChildAt(i);
            // Math.round fills whole stars only: 2.5 rounds to 3 and fills stars 0 to 2, while 2.4
            // fills two.
            star.setTextColor(i < Math.round(mRating) ? FILLED_COLOR : EMPTY_COLOR);
            // Only the highest filled star gets onStarRated; a rating of 0 matches none.
            if (fromUser && i == Math.round(mRating) - 1) {
                onStarRated(star);
            }
        }
        if (mListener != null) {
            mListener.onRatingChange(this, mRating, fromUser);
        }
    }

    /**
     * Called with the star a tap has just filled.
     */
    protected void onStarRated(TextView star) {
    }

    public float getRating() {
        return mRating;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }
}
