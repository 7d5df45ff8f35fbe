/*
 * One balance record with read-only fields: a formatted subtype, the time it was added, a type and
 * an amount, all kept as strings.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishBalanceDetailsBean {
    private String subtype_format;
    private String add_time;
    private String type;
    private String amount;

    public String getSubtype_format() {
        return subtype_format;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
