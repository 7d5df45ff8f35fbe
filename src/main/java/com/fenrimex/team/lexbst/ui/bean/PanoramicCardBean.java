/*
 * Holds tid and token as a mutable pair that callers fill with setters and read back with getters.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * Parameters of a panoramic card request.
 */
public class PanoramicCardBean {
    private String tid;
    private String token;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
