package com.fenrimex.team.lexbst.immanager.model;

/**
 * The signed-in chat user, kept in memory: the user's id and the chat signature from the login.
 */
public class UserInfo {
    private static UserInfo ourInstance = new UserInfo();

    private String id;
    private String userSig;

    public static UserInfo getInstance() {
        return ourInstance;
    }

    private UserInfo() {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }
}
