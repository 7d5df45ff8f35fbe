/*
 * One income entry with operation_type, create_time and amount, all stored as strings and read
 * only through getters.
 */
package com.fenrimex.team.lexbst.ui.activity.advertisement.bean;

public class IntegralDetailIncomeBean {
    private String operation_type;
    private String create_time;
    private String amount;

    public String getOperation_type() {
        return operation_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getAmount() {
        return amount;
    }
}
