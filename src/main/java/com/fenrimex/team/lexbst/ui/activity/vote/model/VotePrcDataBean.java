package com.fenrimex.team.lexbst.ui.activity.vote.model;

/**
 * Reply carrying a poster image url for a player.
 */
public class VotePrcDataBean {

    private int code;
    private String message;
    private String info;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getInfo() {
        return info;
    }
}
