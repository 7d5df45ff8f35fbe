/*
 * Builds a row of tab titles and an indicator from a CommonNavigatorAdapter and keeps them in step
 * with pager events forwarded by a MagicIndicator. init() rebuilds every child view on attach, on
 * a new adapter, or when the adapter reports a change. onLayout then measures each title into
 * PositionData and hands that list to the indicator. onPageScrolled moves titles between leave and
 * enter states, and onPageSelected switches the selected title. Both also move the indicator and
 * scroll the row so the selection sits at the pivot. Adjust mode is read only while building, so
 * set it before the views are built.
 */
package com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenrimex.team.lexbst.utils.magicindicator.abs.IPagerNavigator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrimex.team.lexbst.utils.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles from a CommonNavigatorAdapter with the adapter's indicator drawn under them.
 * In adjust mode the titles share the width by weight; otherwise the row scrolls sideways and
 * keeps the selected title in view (at scrollPivotX of the width).
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    /**
     * Null in adjust mode; scrollToSelected skips scrolling when it is null.
     */
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    /**
     * Added to the frame before the title container, so the indicator is drawn beneath the titles.
     */
    private LinearLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;

    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    /**
     * Fraction of this view's width at which the selected title's centre is placed when scrolling;
     * 0.5 centres it.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * -1 means nothing is selected. init() keeps a still-valid index and resets this so the
     * selection is applied to the new views.
     */
    private int mSelectedIndex = -1;
    /**
     * One entry per title, refilled on every layout. The same list object is handed to the
     * indicator, so the indicator sees each refresh without being given it again.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    /**
     * Rebuilds all views on notifyDataSetChanged, keeping the selected index if it is still in
     * range.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * The same adapter causes no rebuild. Otherwise the observer moves from the old adapter to the
     * new one. A null adapter leaves an empty navigator.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Read only in init(), so it takes effect at the next rebuild, not immediately.
     */
    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    /**
     * Returns null for any index outside the row, including -1, so callers can pass mSelectedIndex
     * before anything is selected.
     */
    public IPagerTitleView getPagerTitleView(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    private int getTotalCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void init() {
        removeAllViews();
        mPositionDataList.clear();
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer = new LinearLayout(getContext());
        // Titles and indicator share one frame so both use the same coordinates. That is what lets
        // PositionData taken from the titles place the indicator directly.
        FrameLayout content = new FrameLayout(getContext());
        content.addView(mIndicatorContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            // The wrap-content width lets the row grow past the screen and scroll. fillViewport
            // stretches it to full width when it is narrower.
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        int total = getTotalCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            // A title that is not a View is left out of the row.
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    // Width 0 plus a weight splits the width by getTitleWeight. For example,
                    // weights 1, 1 and 2 over 1080 px give 270, 270 and 540.
                    lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.weight = mAdapter.getTitleWeight(getContext(), i);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        // A null indicator is allowed; every indicator call below checks for it.
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Keeps the earlier selection if it still exists, otherwise falls back to page 0. For
        // example, a selection of 5 with only 3 tabs becomes 0.
        int selected = mSelectedIndex < 0 || mSelectedIndex >= total ? 0 : mSelectedIndex;
        // Without this reset, onPageSelected would see the same index and skip it, leaving the new
        // title views unselected.
        mSelectedIndex = -1;
        // With no titles nothing is selected and the index stays -1.
        if (total > 0) {
            onPageSelected(selected);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first init() there are no titles to measure.
        if (mAdapter == null || mTitleContainer == null) {
            return;
        }
        // Title positions are known only after layout, which is why the indicator gets its data
        // here and not in init().
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // Re-places the indicator on the selected tab, because a relayout may have moved the
            // titles.
            if (mSelectedIndex >= 0) {
                mIndicator.onPageScrolled(mSelectedIndex, 0, 0);
            }
        }
        // With no selection, the index -1 is ignored by scrollToSelected.
        scrollToSelected(mSelectedIndex, 0);
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView view = (IMeasurablePagerTitleView) v;
                data.mContentLeft = view.getContentLeft();
                data.mContentTop = view.getContentTop();
                data.mContentRight = view.getContentRight();
                data.mContentBottom = view.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    private void scrollToSelected(int position, float positionOffset) {
        if (mScrollView == null || position < 0 || position >= mPositionDataList.size()) {
            return;
        }
        PositionData current = mPositionDataList.get(position);
        float center = current.horizontalCenter();
        // Between pages the target centre is interpolated. For example, centres 200 and 400 at
        // offset 0.25 give 250.
        if (positionOffset > 0 && position + 1 < mPositionDataList.size()) {
            center += (mPositionDataList.get(position + 1).horizontalCenter() - center) * positionOffset;
        }
        // Puts that centre at the pivot. With width 1080, pivot 0.5 and centre 1500, this calls
        // scrollTo(960). HorizontalScrollView clamps values outside its scroll range.
        mScrollView.scrollTo((int) (center - getWidth() * mScrollPivotX), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) {
            return;
        }
        int total = getTotalCount();
        if (mIndicator != null) {
            // The indicator gets the pager's raw offsets before the titles change.
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The title at position is left by positionOffset while the next one is entered by as much.
        if (positionOffset > 0 && position + 1 < total) {
            IPagerTitleView leaving = getPagerTitleView(position);
            IPagerTitleView entering = getPagerTitleView(position + 1);
            if (leaving != null) {
                leaving.onLeave(position, total, positionOffset, true);
            }
            if (entering != null) {
                entering.onEnter(position + 1, total, positionOffset, true);
            }
        } else if (positionOffset == 0) {
            // Settled on a page: it is fully entered and every other title fully left, whatever
            // pages the scroll passed on the way.
            for (int i = 0; i < total; i++) {
                IPagerTitleView titleView = getPagerTitleView(i);
                if (titleView == null) {
                    continue;
                }
                if (i == position) {
                    titleView.onEnter(i, total, 1, true);
                } else {
                    titleView.onLeave(i, total, 1, true);
                }
            }
        }
        // Follows the pager offset, so the row scrolls continuously during a swipe rather than
        // jumping when a page is selected.
        scrollToSelected(position, positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }
        int total = getTotalCount();
        if (total == 0) {
            // No titles yet: init() lights this page when they come.
            mSelectedIndex = position;
            return;
        }
        // Repeated selections and out-of-range positions are ignored.
        if (position == mSelectedIndex || position < 0 || position >= total) {
            return;
        }
        // On the first selection the index is -1, so no old title is found and only the new title
        // is notified.
        IPagerTitleView old = getPagerTitleView(mSelectedIndex);
        if (old != null) {
            old.onDeselected(mSelectedIndex, total);
            old.onLeave(mSelectedIndex, total, 1, true);
        }
        mSelectedIndex = position;
        IPagerTitleView selected = getPagerTitleView(position);
        if (selected != null) {
            selected.onEnter(position, total, 1, true);
            selected.onSelected(position, total);
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        // Before the first layout there are no positions. onLayout places the indicator and scroll
        // once they exist.
        if (!mPositionDataList.isEmpty()) {
            if (mIndicator != null) {
                mIndicator.onPageScrolled(position, 0, 0);
            }
            scrollToSelected(position, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Views are first built here, once the navigator is in a MagicIndicator.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
