package com.fenrimex.team.lexbst.widge.picselect.config;

/**
 * The kinds of media the picker offers.
 */
public final class PictureMimeType {

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    /**
     * @param pictureType a MIME type such as "image/jpeg" or "video/mp4"
     * @return {@link #TYPE_VIDEO} for a video, else {@link #TYPE_IMAGE}
     */
    public static int isPictureType(String pictureType) {
        if (pictureType != null && pictureType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        return TYPE_IMAGE;
    }
}
