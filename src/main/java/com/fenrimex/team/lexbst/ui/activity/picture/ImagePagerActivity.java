/*
 * Reads the image list, start page and indicator switch from the launching intent. It then hands
 * the list to a view pager whose adapter builds one full-size image view per page when the pager
 * asks for it. The urls field is shared by the adapter's page count and the indicator text, so it
 * is replaced by an empty list before either reads it. The indicator is refreshed on each page
 * change and once more after the start page is set.
 */
package com.fenrimex.team.lexbst.ui.activity.picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.ui.base.BaseActivity;
import com.fenrimex.team.lexbst.utils.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images "image_urls" one page each, starting at "image_index", with "n/total" as the
 * indicator unless "indicator_show" is false; a tap on an image closes the viewer.
 */
public class ImagePagerActivity extends BaseActivity {

    private List<String> urls;
    private TextView indicator;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_image_pager;
    }

    @Override
    protected void beforeSetView() {
        // A missing extra becomes an empty list, so getCount and showIndex never meet null. The
        // pager then has no pages and the indicator reads 1/0.
        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // Negative start indexes clamp to 0. An index past the end is left to
        // ViewPager.setCurrentItem, which clamps it to the last page.
        int index = Math.max(getIntent().getIntExtra("image_index", 0), 0);
        boolean showIndicator = getIntent().getBooleanExtra("indicator_show", true);
        ViewPager pager = findViewById(R.id.image_pager);
        indicator = findViewById(R.id.image_indicator);
        indicator.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        pager.setCurrentItem(index);
        // Setting the page that is already current fires no selection, as with index 0, so the
        // text is set here once. The position is read back from the pager rather than from index:
        // with 5 urls and an index of 9 the pager settles on the last page and the text reads 5/5.
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        // Shows the position counted from 1: position 2 of 5 urls reads 3/5.
        indicator.setText((position + 1) + "/" + urls.size());
    }

    /**
     * Each page is the image view itself, so the object returned by instantiateItem is that view
     * and isViewFromObject is an identity check.
     */
    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping any page closes the whole viewer, not just that page.
                    finish();
                }
            });
            ImageUtil.loadImage(ImagePagerActivity.this, urls.get(position), imageView);
            // The view is added to the container before it is returned, and destroyItem removes
            // the same view when the page leaves.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
