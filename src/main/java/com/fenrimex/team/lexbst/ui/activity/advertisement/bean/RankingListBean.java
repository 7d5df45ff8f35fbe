/*
 * One ranking row with level, avatar and username strings and an int average_point that defaults
 * to 0 when not filled.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class RankingListBean {
    private String level;
    private String avatar;
    private String username;
    private int average_point;

    public String getLevel() {
        return level;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public int getAverage_point() {
        return average_point;
    }
}
