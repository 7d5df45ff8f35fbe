/*
 * Holds a cover string and a live_mid string for one broadcast entry, the type PreferredBean uses
 * for its live_broad field.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

public class LiveBroadBean {
    private String cover;
    private String live_mid;

    public String getLive_mid() {
        return live_mid;
    }

    public void setLive_mid(String live_mid) {
        this.live_mid = live_mid;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
