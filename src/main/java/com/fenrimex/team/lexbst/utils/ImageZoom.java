package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenrimex.team.lexbst.ui.activity.picture.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageZoom {
    /**
     * 启动图片查看器
     *
     * @param context
     * @param urlList 要显示图片 url的集合
     * @param pos   要显示图片的位置
     */
    public static void show(Context context, int pos, List<String> urlList) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // NEW_TASK lets a non-activity context, such as the application context, start the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any List other than an ArrayList is copied into one, as the extra needs an ArrayList;
        // this overload has no catch around it.
        intent.putStringArrayListExtra("image_urls", urlList == null || urlList instanceof ArrayList
                ? (ArrayList<String>) urlList : new ArrayList<String>(urlList));
        intent.putExtra("image_index", pos);
        context.startActivity(intent);
    }

    /**
     *
     * @param context
     * @param currentUrl  当前显示的url地址
     * @param urlList   图片url地址集合
     */
    public static void show(Context context, String currentUrl, List<String> urlList) {
        try {
            // indexOf returns -1 when currentUrl is not in the list, and -1 is passed on as the
            // index unchanged.
            int pos = urlList.indexOf(currentUrl);
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urlList);
            intent.putExtra("image_index", pos);
            context.startActivity(intent);
        } catch (Exception e) {
            // Log.e with a null message, which can happen for a NullPointerException, throws from
            // inside the catch.
            Log.e("imagezoom", e.getMessage());
        }

    }

    /**
     *
     * @param context
     * @param currentUrl  当前显示的url地址
     * @param urlList   图片url地址集合
     */
    public static void show(Context context, String currentUrl, List<String> urlList, boolean showIndicator) {
        try {
            int pos = urlList.indexOf(currentUrl);
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urlList);
            intent.putExtra("image_index", pos);
            // Only this overload sets indicator_show; the others leave the activity to choose its
            // own default.
            intent.putExtra("indicator_show", showIndicator);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("imagezoom", e.getMessage());
        }

    }

}
