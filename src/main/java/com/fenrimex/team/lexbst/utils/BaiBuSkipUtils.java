/*
 * Builds a deep-link URI for one of two map apps, with the destination's lat, lng and name, then
 * fires a VIEW intent pinned to that app's package. SkipBaidu and SkipGaoDe differ only in the URI
 * format and package; both pass through open(), which checks that the intent resolves before
 * starting it.
 */
package com.fenrimex.team.lexbst.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts route navigation to a place (GCJ-02 coordinates, as the app keeps them) in the Baidu or
 * Amap app; when that app is not installed the user is told so.
 */
public class BaiBuSkipUtils {
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String GAODE_PACKAGE = "com.autonavi.minimap";
    /**
     * Created lazily on the first getInstance() call and reused after that; the object keeps no
     * state of its own.
     */
    private static BaiBuSkipUtils instance;

    public static BaiBuSkipUtils getInstance() {
        if (instance == null) {
            instance = new BaiBuSkipUtils();
        }
        return instance;
    }

    public void SkipBaidu(Context context, double lat, double lng, String address) {
        // Uri.encode escapes the place name so characters such as '&' or '|' cannot break the
        // query. lat and lng go in as Java's default double text.
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng + "|name:" + Uri.encode(address)
                + "&coord_type=gcj02&mode=driving&src=" + context.getPackageName();
        open(context, BAIDU_PACKAGE, uri, "请先安装百度地图");
    }

    public void SkipGaoDe(Context context, double lat, double lng, String address) {
        String uri = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(address)
                + "&dev=0&t=0&sourceApplication=" + context.getPackageName();
        open(context, GAODE_PACKAGE, uri, "请先安装高德地图");
    }

    private void open(Context context, String packageName, String uri, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Pinning the package means only that app can take the URI, so a browser or another map
        // app is never offered.
        intent.setPackage(packageName);
        // NEW_TASK lets the start succeed when the context passed is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity is null when the app is absent or cannot handle the URI; the toast
        // stands in for the ActivityNotFoundException startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            ToastUtil.showShortToast(notInstalled);
            return;
        }
        context.startActivity(intent);
    }
}
