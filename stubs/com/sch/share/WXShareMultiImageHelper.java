// Stand-in for the multi-image WeChat share library (com.sch.share), which hands images to the
// WeChat app. WeChat isn't installed here: nothing is shared and no temporary files are made.
package com.sch.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class WXShareMultiImageHelper {

    public static void shareToSession(Activity activity, List<Uri> images, String description) {
        Log.i("WXShareMultiImageHelper", "WeChat is not installed");
    }

    public static void shareToTimeline(Activity activity, List<Uri> images, Options options, Uri normalUri) {
        Log.i("WXShareMultiImageHelper", "WeChat is not installed");
    }

    public static void clearJavaTmpFile(Context context) {
    }
}
