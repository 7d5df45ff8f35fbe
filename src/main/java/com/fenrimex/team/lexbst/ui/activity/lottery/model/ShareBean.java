/*
 * Read-only fields for a share card: link, title, description and image.
 */
package com.fenrimex.team.lexbst.ui.activity.lottery.model;

/**
 * The share card of the lucky draw.
 */
public class ShareBean {
    private String link;
    private String title;
    private String description;
    private String image;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
