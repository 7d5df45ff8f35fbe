/*
 * Holds one lottery winner: mid, nickname, avatar and points. Points is kept as a string, so
 * totals need a parse first.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One lottery winner.
 */
public class UseLevelInfoBean {
    private String mid;
    private String nickname;
    private String avatar;
    private String points;

    public String getMid() {
        return mid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPoints() {
        return points;
    }
}
