/*
 * Holds the header figures of the share-earn status data: read_person, today_income and
 * today_bean, all kept as strings, plus a list of notice strings. ShareEarnStatusBean holds one of
 * these in its header field. Nothing sets defaults, so every getter returns null until its setter
 * runs.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

import java.util.List;

public class ShareEarnHeadBean {

    private String read_person;
    private String today_income;
    private String today_bean;
    private List<String> notice_list;

    public String getRead_person() {
        return read_person;
    }

    public void setRead_person(String read_person) {
        this.read_person = read_person;
    }

    public String getToday_income() {
        return today_income;
    }

    public void setToday_income(String today_income) {
        this.today_income = today_income;
    }

    public String getToday_bean() {
        return today_bean;
    }

    public void setToday_bean(String today_bean) {
        this.today_bean = today_bean;
    }

    public List<String> getNotice_list() {
        return notice_list;
    }

    public void setNotice_list(List<String> notice_list) {
        this.notice_list = notice_list;
    }
}
