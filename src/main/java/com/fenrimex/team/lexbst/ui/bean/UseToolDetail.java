/*
 * Mutable holder for the four values of a tool use request, set one by one through setters before
 * the request is built.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * Parameters of a tool use request.
 */
public class UseToolDetail {
    private String tid;
    private String type;
    private String use;
    /**
     * Nothing here checks the token or the other values for null or empty input; they are kept
     * exactly as set.
     */
    private String token;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
