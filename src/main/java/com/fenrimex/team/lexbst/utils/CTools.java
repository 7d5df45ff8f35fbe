package com.fenrimex.team.lexbst.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.fenrimex.team.lexbst.ApplicationUtil;
import com.fenrimex.team.lexbst.ui.activity.WebActivity;
import com.fenrimex.team.lexbst.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.lexbst.ui.activity.video.Model.RecommendedVideoBean;
import com.fenrimex.team.lexbst.ui.activity.vote.model.VoteHollListBean;
import com.fenrimex.team.lexbst.widge.BindPhoneView;
import com.fenrimex.team.lexbst.widge.loginmanager.LoginView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

/**
 * App-wide helpers: the lists handed from a list screen to its detail player, the checks made
 * before an action (bound phone, Bluetooth), opening a chat, and what a scanned code opens.
 */
public class CTools {
    /** The video list a list screen hands to the video detail player. */
    public static List<RecommendedVideoBean> mVideoDatas;
    /** The vote entries a list screen hands to the vote detail screens. */
    public static List<VoteHollListBean.InfoBean> mVateDatas;

    /**
     * The app's version code, sent with every request as __version.
     */
    public static String getVersionCode() {
        try {
            Context context = ApplicationUtil.getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True when the user has bound a phone; otherwise the bind-phone view is shown and false
     * returned.
     */
    public static boolean isBindPhone(Context context) {
        if (HUtils.isBindPhone()) {
            return true;
        }
        new BindPhoneView(context).show();
        return false;
    }

    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
    }

    public static boolean isSupportBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && BluetoothAdapter.getDefaultAdapter() != null;
    }

    /**
     * The width and height of an image file, as "width,height".
     */
    public static String imageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth + "," + options.outHeight;
    }

    /**
     * Asks for the camera, which scanning needs; once it is allowed the scanning screen opens, and
     * its answer comes to the activity under requestCode.
     */
    public static void requestPermissions(Context context, int requestCode) {
        XXPermissions.with((Activity) context).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                ((Activity) context).startActivityForResult(new Intent(context, CaptureActivity.class), requestCode);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
            }
        });
    }

    /**
     * Opens what a scanned code holds: a web address in the web page, any other text is shown.
     */
    public static void scanQRCode(Context context, String result) {
        if (result != null && (result.startsWith("http://") || result.startsWith("https://"))) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("webUrl", result);
            context.startActivity(intent);
        } else {
            ToastUtil.showShortToast(result);
        }
    }

    /**
     * Opens the store chat with the user; the chat needs the signature from the login, so without
     * it the login view is shown.
     */
    public static void verifySig(Context context, String mid, String name, String avatar) {
        openChat(context, mid, name, avatar, "shopMessage");
    }

    /**
     * Opens the friend (Cp) chat with the user, as verifySig does for the store chat.
     */
    public static void verifySigForCp(Context context, String mid, String name, String avatar) {
        openChat(context, mid, name, avatar, "friendMessage");
    }

    private static void openChat(Context context, String mid, String name, String avatar, String sourceType) {
        if (!HUtils.isLogin() || TextUtils.isEmpty(HUtils.getUserSign())) {
            LoginView.showLoginView(context);
            return;
        }
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("identify", mid);
        intent.putExtra("peerName", name);
        intent.putExtra("peerPhoto", avatar);
        intent.putExtra("sourceType", sourceType);
        context.startActivity(intent);
    }
}
