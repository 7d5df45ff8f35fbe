/*
 * Holds one team's declaration figures: a company name, two int counters and a list of
 * DailyDeclarationMemberBean entries, all read only through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DailyDeclarationTeamBean {
    private String companyname;
    private int num;
    private List<DailyDeclarationMemberBean> arr;
    private int amount;

    public String getCompanyname() {
        return companyname;
    }

    public int getNum() {
        return num;
    }

    public List<DailyDeclarationMemberBean> getArr() {
        return arr;
    }

    public int getAmount() {
        return amount;
    }
}
