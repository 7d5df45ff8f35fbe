/*
 * Holds one row of the live order list as six strings: id, mid, username, title, cover and time.
 * The bean has only getters, so callers read it but cannot change it.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One booked live in the live order list.
 */
public class LiveOrderBean {
    private String id;
    private String mid;
    private String username;
    private String title;
    private String cover;
    private String time;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getUsername() {
        return username;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getTime() {
        return time;
    }
}
