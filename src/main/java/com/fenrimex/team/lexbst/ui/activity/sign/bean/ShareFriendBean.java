/*
 * Holds one friend entry: avatar, username and start time, all as read-only strings.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

public class ShareFriendBean {
    private String avatar;
    private String username;
    private String start_time;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getStart_time() {
        return start_time;
    }
}
