/*
 * Holds one sent gift as read-only strings: the recipient's avatar and username, and the gift's
 * title, time and status.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.bean;

/**
 * A gift sent to a user.
 */
public class SendGiftBean {
    private String avatar;
    private String username;
    private String title;
    private String create_time;
    private String status;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }
}
