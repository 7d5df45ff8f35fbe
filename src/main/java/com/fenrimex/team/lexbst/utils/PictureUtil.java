/*
 * Wraps Glide in static helpers that share four request forms: a plain load, a centre-cropped
 * load, a circle-cropped load, and a load that bypasses both Glide caches. LoadImage1 forwards to
 * the plain load. LoadImage11 and every LoadImaged_* method forward to the uncached load, so a
 * change there affects all of them. Each request is bound through Glide.with to the given
 * context's lifecycle.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures with Glide. The card and licence photos (LoadImage11 and the LoadImaged_*
 * forms) are reloaded each time, since a new upload keeps the same address; heads are cropped to
 * a circle.
 */
public class PictureUtil {

    public static void LoadImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    public static void LoadImage1(Context context, String path, ImageView imageView) {
        // Plain alias of LoadImage, with no extra options.
        LoadImage(context, path, imageView);
    }

    public static void showImage(Context context, String path, ImageView imageView) {
        // centerCropTransform scales the image to fill the whole view and crops whatever
        // overflows, so the view keeps its aspect ratio.
        Glide.with(context).load(path).apply(RequestOptions.centerCropTransform()).into(imageView);
    }

    public static void loadImagedddd(Context context, String path, ImageView imageView) {
        // circleCropTransform crops the image to a circle inscribed in the view.
        Glide.with(context).load(path).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void LoadImage11(Context context, String path, ImageView imageView) {
        // skipMemoryCache together with DiskCacheStrategy.NONE makes Glide read the path again on
        // every call, so an image replaced at the same address shows up; the cost is a full fetch
        // each time.
        Glide.with(context).load(path)
                .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(imageView);
    }

    public static void LoadImaged_hand_identity_card_font(Context context, String path, ImageView imageView) {
        LoadImage11(context, path, imageView);
    }

    public static void LoadImaged_hand_new_identity_card_font(Context context, String path, ImageView imageView) {
        LoadImage11(context, path, imageView);
    }

    public static void LoadImaged_new_hand_identity_card_font(Context context, String path, ImageView imageView) {
        LoadImage11(context, path, imageView);
    }

    public static void LoadImaged_new_hand_identity_card_reserve(Context context, String path, ImageView imageView) {
        LoadImage11(context, path, imageView);
    }

    public static void LoadImaged_rivers_license_font(Context context, String path, ImageView imageView) {
        LoadImage11(context, path, imageView);
    }

    public static void LoadImaged_travel_license(Context context, String path, ImageView imageView) {
        LoadImage11(context, path, imageView);
    }

    public static void LoadImagedvehicle_car(Context context, String path, ImageView imageView) {
        LoadImage11(context, path, imageView);
    }
}
