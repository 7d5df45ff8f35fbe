/*
 * One member's declaration line, with username, detail and amount, all strings.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class DailyDeclarationMemberBean {
    private String username;
    private String detail;
    private String amount;

    public String getUsername() {
        return username;
    }

    public String getDetail() {
        return detail;
    }

    public String getAmount() {
        return amount;
    }
}
