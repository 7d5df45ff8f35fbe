/*
 * A banned viewer that can only be read: mid, username and avatar, each a string returned as
 * stored.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One viewer banned from a room's chat.
 */
public class LiveForbiddenItem {
    private String mid;
    private String username;
    private String avatar;

    public String getMid() {
        return mid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }
}
