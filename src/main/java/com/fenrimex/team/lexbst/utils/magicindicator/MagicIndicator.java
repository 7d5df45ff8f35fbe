/*
 * Holds at most one navigator, filling the frame, and forwards pager scroll, selection and
 * scroll-state events to it. With no navigator set, the events are dropped. setNavigator detaches
 * the old navigator and replaces the child views. It attaches the new one only if it is a View.
 */
package com.fenrimex.team.lexbst.utils.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrimex.team.lexbst.utils.magicindicator.abs.IPagerNavigator;

/**
 * Tab strip container: holds one navigator (such as CommonNavigator) and passes it the pager's
 * scroll and selection, usually through ViewPagerHelper.bind.
 */
public class MagicIndicator extends FrameLayout {

    /**
     * Null until setNavigator is called, which is why every forwarding method checks it.
     */
    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    public IPagerNavigator getNavigator() {
        return mNavigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same navigator again does nothing, so it is neither rebuilt nor re-attached.
        if (mNavigator == navigator) {
            return;
        }
        if (mNavigator != null) {
            mNavigator.onDetachFromMagicIndicator();
        }
        mNavigator = navigator;
        removeAllViews();
        // A navigator that is not a View is still stored and still gets pager events. It is never
        // added to the frame or told it was attached.
        if (mNavigator instanceof android.view.View) {
            addView((android.view.View) mNavigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Attach comes after addView, and CommonNavigator builds its titles in this call.
            mNavigator.onAttachToMagicIndicator();
        }
    }
}
