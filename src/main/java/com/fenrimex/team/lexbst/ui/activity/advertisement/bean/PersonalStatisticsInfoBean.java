/*
 * Holds an int count and a string amount with a list of PersonalStatisticsBean entries; count is
 * stored, not computed from the list size.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class PersonalStatisticsInfoBean {
    private int count;
    private String amount;
    private List<PersonalStatisticsBean> list;

    public int getCount() {
        return count;
    }

    public String getAmount() {
        return amount;
    }

    public List<PersonalStatisticsBean> getList() {
        return list;
    }
}
