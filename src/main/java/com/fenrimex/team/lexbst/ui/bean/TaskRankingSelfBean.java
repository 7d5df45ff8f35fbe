/*
 * Holds one ranked user and their level; every value except userLevel is text, so ranking must be
 * parsed before any numeric use.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * One place of the task ranking.
 */
public class TaskRankingSelfBean {
    private String mid;
    private String username;
    private String avatar;
    private String ranking;
    /**
     * A nested object that stays null until filled, like every field here.
     */
    private UserLevelBean userLevel;

    public String getMid() {
        return mid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRanking() {
        return ranking;
    }

    public UserLevelBean getUserLevel() {
        return userLevel;
    }
}
