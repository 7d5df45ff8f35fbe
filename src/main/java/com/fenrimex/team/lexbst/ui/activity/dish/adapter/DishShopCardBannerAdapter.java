/*
 * Pages through a caller-supplied list of ready-made views in a ViewPager, adding a view to the
 * container when its page is created and removing it when that page is destroyed.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DishShopCardBannerAdapter extends PagerAdapter {

    private List<View> mViews;

    /**
     * Must be called before the pager asks for its count, since getCount reads mViews without a
     * null check.
     */
    public void setViews(List<View> mViews) {

        this.mViews = mViews;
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

        container.removeView(mViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Correct because instantiateItem returns the page view itself as the page key.
        return view == object;
    }
}
