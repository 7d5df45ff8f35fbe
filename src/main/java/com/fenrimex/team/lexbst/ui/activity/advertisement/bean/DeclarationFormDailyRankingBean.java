/*
 * One row of a daily ranking: an int sort position, a company name and two int totals, exposed
 * only through getters with no setters.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class DeclarationFormDailyRankingBean {
    private int sort;
    private String company_name;
    private int num;
    private int total_amount;

    public int getSort() {
        return sort;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getNum() {
        return num;
    }

    public int getTotal_amount() {
        return total_amount;
    }
}
