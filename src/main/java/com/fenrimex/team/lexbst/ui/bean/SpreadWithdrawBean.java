package com.fenrimex.team.lexbst.ui.bean;

/**
 * One withdrawal of the spread reward, shown in a running line.
 */
public class SpreadWithdrawBean {
    private String username;
    private String amount;

    public String getUsername() {
        return username;
    }

    public String getAmount() {
        return amount;
    }
}
