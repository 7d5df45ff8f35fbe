/*
 * A Serializable value object carried between the caller and the picker in Intent extras, so each
 * field must stay Serializable. path identifies the item: the picker matches picks by path, and
 * after compressing it fills compressPath and sets compressed to true. mimeType holds the picker's
 * kind, image or video, while pictureType holds the MIME string from the store.
 * PictureSelectorActivity never sets cutPath or cut.
 */
package com.fenrimex.team.lexbst.widge.picselect.entity;

import java.io.Serializable;

/**
 * One picked image or video: its file path, and the paths of its cropped and compressed copies.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String compressPath;
    private String cutPath;
    private boolean compressed;
    private boolean cut;
    /**
     * Compared with PictureMimeType.ofImage() before compressing.
     */
    private int mimeType;
    /**
     * Has a getter but no setter, and is set only by the three-argument constructor, so it stays
     * null after the no-argument one.
     */
    private String pictureType;

    public LocalMedia() {
    }

    public LocalMedia(String path, int mimeType, String pictureType) {
        this.path = path;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Null unless the picker compressed this image.
     */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public boolean isCut() {
        return cut;
    }

    public void setCut(boolean cut) {
        this.cut = cut;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }
}
