/*
 * Watches the internal and external image collections of the media store and reports each new
 * screenshot to one listener. startListen registers one observer per collection. On a change, the
 * observer runs handleMediaChange on the main looper, which reads the newest picture by
 * DATE_ADDED. isScreenShot accepts that picture when it is at most MAX_AGE_SECONDS old and its
 * lower-cased path holds a keyword. mReported drops paths already reported until stopListen clears
 * it. Call stopListen when done, since the resolver keeps the registered observers, and they keep
 * this manager.
 */
package com.fenrimex.team.lexbst.ui.activity.live.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Watches the phone's pictures while a screen is open and tells the listener when a new picture
 * is a screenshot: one added in the last few seconds whose path names a screenshot.
 */
public class ScreenShotListenManager {
    /**
     * These are matched against the lower-cased path with contains, so the entries must stay lower
     * case; "Screenshots/a.png" matches through "screenshot".
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap",
            "screen-cap", "screen cap", "截屏"};
    /**
     * Column order matters: handleMediaChange reads index 0 as the path and index 1 as the added
     * time.
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED};
    /**
     * A picture added longer ago than this is an old one coming to light, not a new screenshot.
     */
    private static final long MAX_AGE_SECONDS = 10;

    private final Context mContext;
    /**
     * Both observers are built on this main-looper handler, so onChange and everything after it
     * run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the paths already reported, so several change callbacks for one picture yield a single
     * onShot. The list grows until stopListen clears it.
     */
    private final List<String> mReported = new ArrayList<>();
    private OnScreenShotListener mListener;
    private ContentObserver mInternalObserver;
    private ContentObserver mExternalObserver;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * Returns at once if already listening, judged by the external observer, so a second call does
     * not register a second pair. Passing true for notifyForDescendants makes changes to single
     * items under each collection fire as well.
     */
    public void startListen() {
        if (mExternalObserver != null) {
            return;
        }
        mInternalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentResolver resolver = mContext.getContentResolver();
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    /**
     * Each observer is null-checked, so calling this twice or before startListen does nothing
     * extra. Clearing mReported lets the same path be reported again after a restart.
     */
    public void stopListen() {
        ContentResolver resolver = mContext.getContentResolver();
        if (mInternalObserver != null) {
            resolver.unregisterContentObserver(mInternalObserver);
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            resolver.unregisterContentObserver(mExternalObserver);
            mExternalObserver = null;
        }
        mReported.clear();
    }

    private void handleMediaChange(Uri uri) {
        // Only the newest row by DATE_ADDED is read, so a change that adds no picture still looks
        // at the latest one, and the age check then turns it down if it is old.
        try (Cursor cursor = mContext.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            // Now is taken in seconds to match DATE_ADDED, which the media store keeps in seconds.
            // Dividing the milliseconds by 1000 keeps the subtraction in isScreenShot in one unit.
            if (isScreenShot(path, added, System.currentTimeMillis() / 1000) && !mReported.contains(path)) {
                mReported.add(path);
                if (mListener != null) {
                    mListener.onShot(path);
                }
            }
        } catch (Exception e) {
            // Any exception, such as one thrown by the query, is printed and dropped, so the
            // listener is simply not called.
            e.printStackTrace();
        }
    }

    /**
     * Package-private and static, so it can be checked with plain numbers. An added time of 100 at
     * a now of 108 is 8 seconds old and passes the age test; at a now of 111 it is 11 seconds old
     * and fails. A null path always fails.
     */
    static boolean isScreenShot(String path, long addedSeconds, long nowSeconds) {
        // The test uses > so a picture exactly ten seconds old still counts. An added time later
        // than now gives a negative age and passes.
        if (path == null || nowSeconds - addedSeconds > MAX_AGE_SECONDS) {
            return false;
        }
        // Locale.ROOT makes the lower-casing the same whatever the device language.
        String lower = path.toLowerCase(Locale.ROOT);
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaObserver extends ContentObserver {
        private final Uri mUri;

        MediaObserver(Uri uri) {
            // Passing the manager's handler makes onChange arrive on the main looper.
            super(mHandler);
            mUri = uri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            handleMediaChange(mUri);
        }
    }
}
