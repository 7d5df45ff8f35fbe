/*
 * Holds one booked live as a list row: its id, mid, title and cover, all kept as strings and read
 * through getters only.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One live the user booked.
 */
public class LiveMyOrderItem {
    private String id;
    private String mid;
    private String title;
    private String cover;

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
}
