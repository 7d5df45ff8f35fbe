/*
 * Groups four share Strings: title, URL, description and image. They are stored and returned
 * unchanged with no checks; TradAreaListBean embeds one as its share field.
 */
package com.fenrimex.team.lexbst.ui.bean;

public class ShareImageBean {
    private String shareTitle;
    /**
     * The URL and image are plain Strings. Nothing checks that they are well formed or non-empty.
     */
    private String shareURL;
    private String shareDes;
    private String shareImage;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getShareDes() {
        return shareDes;
    }

    public void setShareDes(String shareDes) {
        this.shareDes = shareDes;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }
}
