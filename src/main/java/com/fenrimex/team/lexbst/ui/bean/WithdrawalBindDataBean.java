/*
 * Holds the account and true_name text of the bound account, with getters only.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * The bound withdrawal account.
 */
public class WithdrawalBindDataBean {
    private String account;
    private String true_name;

    public String getAccount() {
        return account;
    }

    public String getTrue_name() {
        return true_name;
    }
}
