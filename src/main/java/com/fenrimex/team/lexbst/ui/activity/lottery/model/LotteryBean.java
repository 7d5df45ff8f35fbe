/*
 * Holds one lottery record as strings, such as the holder's nickname, avatar and status. It has
 * only getters, so the fields are filled by something that writes them directly, such as
 * reflection-based JSON parsing by field name.
 */
package com.fenrimex.team.lexbst.ui.activity.lottery.model;

/**
 * A lottery ticket the user won or was given.
 */
public class LotteryBean {
    private String id;
    private String mid;
    private String name;
    private String nickname;
    private String avatar;
    private String create_time;
    /**
     * Kept as a raw string; any meaning of its values is left to the code that reads it.
     */
    private String status;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus() {
        return status;
    }
}
