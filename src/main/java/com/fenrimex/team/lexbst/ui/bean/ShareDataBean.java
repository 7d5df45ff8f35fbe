package com.fenrimex.team.lexbst.ui.bean;

/**
 * The share data of a reply: title, text, link and images.
 */
public class ShareDataBean {
    private String share_title;
    private String share_content;
    private String share_url;
    private String share_images;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_images() {
        return share_images;
    }
}
