package com.fenrimex.team.lexbst.widge.mybanner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrimex.team.lexbst.widge.mybanner.loader.ImageLoader;

/**
 * Loads banner images with Glide, cropped to fill the page.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
