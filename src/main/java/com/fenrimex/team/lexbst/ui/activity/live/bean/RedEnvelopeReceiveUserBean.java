/*
 * Holds one user who took part of a red envelope: the username, the avatar, the amount taken and
 * the time, all strings with getters only.
 */
package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * One user who took part of a red envelope.
 */
public class RedEnvelopeReceiveUserBean {
    private String username;
    private String avatar;
    private String amount;
    private String time;

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }
}
