/*
 * Holds a step's status with its type and total as strings. An absent status reads 0.
 */
package com.fenrimex.team.lexbst.ui.activity.sign.bean;

public class ShareEarnStepBean {
    private int status;
    private String type;
    private String total;

    public int getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getTotal() {
        return total;
    }
}
