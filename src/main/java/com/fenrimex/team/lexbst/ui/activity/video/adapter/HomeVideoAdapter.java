/*
 * Shows a ViewPager over a list of views built elsewhere. Each page object is the view itself:
 * instantiateItem adds it to the container and destroyItem removes it, so isViewFromObject only
 * needs to compare identity.
 */
package com.fenrimex.team.lexbst.ui.activity.video.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * @description 首页视频Adapter
 */
public class HomeVideoAdapter extends PagerAdapter {

    private static final String TAG = "HomeVideoAdapter";

    private List<View> mViews;


    public HomeVideoAdapter(List<View> Views) {
        mViews = Views;
    }


    /**
     * Only swaps the reference; this method sends no change notification to the pager.
     */
    public void setmViews(List<View> Views) {
        mViews = Views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position from the list, not by the object argument, so the list must
        // still hold the same view at that position when the page is destroyed.
        container.removeView(mViews.get(position));

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
