package com.fenrimex.team.lexbst.widge.jpush;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the push registration of this device: the alias (the user's mid), the tags (city, area,
 * sex) and whether push is running. The push service itself is a device service that is not
 * reached here, so the registration is kept on the device only.
 */
public class JPushManager {
    private static JPushManager mInstance;
    private String alias;
    private final Set<String> tags = new HashSet<>();
    private boolean stopped = true;

    public static JPushManager getInstance() {
        if (mInstance == null) {
            synchronized (JPushManager.class) {
                if (mInstance == null) {
                    mInstance = new JPushManager();
                }
            }
        }
        return mInstance;
    }

    public void initJPush(Context context) {
        stopped = false;
    }

    public void setAlias(Context context, String alias) {
        this.alias = alias;
    }

    public void setTags(Context context, Set<String> set) {
        tags.clear();
        tags.addAll(set);
    }

    public void cleanTags(Context context) {
        tags.clear();
    }

    public void resumePush() {
        stopped = false;
    }

    public void stopJPush(Context context) {
        stopped = true;
    }
}
