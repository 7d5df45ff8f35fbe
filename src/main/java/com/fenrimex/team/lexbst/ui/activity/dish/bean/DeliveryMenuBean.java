/*
 * Groups the delivery slots offered for one date: the raw date, a formatted date and weekday for
 * display, a select flag for the chosen date, and the ServiceTimeBean slots under it.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

import java.util.List;

public class DeliveryMenuBean {
    private String date;
    private boolean select;
    private String format_date;
    private String week;
    /**
     * Slots for this date; it stays null unless set or parsed, so callers must check before
     * iterating.
     */
    private List<ServiceTimeBean> list;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getFormat_date() {
        return format_date;
    }

    public void setFormat_date(String format_date) {
        this.format_date = format_date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public List<ServiceTimeBean> getList() {
        return list;
    }

    public void setList(List<ServiceTimeBean> list) {
        this.list = list;
    }
}
