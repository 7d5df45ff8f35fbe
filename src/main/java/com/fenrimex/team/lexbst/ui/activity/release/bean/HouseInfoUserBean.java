/*
 * Holds the poster part of a house info reply. The fragment shows the nickname and loads the
 * avatar as a circle image.
 */
package com.fenrimex.team.lexbst.ui.activity.release.bean;

/**
 * The poster of a house info.
 */
public class HouseInfoUserBean {

    private String mid;
    private String avatar;
    private String nickname;

    public String getMid() {
        return mid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
