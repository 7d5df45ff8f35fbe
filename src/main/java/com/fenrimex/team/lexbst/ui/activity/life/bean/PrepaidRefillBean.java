package com.fenrimex.team.lexbst.ui.activity.life.bean;

/**
 * A phone top-up amount with its price and discount; choose marks the picked one.
 */
public class PrepaidRefillBean {
    private String amount;
    private String pay_amount;
    private String discount;
    private boolean choose;

    public String getAmount() {
        return amount;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getDiscount() {
        return discount;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
