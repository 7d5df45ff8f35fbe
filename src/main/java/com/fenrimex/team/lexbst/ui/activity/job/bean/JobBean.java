/*
 * Holds one job row as read from the list replies, plus a select flag that the list can change
 * through setSelect.
 */
package com.fenrimex.team.lexbst.ui.activity.job.bean;

import java.util.List;

/**
 * A job in the lists: its title, pay, place, category and welfare tags; select marks it in edit mode.
 */
public class JobBean {
    private String id;
    private String title;
    private String salary;
    private String city;
    private String area;
    private String cateName;
    /**
     * welfare is a list here, while the detail bean holds it as one string plus a welfare_value
     * list.
     */
    private List<String> welfare;
    private String open_commission;
    private String yz_exposure_status;
    /**
     * is_top is an int, so it reads as 0 when absent.
     */
    private int is_top;
    /**
     * select starts false unless the data sets it, and it is the only field with a setter.
     */
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getCateName() {
        return cateName;
    }

    public List<String> getWelfare() {
        return welfare;
    }

    public String getOpen_commission() {
        return open_commission;
    }

    public String getYz_exposure_status() {
        return yz_exposure_status;
    }

    public int getIs_top() {
        return is_top;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
