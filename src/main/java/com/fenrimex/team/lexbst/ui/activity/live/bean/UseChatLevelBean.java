package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * The viewer's level in the room's chat.
 */
public class UseChatLevelBean {
    private String mid;

    public String getMid() {
        return mid;
    }
}
