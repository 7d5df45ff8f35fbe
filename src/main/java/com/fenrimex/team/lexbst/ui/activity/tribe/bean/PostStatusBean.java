package com.fenrimex.team.lexbst.ui.activity.tribe.bean;

/**
 * Whether the user may post now: a status, a message and a tip.
 */
public class PostStatusBean {
    private int status;
    private String message;
    private String tip;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTip() {
        return tip;
    }
}
