package com.fenrimex.team.lexbst.widge.mybanner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Banner image loader whose pages are ImageViews that fill the banner.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
