package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * A user who is buying the goods right now, shown in the scrolling "is buying" line.
 */
public class BuyUsersBean {
    private String username;

    public String getUsername() {
        return username;
    }
}
