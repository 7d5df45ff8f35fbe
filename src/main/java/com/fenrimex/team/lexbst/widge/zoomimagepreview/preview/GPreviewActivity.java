/*
 * Shows a list of images full screen in a ViewPager built in code, with a text indicator near the
 * bottom. onCreate reads the image list, the start index and the indicator style from the
 * launching Intent's extras, under the keys GPreviewBuilder writes, then builds the views and
 * opens on the start page. PreviewAdapter makes one ImageView per page and loads it with Glide.
 * Both the page-change listener and the start-up code go through showIndicator, which reads the
 * shared mImages and mType.
 */
package com.fenrimex.team.lexbst.widge.zoomimagepreview.preview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.enitity.IThumbViewInfo;

import java.util.ArrayList;

/**
 * The image preview: the images full screen on black, swiped through, with "2/5" or dots
 * showing which one; a tap closes it.
 */
public class GPreviewActivity extends Activity {

    /**
     * Never null after onCreate, because a missing extra becomes an empty list, so getCount and
     * showIndicator need no null checks.
     */
    private ArrayList<IThumbViewInfo> mImages;
    private TextView mIndicator;
    /**
     * Null when the caller set no type; showIndicator then draws dots, since only Number selects
     * the counter.
     */
    private GPreviewBuilder.IndicatorType mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImages = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_IMAGE_PATHS);
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mType = (GPreviewBuilder.IndicatorType) getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE);
        int position = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        // A generated id lets the pager take part in the framework's saved view state, which is
        // keyed by view id.
        pager.setId(View.generateViewId());
        pager.setAdapter(new PreviewAdapter());
        root.addView(pager);
        mIndicator = new TextView(this);
        mIndicator.setTextColor(Color.WHITE);
        // 24 dp converted to pixels, e.g. 48 px at density 2.
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = margin;
        root.addView(mIndicator, params);
        setContentView(root);

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // There is no smooth scroll, so the preview opens directly on the chosen image. An index
        // missing from the extras arrives as 0.
        pager.setCurrentItem(position, false);
        // Called directly because onPageSelected does not fire when the requested page is already
        // current, as with index 0; without this call the indicator would stay empty.
        showIndicator(position);
    }

    private void showIndicator(int position) {
        // With zero or one image there is nothing to count, so the indicator is hidden, and it
        // stays hidden because the list never changes size.
        if (mImages.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
            return;
        }
        if (mType == GPreviewBuilder.IndicatorType.Number) {
            // The position is zero-based, so position 1 of 5 images shows "2/5".
            mIndicator.setText((position + 1) + "/" + mImages.size());
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < mImages.size(); i++) {
                // One filled dot marks the current page, e.g. position 1 of 4 gives ○●○○.
                dots.append(i == position ? "●" : "○");
            }
            mIndicator.setText(dots);
        }
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the page's key, so an identity
            // comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(GPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A tap anywhere on a picture closes the whole preview.
            imageView.setOnClickListener(v -> finish());
            // Glide is given the activity as its host, so these loads follow this screen's
            // lifecycle.
            Glide.with(GPreviewActivity.this).load(mImages.get(position).getUrl()).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the ImageView added in instantiateItem, so it can be removed as it
            // is.
            container.removeView((View) object);
        }
    }
}
