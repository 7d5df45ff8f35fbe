package com.fenrimex.team.lexbst.ui.bean;

/**
 * The phone number reports go to.
 */
public class ReportPhoneBean {
    private String telephone;

    public String getTelephone() {
        return telephone;
    }
}
