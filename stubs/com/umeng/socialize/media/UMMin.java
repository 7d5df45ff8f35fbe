// Stand-in for Umeng share (com.umeng.socialize): a WeChat mini program to share.
package com.umeng.socialize.media;

/**
 * Stores the set values without getters, unlike the SDK's media objects.
 */
public class UMMin {
    private final String url;
    private String title;
    private UMImage thumb;
    private String userName;
    private String path;

    public UMMin(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
