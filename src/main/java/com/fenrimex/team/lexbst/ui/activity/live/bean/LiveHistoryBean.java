/*
 * A past live made of strings, all read-only except show_index, which has a setter so the client
 * can change it locally.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One past live of the user's history; show_index "1" = shown on the home page.
 */
public class LiveHistoryBean {
    private String id;
    private String mid;
    private String title;
    private String cover;
    private String appoint_time;
    private String show_index;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public String getShow_index() {
        return show_index;
    }

    /**
     * Changes only this object. The value is text, so shown is the string "1" rather than a
     * number.
     */
    public void setShow_index(String show_index) {
        this.show_index = show_index;
    }
}
