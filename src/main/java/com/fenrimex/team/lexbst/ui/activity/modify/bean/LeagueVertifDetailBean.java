/*
 * Holds the values for one gift to verify: the holder's avatar and username, and the gift's image,
 * title, amount and validity period.
 */
package com.fenrimex.team.lexbst.ui.activity.modify.bean;

/**
 * A league gift to verify: who holds it and what it is.
 */
public class LeagueVertifDetailBean {
    private String avatar;
    private String username;
    private String image;
    private String title;
    private String amount;
    /**
     * The start and end of the validity period are kept as raw strings.
     */
    private String start_time;
    private String end_time;

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
