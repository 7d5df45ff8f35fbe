/*
 * One row of a total ranking, in which sort is the only field that can be changed after the object
 * is filled.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class DeclarationFormTotalRankingBean {
    private int sort;
    private String companyname;
    private String username;
    private String total;
    private String sums;

    public int getSort() {
        return sort;
    }

    /**
     * The only setter here, so a caller can renumber sort while the other fields stay as loaded.
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getUsername() {
        return username;
    }

    public String getTotal() {
        return total;
    }

    public String getSums() {
        return sums;
    }
}
