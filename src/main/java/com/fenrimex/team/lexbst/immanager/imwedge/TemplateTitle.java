/*
 * Builds the title bar in code as three TextViews stacked in a FrameLayout, placed at the start,
 * centre and end by layout gravity. The back button finishes the hosting Activity; the title and
 * the more-button action come from the screen through the two setters.
 */
package com.fenrimex.team.lexbst.immanager.imwedge;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The chat screen's title bar: a back button that closes the screen, the title in the middle and
 * a "more" button whose action the screen sets.
 */
public class TemplateTitle extends FrameLayout {
    private final TextView titleText;
    private final TextView moreButton;

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView back = new TextView(context);
        back.setText("返回");
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the view's context is not itself an Activity, for example a wrapped
                // context, tapping back does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        // Centred in the whole bar rather than in the space between the buttons, so a long title
        // can run under them.
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        moreButton = new TextView(context);
        moreButton.setText("更多");
        moreButton.setGravity(Gravity.CENTER_VERTICAL);
        addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * Until this is called the more button has no listener and taps do nothing.
     */
    public void setMoreImgAction(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }
}
