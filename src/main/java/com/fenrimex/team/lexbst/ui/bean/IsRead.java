/*
 * Request parameters id, type and token, each a settable string, so a caller fills all three
 * before the request; any left unset stays null.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * @Purpose : 标记已读的请求参数
 */
public class IsRead {

    private String id;
    private String type;
    private String token;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }
}
