/*
 * One company row with an int sort and num; unlike DeclarationFormDailyRankingBean, total_amount
 * here is a String, not an int.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class HeadquartersCompanyBean {
    private int sort;
    private String company_name;
    private int num;
    private String total_amount;

    public int getSort() {
        return sort;
    }

    public String getCompany_name() {
        return company_name;
    }

    public int getNum() {
        return num;
    }

    public String getTotal_amount() {
        return total_amount;
    }
}
