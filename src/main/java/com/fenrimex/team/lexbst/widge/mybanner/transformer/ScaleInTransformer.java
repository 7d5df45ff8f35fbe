package com.fenrimex.team.lexbst.widge.mybanner.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Gallery page change: the centred page is full size and the side pages are shrunk to
 * MIN_SCALE.
 */
public class ScaleInTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();
        page.setPivotY(pageHeight / 2f);
        page.setPivotX(pageWidth / 2f);
        if (position < -1) {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setPivotX(pageWidth);
        } else if (position <= 1) {
            // From -1 to 1 the scale grows to 1 at the centre and falls back on the other side.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // The pivot moves from the right edge (leaving left) through the centre to the left edge.
            page.setPivotX(pageWidth * (0.5f - 0.5f * position));
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setPivotX(0);
        }
    }
}
