package com.fenrimex.team.lexbst.utils.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A rating bar whose star spins once as a tap fills it.
 */
public class RotationRatingBar extends BaseRatingBar {

    public RotationRatingBar(Context context) {
        super(context);
    }

    public RotationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onStarRated(TextView star) {
        star.setRotation(0);
        star.animate().rotation(360).setDuration(300).start();
    }
}
