/*
 * Describes one coupon receipt with avatar, username and create_time text, read only through
 * getters.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * Who received a shop's coupon.
 */
public class ReceiveRecordBean {
    private String avatar;
    private String username;
    private String create_time;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getCreate_time() {
        return create_time;
    }
}
