package com.fenrimex.team.lexbst.ui.activity.live.bean;

/**
 * An amount of live coins for sale; check marks the one chosen.
 */
public class RechargeItem {
    private String number;
    private String amount;
    private boolean check;

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
