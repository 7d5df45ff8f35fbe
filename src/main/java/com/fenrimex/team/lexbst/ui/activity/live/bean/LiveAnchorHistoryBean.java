package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One past live of the anchor on the anchor's core screen.
 */
public class LiveAnchorHistoryBean {
    private String live_mid;
    private String appoint_time;
    private String cover;
    private String title;

    public String getLive_mid() {
        return live_mid;
    }

    public String getAppoint_time() {
        return appoint_time;
    }

    public String getCover() {
        return cover;
    }

    public String getTitle() {
        return title;
    }
}
