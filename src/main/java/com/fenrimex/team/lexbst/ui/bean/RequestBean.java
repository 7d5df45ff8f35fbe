package com.fenrimex.team.lexbst.ui.bean;

/**
 * The common reply head: every request's code, and the message shown when it is not 0 (some
 * replies carry it as msg).
 */
public class RequestBean {
    private int code;
    private String message;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getMsg() {
        return msg;
    }
}
