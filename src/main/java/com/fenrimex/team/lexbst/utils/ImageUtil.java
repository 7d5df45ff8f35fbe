/*
 * Puts remote URLs, local paths and drawable resources into ImageViews through Glide, and
 * implements the zoom-preview loader interface so the image viewer fetches bitmaps and GIFs
 * through the same library. The static helpers differ mainly in the RequestOptions they build: the
 * drawable shown while loading and on error, whether the memory cache is skipped, and any scale or
 * circle transform. Requests started with the application context outlive any screen until the
 * static onStop pauses them, while those started with a fragment or activity follow that screen's
 * lifecycle. Results reach callers either directly in the view or through ImgLoadListner and
 * MySimpleTarget callbacks.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.widge.CircleTransform;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.loader.IZoomMediaLoader;
import com.fenrimex.team.lexbst.widge.zoomimagepreview.preview.loader.MySimpleTarget;

public class ImageUtil implements IZoomMediaLoader {

    //加载gif
    public static void loadGif(ImageView imageView, Object res) {
        // A null view returns before Glide is touched; the other helpers do not check and pass the
        // view straight to into.
        if (imageView == null) return;
        // The application context binds this request to the app-wide request manager, so it is not
        // cancelled when a screen stops; only the static onStop pauses it.
        Glide.with(ApplicationUtil.getContext())
                .load(res)
                .into(imageView);
    }
    //加载本地gif
    public static void loadGifRes(ImageView imageView, int res) {
        if (imageView == null) return;

        // centerCrop fills the whole view and trims the overflow.
        RequestOptions options = new RequestOptions().centerCrop();
        Glide.with(ApplicationUtil.getContext())
                .load(res)
                .apply(options)
                .into(imageView);
    }

    public static void loadBackGifRes(ImageView imageView, int res) {
        if (imageView == null) return;

        // fitCenter keeps the whole frame visible and may leave empty margins, unlike the
        // centerCrop in loadGifRes.
        RequestOptions options = new RequestOptions().fitCenter();
        Glide.with(ApplicationUtil.getContext())
                .load(res)
                .apply(options)
                .into(imageView);
    }


    //    加载图片（glide根据图片引用地址自动缓存）
    public static void loadImgListner(String imgUrl, final ImgLoadListner imgLoadListner) {
        // Skipping the memory cache makes every call decode again from disk or network, while
        // DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);

        // The listener must not be null, because both callbacks dereference it.
        Glide.with(ApplicationUtil.getContext()).load(imgUrl).apply(options).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imgLoadListner.loadComplete(resource);
            }

            @Override
            public void onLoadFailed(final Drawable errorDrawable) {
                // The superclass handling runs first, then the caller is told of the failure; the
                // error drawable itself is not passed on.
                super.onLoadFailed(errorDrawable);
                imgLoadListner.loadFaild();

            }
        });
    }

//  圆形图片
    public static void loadCircleImage(Context activity,String imgUrl,ImageView imageView) {
        // The memory cache stays on, so an avatar shown again can come from memory;
        // CircleTransform is built with the caller's context.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.rect_default)//加载成功之前占位图
                .error(R.drawable.rect_default)//加载错误之后的错误图
                .skipMemoryCache(false)//使用内存缓存
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CircleTransform(activity));

        // When the context is an Activity, the request follows its lifecycle and is paused or
        // cleared with that screen.
        Glide.with(activity).load(imgUrl).apply(options).into(imageView);
    }

    public static void loadImage(Context activity,Object imgUrl,ImageView imageView){
        // imgUrl is an Object, so any model Glide accepts can be passed, for example a String URL,
        // a File or a resource id.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.rect_default)//加载成功之前占位图
                .error(R.drawable.rect_default)//加载错误之后的错误图
                .skipMemoryCache(true)//不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadIntimateImage(Context activity,Object imgUrl, ImageView imageView) {
        // With no placeholder or error drawable, the view is blank while loading and stays blank
        // if the load fails.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)//不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadImageNoDefult(Context activity,String imgUrl, ImageView imageView) {
        // Same options as loadIntimateImage, but the model is limited to a String.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)//不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadImageForCpz(Context activity,String imgUrl, ImageView imageView) {
        // Same as loadImage except for the drawable shown while loading and on error.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cp_pairsuc_man_defult)//加载成功之前占位图
                .error(R.drawable.cp_pairsuc_man_defult)//加载错误之后的错误图
                .skipMemoryCache(true)//不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadImageForCpy(Context activity,String imgUrl, ImageView imageView) {
        // Counterpart of loadImageForCpz that differs only in the placeholder and error drawable.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.cp_pairsuc_women_defult)//加载成功之前占位图
                .error(R.drawable.cp_pairsuc_women_defult)//加载错误之后的错误图
                .skipMemoryCache(true)//不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);


        Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadImageForLive(Context activity,String imgUrl, ImageView imageView){
        // Uses the live default drawable for both loading and failure.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_live_default)//加载成功之前占位图
                .error(R.drawable.icon_live_default)//加载错误之后的错误图
                .skipMemoryCache(true)//不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

    public static void loadImageMemory(Context activity,String imgUrl,ImageView imageView){

        // Unlike loadImage, the memory cache is used, so repeated loads of the same URL at the
        // same size can skip decoding.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.rect_default)//加载成功之前占位图
                .error(R.drawable.rect_default)//加载错误之后的错误图
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity).load(imgUrl).apply(options).into(imageView);
    }


    public static void loadHeadImage(Context activity, String imgUrl,ImageView imageView) {
        // Same caching as loadImageMemory, but with the default head drawable.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.icon_default_head)
                .error(R.drawable.icon_default_head)//加载错误之后的错误图
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity)
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }

    //有内存
    public static void loadImageMemoryNodefult(Context activity,String imgUrl,ImageView imageView){
        // Memory cache on and no placeholder, so the view is blank until the image arrives.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(activity).load(imgUrl).apply(options).into(imageView);
    }

//    加载本地图片

    public static void loadLocalImage(Context context, String url, ImageView imageView) {
        // No cache options are set here, so Glide's default caching applies to the local path.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.rect_default)//加载成功之前占位图
                .error(R.drawable.rect_default);//加载错误之后的错误图
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }



    @Override
    public void displayImage(final Fragment fragment, String imgUrl, final MySimpleTarget<Bitmap> simpleTarget) {
        // temp_normal is shown in the preview while decoding and if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.temp_normal)
                .error(R.drawable.temp_normal)//加载错误之后的错误图
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // asBitmap forces a single Bitmap decode, so a GIF URL yields only a still frame; the
        // request is scoped to the fragment.
        Glide.with(fragment).asBitmap()
                .load(imgUrl)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        simpleTarget.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadFailed(final Drawable errorDrawable) {
                        // The error drawable Glide supplies is forwarded so the preview can
                        // display it.
                        simpleTarget.onLoadFailed(errorDrawable);
                    }
                });
    }

    @Override
    public void displayGifImage(Fragment fragment, String imgUrl, ImageView view, final MySimpleTarget simpleTarget) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.temp_normal)
                .error(R.drawable.temp_normal)//加载错误之后的错误图
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // asGif decodes only GIF data, so a non-GIF source ends in onLoadFailed.
        Glide.with(fragment)
                .asGif()
                .load(imgUrl)
                .apply(options)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // The GlideException is dropped and the target receives null.
                        simpleTarget.onLoadFailed(null);
                        // Returning false lets Glide continue its normal failure handling, so the
                        // error drawable is still set into view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only readiness is signalled; the drawable itself goes to the view.
                        simpleTarget.onResourceReady();
                        // False lets Glide set the GifDrawable into view and start it; true would
                        // leave the view untouched.
                        return false;
                    }
                })
                .into(view);
    }

    @Override
    public void onStop(Fragment fragment) {
        // Pauses the requests of that fragment's request manager rather than cancelling them.
        Glide.with(fragment).onStop();
    }

    public static void onStop() {
        // Affects only the application-level manager, which holds the requests from loadGif,
        // loadGifRes, loadBackGifRes and loadImgListner.
        Glide.with(ApplicationUtil.getContext()).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        // Glide requires this on the main thread; it evicts memory-cached images, so later loads
        // come from disk or network.
        Glide.get(c).clearMemory();
    }

    public interface GifListener {
        void gifPlayComplete();
    }

    /**
     * 图片加载监听
     */
    public interface ImgLoadListner {
        /**
         * Receives the loaded drawable on success.
         */
        void loadComplete(Drawable resource);

        /**
         * Called on failure, with no error detail.
         */
        void loadFaild();
    }

}
