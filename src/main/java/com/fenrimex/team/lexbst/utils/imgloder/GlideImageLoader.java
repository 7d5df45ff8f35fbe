/*
 * Loads a local image file into an ImageView through Glide, as the image picker's ImageLoader.
 */
package com.fenrimex.team.lexbst.utils.imgloder;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenrimex.team.lexbst.utils.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * The image picker's loader: local pictures through Glide, grid thumbnails cropped, previews
 * whole.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The path is wrapped as a file Uri, so it must be a local file path. The width and height
        // arguments are not used here: every image is centre-cropped to the view and cached on
        // disk in both original and transformed form.
        Glide.with(activity).load(Uri.fromFile(new File(path)))
                .apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * Empty body, so calls have no effect.
     */
    @Override
    public void clearMemoryCache() {
    }
}
