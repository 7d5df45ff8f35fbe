package com.fenrimex.team.lexbst.ui.activity.weisalbum.widget;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.util.List;

/**
 * Has the system scan saved files, so the gallery (and the apps sharing from it) sees them.
 */
public class MediaScanner {

    private final Context mContext;

    public MediaScanner(Context context) {
        this.mContext = context;
    }

    public void scan(List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        MediaScannerConnection.scanFile(mContext.getApplicationContext(), paths.toArray(new String[0]), null, null);
    }
}
