/*
 * Holds the title, description, link and cover used to share a post, each a read-only string that
 * stays null when not populated.
 */
package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

public class PostInfoShareBean {
    private String share_title;
    private String share_desc;
    private String share_link;
    private String share_cover;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getShare_cover() {
        return share_cover;
    }
}
