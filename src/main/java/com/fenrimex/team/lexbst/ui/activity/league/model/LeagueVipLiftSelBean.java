/*
 * A gift record that can only be read, in which every field from id to stock is a string. amount,
 * num and stock need parsing before arithmetic, and start_time and end_time before any date
 * comparison.
 */
package com.fenrimex.team.lexbst.ui.activity.league.model;

/**
 * A gift a league shop has set.
 */
public class LeagueVipLiftSelBean {
    private String id;
    private String title;
    private String amount;
    private String num;
    private String requirement;
    private String start_time;
    private String end_time;
    private String image;
    /**
     * stock is text, and an empty or missing value is returned as it is.
     */
    private String stock;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getNum() {
        return num;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getImage() {
        return image;
    }

    public String getStock() {
        return stock;
    }
}
