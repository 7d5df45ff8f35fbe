/*
 * One team member with id, username and fans_count, three int average_evaluate_ scores and a
 * select flag.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class TeamMembersBean {
    /**
     * select is the only writable field; it starts false and changes only through setSelect.
     */
    private boolean select;
    private String id;
    private String username;
    private String fans_count;
    /**
     * The three averages are ints, so a missing value reads as 0 rather than null.
     */
    private int average_evaluate_service;
    private int average_evaluate_speciality;
    private int average_evaluate_speed;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFans_count() {
        return fans_count;
    }

    public int getAverage_evaluate_service() {
        return average_evaluate_service;
    }

    public int getAverage_evaluate_speciality() {
        return average_evaluate_speciality;
    }

    public int getAverage_evaluate_speed() {
        return average_evaluate_speed;
    }
}
