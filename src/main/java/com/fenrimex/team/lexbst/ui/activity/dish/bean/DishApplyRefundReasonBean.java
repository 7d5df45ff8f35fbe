/*
 * Holds one refund reason label and a flag for whether it is currently selected. It is a plain
 * holder with no logic.
 */
package com.fenrimex.team.lexbst.ui.activity.dish.bean;

public class DishApplyRefundReasonBean {

    private String reason_name;

    private boolean is_select;

    public String getReason_name() {
        return reason_name;
    }

    public void setReason_name(String reason_name) {
        this.reason_name = reason_name;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
