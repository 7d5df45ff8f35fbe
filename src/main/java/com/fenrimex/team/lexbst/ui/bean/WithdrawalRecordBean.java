/*
 * Holds one record's amount, cn and create_time as text; the amount must be parsed before any sum.
 */
package com.fenrimex.team.lexbst.ui.bean;

/**
 * One withdrawal record.
 */
public class WithdrawalRecordBean {
    private String amount;
    private String cn;
    private String create_time;

    public String getAmount() {
        return amount;
    }

    public String getCn() {
        return cn;
    }

    public String getCreate_time() {
        return create_time;
    }
}
