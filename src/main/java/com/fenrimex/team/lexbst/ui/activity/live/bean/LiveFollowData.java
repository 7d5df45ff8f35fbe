package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The room's counts after a follow or a like.
 */
public class LiveFollowData {
    private String views;
    private String praise;

    public String getViews() {
        return views;
    }

    public String getPraise() {
        return praise;
    }
}
