/*
 * A read-only record of one share: the sharer's avatar and name, the share time and a type, all as
 * text.
 */
package com.fenrimex.team.lexbst.ui.activity.weisalbum.model;

/**
 * Someone who shared an album entry, and when.
 */
public class AlbumShareBean {
    private String avatar;
    private String username;
    private String share_time;
    private String type;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getShare_time() {
        return share_time;
    }

    public String getType() {
        return type;
    }
}
