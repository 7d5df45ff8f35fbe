/*
 * Read-only holder of a user's profile text, counts and creation time, all as strings.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * A user's public data on the person center.
 */
public class UserInfo {
    private String username;
    private String nickname;
    private String avatar;
    /**
     * sex is kept as the given text, not mapped to any value here.
     */
    private String sex;
    private String create_time;
    /**
     * view_num and info_num are counts held as text, so parse them before comparing, for example
     * "12" to 12.
     */
    private String view_num;
    private String info_num;

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getView_num() {
        return view_num;
    }

    public String getInfo_num() {
        return info_num;
    }
}
