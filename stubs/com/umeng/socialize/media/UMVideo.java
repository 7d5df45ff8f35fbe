// Stand-in for Umeng share (com.umeng.socialize): a video link to share.
package com.umeng.socialize.media;

/**
 * Stores the set values without getters, unlike the SDK's media objects.
 */
public class UMVideo {
    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMVideo(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
