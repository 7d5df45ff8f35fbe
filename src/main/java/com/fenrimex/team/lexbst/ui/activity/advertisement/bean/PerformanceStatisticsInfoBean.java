/*
 * Holds performance statistics for a company: company and child names, a count, a total amount, a
 * now value and a list of PerformanceStatisticsBean rows.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class PerformanceStatisticsInfoBean {
    private String company_name;
    private String child_name;
    private int num;
    /**
     * This is kept as an int, unlike the String amounts in other beans of this package, so no
     * parsing is needed but fractional values cannot be held.
     */
    private int total_amount;
    private String now;
    /**
     * Null until setList runs; getList returns that same list, not a copy.
     */
    private List<PerformanceStatisticsBean> list;

    public List<PerformanceStatisticsBean> getList() {
        return list;
    }

    public void setList(List<PerformanceStatisticsBean> list) {
        this.list = list;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(int total_amount) {
        this.total_amount = total_amount;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }
}
