/*
 * Builds an image carousel from a ViewPager, with a row of dots and a page-number label drawn over
 * it. Callers chain the setters and then call start(). start() builds one view per image through
 * the ImageLoader, sets the adapter, draws the indicator and posts the auto-play task on the main
 * handler. The task moves one page every delayTime ms and posts itself again. Touches pause and
 * restart that schedule. Page changes update the indicator before going on to the caller's
 * listener, and detaching cancels the pending post.
 */
package com.fenrimex.team.lexbst.widge.mybanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.widge.mybanner.listener.OnBannerListener;
import com.fenrimex.team.lexbst.widge.mybanner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image (shown by the ImageLoader), turning to the next page every
 * delayTime ms while auto play runs and back to the first after the last; a tap on a page is
 * reported to the OnBannerListener with the image's index. Banner style 0 shows no indicator,
 * 1 a row of dots, 2 the page number ("2/5").
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    /**
     * Values for setBannerStyle; createIndicator compares bannerStyle with them to pick which
     * indicator is shown.
     */
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private final TextView numIndicator;
    /**
     * On the main looper, so the auto-play task runs on the UI thread, where the ViewPager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * imageUrls holds images as set and imageViews the pages start() built from them; the adapter
     * and auto play read only imageViews, so new images show after the next start().
     */
    private final List<Object> imageUrls = new ArrayList<>();
    private final List<View> imageViews = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    /**
     * Default step time of 2000 ms, read each time the task is posted, so a later setDelayTime
     * applies from the next post.
     */
    private int delayTime = 2000;
    private int bannerStyle = CIRCLE_INDICATOR;
    /**
     * stopAutoPlay clears this, which stops the task from posting itself again and stops touches
     * from posting it.
     */
    private boolean isAutoPlay = true;
    private boolean imageRound;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // The page count is read on each run, so a start() with fewer images changes the wrap
            // point.
            int count = imageViews.size();
            if (count > 1 && isAutoPlay) {
                // Modulo wraps the last page to the first: with 5 pages, index 4 becomes (4 + 1) %
                // 5 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
                // Posted again only with more than one page and auto play on, so one image or a
                // stopped banner ends the chain.
                handler.postDelayed(task, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // An id gives the pager a key for its saved view state, which Android keeps only for views
        // with ids.
        viewPager.setId(View.generateViewId());
        // Added first so the dots and the number label, added after it, draw on top in the
        // FrameLayout.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = context.getResources().getDisplayMetrics().density;

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = (int) (8 * density);
        addView(indicator, indicatorParams);

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setTextSize(12);
        int padding = (int) (6 * density);
        // Vertical padding is a third of horizontal: at density 2, 12 px left and right and 4 px
        // top and bottom.
        numIndicator.setPadding(padding, padding / 3, padding, padding / 3);
        GradientDrawable numBackground = new GradientDrawable();
        numBackground.setColor(0x66000000);
        numBackground.setCornerRadius(10 * density);
        numIndicator.setBackground(numBackground);
        LayoutParams numParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        numParams.bottomMargin = (int) (8 * density);
        numParams.rightMargin = (int) (10 * density);
        addView(numIndicator, numParams);
    }

    /**
     * Copies the entries into the banner's own list and treats null as no images; the pages change
     * only on the next start().
     */
    public Banner setImages(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImageRound(boolean imageRound) {
        this.imageRound = imageRound;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Side pages peek in by pagePadding on each side, with pageMargin between pages. */
    public Banner setPagerMargin(int pagePadding, int pageMargin) {
        // Turning off clipping on the pager and the banner lets the neighbouring pages draw into
        // the side padding and peek in.
        viewPager.setClipToPadding(false);
        setClipChildren(false);
        viewPager.setPadding(pagePadding, 0, pagePadding, 0);
        viewPager.setPageMargin(pageMargin);
        return this;
    }

    public Banner setBannerAnimation(ViewPager.PageTransformer transformer) {
        // Passing true draws pages in reverse order while the transformer runs.
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        return this;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    /** Builds the pages from the images set so far, shows the first and starts auto play. */
    public Banner start() {
        // Each call rebuilds all pages, and setImageLoader must have been called first whenever
        // any image is set, since the loader makes every page.
        imageViews.clear();
        for (Object url : imageUrls) {
            View imageView = imageLoader.createImageView(getContext());
            if (imageRound) {
                // Corner radius is 8 dp, e.g. 24 px at density 3.
                final float radius = 8 * getResources().getDisplayMetrics().density;
                imageView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline is read from the view's size when it is drawn, so it follows
                        // the page's final size.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    }
                });
                // Clipping to the outline is what makes the rounded corners visible on the image.
                imageView.setClipToOutline(true);
            }
            imageLoader.displayImage(getContext(), url, imageView);
            imageViews.add(imageView);
        }
        // Removed before adding so repeated start() calls register the banner once and do not
        // forward each page event twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // A new adapter each time makes the pager read the new page count.
        viewPager.setAdapter(new BannerPagerAdapter());
        // Jumps to the first page without animation.
        viewPager.setCurrentItem(0, false);
        createIndicator();
        startAutoPlay();
        return this;
    }

    private void createIndicator() {
        indicator.removeAllViews();
        // Dots are shown only for two or more pages, while the number label also shows a single
        // page as "1/1".
        indicator.setVisibility(bannerStyle == CIRCLE_INDICATOR && imageViews.size() > 1 ? VISIBLE : GONE);
        numIndicator.setVisibility(bannerStyle == NUM_INDICATOR && imageViews.size() > 0 ? VISIBLE : GONE);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < imageViews.size(); i++) {
            View dot = new View(getContext());
            // Each dot is 6 dp square with 3 dp on each side, so it takes 12 dp of the row.
            int size = (int) (6 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
        // Marks the first page, matching setCurrentItem(0) in start().
        updateIndicator(0);
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white and the others are translucent white.
            dot.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            indicator.getChildAt(i).setBackground(dot);
        }
        // Positions count from 0, so position 1 of 5 pages reads "2/5".
        numIndicator.setText((position + 1) + "/" + imageViews.size());
    }

    public void startAutoPlay() {
        isAutoPlay = true;
        // Removed before posting so repeated calls leave one pending task instead of two chains
        // turning pages twice as fast.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    public void stopAutoPlay() {
        isAutoPlay = false;
        handler.removeCallbacks(task);
    }

    /** Auto play pauses while a finger is on the banner. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches change the schedule only while auto play is on, so a touch never restarts a
        // stopped banner.
        if (isAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                // Lifting or cancelling the touch starts a full new delay rather than resuming the
                // old one.
                handler.removeCallbacks(task);
                handler.postDelayed(task, delayTime);
            } else if (action == MotionEvent.ACTION_DOWN) {
                // A finger going down cancels the pending turn so the page does not move under it.
                handler.removeCallbacks(task);
            }
        }
        // The event still reaches the pager and pages, so swipes and taps work as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator follows the page before the caller's listener hears of it.
        updateIndicator(position);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending turn so it never runs while the banner is off the window; it starts
        // again after startAutoPlay, start or a touch on the banner.
        handler.removeCallbacks(task);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the pages start() built, not the images set since.
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its own view, which instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The prebuilt view is reused, so each image is loaded once in start() and not again
            // on each scroll.
            View view = imageViews.get(position);
            container.addView(view);
            // The listener is read at tap time, so one set after start() still applies; position
            // is the image's index in the list.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only the pager lets go of the view; imageViews keeps it so the page can be added
            // again.
            container.removeView((View) object);
        }
    }
}
