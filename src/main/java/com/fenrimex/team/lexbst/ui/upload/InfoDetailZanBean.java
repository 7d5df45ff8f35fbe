package com.fenrimex.team.lexbst.ui.upload;

/**
 * The body of a like on an info: Gson writes its fields as the request's JSON.
 */
public class InfoDetailZanBean {
    private String id;
    private String mid;
    private String token;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
