/*
 * Groups a company name, a child name, an amount kept as text, a count and a nested list of
 * DailyDeclarationTeamBean rows, plus an isOpen flag that any caller can toggle.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

import java.util.List;

public class DailyDeclarationBean {
    private String companyname;
    private String child_name;
    /**
     * False until setOpen is called; the accessor pair is isOpen and setOpen, not getIsOpen.
     */
    private boolean isOpen;

    public String getChild_name() {
        return child_name;
    }

    public void setChild_name(String child_name) {
        this.child_name = child_name;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    private String amount;
    private int num;
    private List<DailyDeclarationTeamBean> child;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean; null until
     * setChild runs.
     */
    public List<DailyDeclarationTeamBean> getChild() {
        return child;
    }

    public void setChild(List<DailyDeclarationTeamBean> child) {
        this.child = child;
    }
}
